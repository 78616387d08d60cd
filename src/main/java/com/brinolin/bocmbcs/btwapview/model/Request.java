/*
 * Describes an HTTP request: method, url and parameter map, plus variable and database maps.
 * PageLoader reads the "local" key from params, so a request given to loadPage needs a non-null
 * params map. The no-argument constructor leaves every field null.
 */
package com.brinolin.bocmbcs.btwapview.model;

import java.util.Map;

public final class Request {
	private String method;// http类型，get,post等
	private Map params;// 请求参数
	private String url;// 请求地址
	private Map varMap;// 变量
	private Map dbMap;

	public Request() {
	}

	public Request(String method, String url, Map params) {
		this.method = method;
		this.url = url;
		this.params = params;
	}

	public final Map getDbMap() {
		return dbMap;
	}

	public final void setDbMap(Map dbMap) {
		this.dbMap = dbMap;
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	public final Map getVarMap() {
		return varMap;
	}

	public final void setVarMap(Map varMap) {
		this.varMap = varMap;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final Map getParams() {
		return params;
	}

	public final void setParams(Map params) {
		this.params = params;
	}

	public final String getMethod() {
		return method;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final String toString() {
		// Each field is printed on its own line.
		return "BTCRequest [dbMap=" + dbMap + ",\n method=" + method + ",\n params=" + params + ",\n url=" + url
				+ ",\n varMap=" + varMap + "]";
	}

}
