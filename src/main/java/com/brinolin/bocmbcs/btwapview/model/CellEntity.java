/*
 * Holds one cell: its value, display text, target, type, the request it triggers, a font list, an
 * input-message map and its page element. Every field is set through a setter and stays null until
 * then.
 */
package com.brinolin.bocmbcs.btwapview.model;

import java.util.HashMap;
import java.util.List;

public final class CellEntity {

	private String value;
	private String display;
	private String target;
	private String type;
	private Request request; // 对应request
	private List fontMap; // 对应的格式List
	private HashMap inputMessage;
	private PageElement element;

	public final List getFontMap() {
		return fontMap;
	}

	public final void setRequest(Request request) {
		this.request = request;
	}

	public final void setElement(PageElement element) {
		this.element = element;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setInputMessage(HashMap inputMessage) {
		this.inputMessage = inputMessage;
	}

	public final HashMap getInputMessage() {
		return inputMessage;
	}

	public final void setTarget(String target) {
		this.target = target;
	}

	public final Request getRequest() {
		return request;
	}

	public final void setDisplay(String display) {
		this.display = display;
	}

	public final String getType() {
		return type;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getTarget() {
		return target;
	}

	public final String getDisplay() {
		return display;
	}

	public final String getValue() {
		return value;
	}

	/**
	 * Prints display, inputMessage, type and fontMap only; value, target, request and element are
	 * left out.
	 */
	@Override
	public final String toString() {
		return "BTCCellEntity [display=" + display + ", inputMessage=" + inputMessage + ", type=" + type + ", fontMap="
				+ fontMap + "]";
	}

}
