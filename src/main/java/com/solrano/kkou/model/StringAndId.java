package com.solrano.kkou.model;

/**
 * A display text paired with an id.
 */
public class StringAndId {
	String id,string;

	public StringAndId()
	{
		
	}
	public StringAndId(String string,String id)
	{
		this.string=string;
		this.id=id;
	}
	/**
	 * @return the string
	 */
	public String getString() {
		return string;
	}

	/**
	 * @param string the string to set
	 */
	public StringAndId setString(String string) {
		this.string = string;
		return this;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public StringAndId setId(String id) {
		this.id = id;
		return this;
	}
	
	@Override 
	public String toString()
	{
		// Returns only the text, which is null if it was never set.
		return string;
	}
}
