/*
 * An X509TrustManager whose client and server checks return without throwing for any chain and
 * whose accepted-issuer list is null; it holds the TrustAllSocketFactory given at construction.
 */
package com.brinolin.bocmbcs.btwapview.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class AcceptAllTrustManager implements X509TrustManager {
	/** 所属的工厂实例 */
	private TrustAllSocketFactory factory;

	/**
	 * 构造方法
	 * 
	 * @param caller
	 *            所属的工厂实例
	 */
	AcceptAllTrustManager(TrustAllSocketFactory caller) {
		this.factory = caller;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
