/*
 * Pairs a StringAndId value with an optional tag object, with chainable setTag.
 */
package com.solrano.kkou.personal;

import com.solrano.kkou.model.StringAndId;

class OrderData extends StringAndId {
	Object tag;

	public OrderData() {
		super();
	}

	public Object getTag() {
		return tag;
	}

	public OrderData setTag(Object tag) {
		this.tag = tag;
		return this;
	}
}
