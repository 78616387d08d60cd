/*
 * Holds three maps (option entries, variables and a database map), each null until its setter is
 * called; toString prints all three.
 */
package com.brinolin.bocmbcs.btwapview.model;

import java.util.Map;

public final class Option {
	private Map optionMap;
	private Map varMap;// 变量
	private Map dbMap;

	public final Map getOptionMap() {
		return optionMap;
	}

	public final void setOptionMap(Map optionMap) {
		this.optionMap = optionMap;
	}

	public final Map getDbMap() {
		return dbMap;
	}

	public final void setDbMap(Map dbMap) {
		this.dbMap = dbMap;
	}

	public final Map getVarMap() {
		return varMap;
	}

	public final void setVarMap(Map varMap) {
		this.varMap = varMap;
	}

	@Override
	public final String toString() {
		return "BTCOption [dbMap=" + dbMap + ", optionMap=" + optionMap + ", varMap=" + varMap + "]";
	}

}
