/*
 * Name and value pair fixed in the constructor with no setters; toString labels the value as
 * iValue and the name as sName.
 */
package com.brinolin.bocmbcs.btwapview.model;

public final class KeyValuePair {

	private String name;
	private String value;

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final String toString() {
		return "BTCKeyValuePair [iValue=" + value + ", sName=" + name + "]";
	}

}
