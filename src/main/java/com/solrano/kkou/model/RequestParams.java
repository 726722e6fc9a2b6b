/*
 * Abstract base type whose subclasses must supply their URL parameter text through getURLParams.
 */
package com.solrano.kkou.model;

public abstract class RequestParams {
	
	public abstract String getURLParams();
	
}
