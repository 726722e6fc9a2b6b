package com.solrano.kkou.model;

/**
 * Pairs a property title with a float price for one merchandise sale. An untyped plaza object can
 * also be attached to it.
 */
public class MerchandiseSales {
	String propTitle;
	float price;

	public MerchandiseSales(String propTitle, float price) {
		this.propTitle = propTitle;
		this.price = price;
	}

	public String getPropTitle() {
		return propTitle;
	}

	public void setPropTitle(String propTitle) {
		this.propTitle = propTitle;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	Object plaza;

	public Object getPlaza() {
		return plaza;
	}

	public void setPlaza(Object plaza) {
		this.plaza = plaza;
	}

}
