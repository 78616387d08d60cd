package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * fidget 模块的 HTTP 请求：每次请求新建客户端，Wi-Fi 关闭时使用系统代理
 */
final class HttpHelper {

	private static Context appContext;

	private HttpHelper() {
	}

	static void init(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	static HttpResponse send(HttpPost request, Context context) {
		return execute(request, context);
	}

	static HttpResponse execute(HttpUriRequest request, Context context) {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpClientParams.setRedirecting(params, false);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
		Context ctx = appContext != null ? appContext : context;
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null && !wifiManager.isWifiEnabled()) {
			client.getParams().setParameter("http.route.default-proxy", new HttpHost(proxyHost, Proxy.getDefaultPort()));
		}
		try {
			return client.execute(request);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
