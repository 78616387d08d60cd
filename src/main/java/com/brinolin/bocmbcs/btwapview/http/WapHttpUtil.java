/*
 * Sends a request described by a Request object and returns the response body as text, keeping the
 * server's cookies in the application object between calls. sendRequest and postForStream go
 * through Apache HttpClient: initHttpClient builds a new client, decides on a proxy and stores
 * both in static fields, the call executes, and the client field is set back to null.
 * sendLoginRequest uses HttpURLConnection instead, then, if the page carries a meta redirect,
 * sends the request again through sendRequest. The static fields are shared by every caller, and
 * initHttpClient reads the WifiManager that the two send methods store.
 */
package com.brinolin.bocmbcs.btwapview.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.brinolin.bocmbcs.btwapview.apn.ApnManager;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class WapHttpUtil {

	/**
	 * Posts with no body and a JSESSIONID cookie only when sessionID is non-null. Only status 200
	 * yields the entity's content stream, unread and left for the caller; any other status gives
	 * null.
	 */
	public static InputStream postForStream(String url, String sessionID) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		if (sessionID != null)
			httpPost.setHeader("Cookie", "JSESSIONID=" + sessionID);
		HttpResponse response = executeRequest(httpPost);
		if (response.getStatusLine().getStatusCode() == 200)
			return response.getEntity().getContent();
		return null;
	}

	/**
	 * Set by initHttpClient and cleared after each execute, so every request runs on a newly built
	 * client and connection manager.
	 */
	private static DefaultHttpClient httpClient;
	/**
	 * Proxy settings filled in by initHttpClient and read by the execute call that follows it;
	 * they are reset to "" and 0 when no proxy is used.
	 */
	private static boolean useProxy = false;
	private static String proxyHost = "";
	private static int proxyPort = 0;

	/**
	 * Builds "Android|" + stored version (default "1.3.2") + "|BOCMBC_V01.0A/" + device model +
	 * "/BTWapView". For example, version "1.3.2" and model "M1" give
	 * "Android|1.3.2|BOCMBC_V01.0A/M1/BTWapView".
	 */
	private static String buildUserAgent(Context context) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("Android").append("|");
		SharedPreferences preferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		String version = preferences.getString("version", "1.3.2");
		buffer.append(version).append("|");

		/* 得到pVersion版本号 */
		SharedPreferences sp_ip = context.getSharedPreferences("cmw", Context.MODE_PRIVATE);
		String ip = sp_ip.getString("HOST", "pversion");
		SharedPreferences versionPreferences = context.getSharedPreferences("pversion", Context.MODE_PRIVATE);
		String pVersion = versionPreferences.getString(ip, "1.3.2");

		BTCCMWApplication application = (BTCCMWApplication) context.getApplicationContext();

		String model = Build.MODEL;
		// 型号
		String MODEL = "BOCMBC_V01.0A/";
		buffer.append(MODEL);
		// An empty Build.MODEL is replaced by "Android00", so the model slot is never blank.
		if ("".equals(model)) {
			buffer.append("Android00");
		} else {
			buffer.append(model);
		}

		String BT = "/BTWapView";
		buffer.append(BT);

		return buffer.toString();
	}

	/**
	 * Stored by sendRequest and sendLoginRequest before any client is built, and read by
	 * initHttpClient to tell whether Wi-Fi is enabled.
	 */
	private static WifiManager wifiManager;

	/**
	 * The method must be exactly "get" for a query-string GET, or "post", "" or null for a form
	 * POST; matching is case-sensitive. Only a 200 answer yields a body; other statuses return "",
	 * and redirects are not followed.
	 */
	public static String sendRequest(Request request, Context context) throws IOException {
		HttpResponse response = null;
		/* 自定义的 Application */
		BTCCMWApplication application = (BTCCMWApplication) context.getApplicationContext();
		/* 测试WIFI 使用 */
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if ("get".equals(request.getMethod())) {
			Map<String, String> map = request.getParams();

			StringBuffer buffer = new StringBuffer(request.getUrl());
			// With no parameters the URL is used unchanged, with no "?" added.
			if (map != null && !map.isEmpty()) {
				buffer.append("?");
				// Each value passes through String.valueOf, so a null value is sent as the text
				// "null"; pairs follow the map's iteration order.
				for (Map.Entry<String, String> entry : map.entrySet())
					buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");

				// Removes the trailing "&" left by the loop. For example, "u?a=1&b=2&" becomes
				// "u?a=1&b=2". Keys and values are form-encoded in UTF-8.
				buffer.deleteCharAt(buffer.length() - 1);
			}

			HttpGet httpGet = new HttpGet(buffer.toString());
			httpGet.setHeader("User-Agent", buildUserAgent(context).trim());
			httpGet.setHeader("CONNECT", "Keep-Alive");
			httpGet.setHeader("Accept", "*/*");
			httpGet.setHeader("Accept-Encoding", "gzip,default");
			httpGet.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httpGet.setHeader("Accept-Charset", "utf-8");
			// Login-Type and the cookie come from the application object; the cookie is the one
			// saved from an earlier response.
			httpGet.setHeader("Login-Type", application.getLoginType());

			String cookie = application.getCookie();
			if (cookie != null && !"".equals(cookie)) {
				httpGet.setHeader("Cookie", cookie);
			}

			initHttpClient();
			if (useProxy)
				response = httpClient.execute(new HttpHost(proxyHost, proxyPort), httpGet);
			else
				response = httpClient.execute(httpGet);

			// Only the field is cleared; the response already returned is still read below.
			httpClient = null;
		} else if ("post".equals(request.getMethod()) || "".equals(request.getMethod()) || request.getMethod() == null) {
			HttpPost httpPost = new HttpPost(request.getUrl());

			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			httpPost.setHeader("User-Agent", buildUserAgent(context).trim());
			httpPost.setHeader("Accept-Encoding", "gzip,default");
			httpPost.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httpPost.setHeader("CONNECT", "Keep-Alive");
			httpPost.setHeader("Accept-Charset", "utf-8");
			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
			httpPost.setHeader("Login-Type", application.getLoginType());
			String cookie = application.getCookie();
			if (cookie != null && !"".equals(cookie)) {
				httpPost.setHeader("Cookie", cookie);
			}

			Map<String, String> map = request.getParams();
			if (map != null && !map.isEmpty())
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// A null value becomes ""; a value neither starting with "[" nor ending with
					// "]" is sent as is; a value with both brackets becomes one pair per
					// comma-separated item under the same key. A value with just one of the
					// brackets, such as "[a", matches no branch and is left out.
					if (value == null)
						postParams.add(new BasicNameValuePair(key, ""));
					else if (!value.startsWith("[") && !value.endsWith("]"))
						postParams.add(new BasicNameValuePair(key, value));
					else if (value.startsWith("[") && value.endsWith("]")) {
						// The brackets are cut off and the rest is split on commas, each part
						// trimmed. For example, "[1, 2,3]" gives three pairs key=1, key=2, key=3,
						// and "[]" gives a single pair with an empty value.
						String[] arrayValues = ((String) value.subSequence(1, value.length() - 1)).split(",");
						for (int i = 0; i < arrayValues.length; i++)
							postParams.add(new BasicNameValuePair(key, arrayValues[i].trim()));
					}
				}

			// The pairs are form-encoded in UTF-8, and the same key may appear several times.
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			response = executeRequest(httpPost);
		}

		String xml = "";
		Header encoding = response.getEntity().getContentEncoding();
		// Decompression is chosen from the Content-Encoding header: any value containing "gzip"
		// wraps the stream in GZIPInputStream, for both success and error answers.
		boolean gzip = encoding != null && encoding.getValue().contains("gzip");
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			/* 处理返回Gzip压缩内容 */
			if (gzip)
				inputStream = new GZIPInputStream(inputStream);
			xml = readStreamAsString(inputStream);

			// &nbsp; entities are turned into plain spaces in the returned text.
			xml = xml.replace("&nbsp;", " ");
		} else {
			InputStream stream = response.getEntity().getContent();
			// On a non-200 status the body is still read to its end but dropped, so the method
			// returns "".
			readStreamAsString(gzip ? new GZIPInputStream(stream) : stream);
		}
		Header[] headers = response.getAllHeaders();

		// The Set-Cookie headers of one answer are joined with "; " and stored in the application.
		String cookies = "";
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			// The header name must match "Set-Cookie" exactly; if no such header arrives, the
			// stored cookie is left as it was.
			if (header.getName().equals("Set-Cookie")) {
				cookies += ("".equals(cookies) ? "" : "; ") + header.getValue();
			}
		}
		if (!"".equals(cookies)) {
			application.setCookie(cookies);
		}

		return xml;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes as UTF-8
	 * at once, so a multi-byte character split across two chunks still comes out whole. The stream
	 * itself is not closed here.
	 */
	private static String readStreamAsString(InputStream stream) throws IOException {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		int length = -1;
		byte[] buffer = new byte[1024];
		while ((length = stream.read(buffer)) != -1)
			arrayOutputStream.write(buffer, 0, length);

		arrayOutputStream.close();

		return new String(arrayOutputStream.toByteArray(), "UTF-8");
	}

	/**
	 * Same steps as the GET branch of sendRequest: a fresh client, the proxy decision, execute,
	 * then the client field is cleared.
	 */
	private static HttpResponse executeRequest(HttpPost httpPost) throws IOException {
		HttpResponse response;
		initHttpClient();
		if (useProxy)
			response = httpClient.execute(new HttpHost(proxyHost, proxyPort), httpPost);
		else
			response = httpClient.execute(httpPost);

		httpClient = null;
		return response;
	}

	private static void initHttpClient() {
		BasicHttpParams params = new BasicHttpParams();

		// Client settings: HTTP/1.1 with UTF-8 content, Expect: 100-continue on request bodies, at
		// most 12 connections per route and 20 in all, 60000 ms connect and read timeouts, 8 KB
		// socket buffers, and no automatic redirects, so a 3xx answer is returned as is.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// This User-Agent is only the client default; sendRequest sets its own header on each
		// request, while postForStream keeps this one.
		HttpProtocolParams.setUserAgent(params, "HTTPWebUtil/1.0.1");
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(12));
		ConnManagerParams.setMaxTotalConnections(params, 20);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
		HttpClientParams.setRedirecting(params, false);

		KeyStore trustStore;
		try {
			// load(null, null) creates an empty key store, which is handed to
			// TrustAllSocketFactory.
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Plain http defaults to port 80 and https to port 443.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			if ("PRODUCTION".equals("PRODUCTION"))
				schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			else
				schemeRegistry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(cm, params);

			// Proxy.getDefaultHost() returns null when the platform reports no proxy.
			useProxy = Proxy.getDefaultHost() != null;
			// An enabled Wi-Fi radio overrides any system proxy. wifiManager is assigned only in
			// sendRequest and sendLoginRequest; before either has run, only the proxy counts.
			if (wifiManager != null && wifiManager.isWifiEnabled())
				useProxy = false;
			if (useProxy) {
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				// The "http.route.default-proxy" parameter makes the client route every request
				// through this proxy.
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
			} else {
				// Clearing the fields keeps a proxy found on an earlier call from being reused.
				proxyHost = "";
				proxyPort = 0;
			}
		} catch (KeyStoreException e) {
			// Every checked exception of the key store and SSL setup is wrapped in
			// RuntimeException, so callers get an unchecked exception rather than an IOException.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		} catch (UnrecoverableKeyException e) {
			throw new RuntimeException(e);
		}
	}

	/** meta 重定向的目标地址 */
	private static String redirectUrl = null;

	/**
	 * 检查页面中是否含有 meta 重定向，若有，记下新地址
	 */
	private static boolean checkMetaRedirect(String content) {
		// Starting at -1 means the first pre-increment searches from position 0; each later pass
		// starts one past the last "<meta" found.
		int index = -1;
		// Reset so a result from an earlier page cannot carry over into this one.
		redirectUrl = null;
		while (true) {
			index++;
			index = content.indexOf("<meta", index);
			if (index != -1) {
				// The searches for "content=" and then "url=" run forward from the tag and are
				// case-sensitive, so "URL=" is not matched.
				int urlIndex = content.indexOf("content=", index);
				if (urlIndex == -1)
					continue;
				urlIndex = content.indexOf("url=", urlIndex);
				if (urlIndex == -1)
					continue;
				// Searching for "=" from urlIndex lands on the "=" of "url=" itself, so beginIndex
				// + 1 is the first character of the address.
				int beginIndex = content.indexOf("=", urlIndex);
				int endIndex = content.indexOf("\"", beginIndex);
				// A tag missing any of the pieces sends the loop on to the next "<meta".
				if (beginIndex == -1 || endIndex == -1)
					continue;

				// The extracted text runs from just after "=" up to the closing quote. For example,
				// for content="0;url=/a/b" the result is "/a/b".
				redirectUrl = content.substring(beginIndex + 1, endIndex);
				Log.i("new URL", redirectUrl);
			}
			// Reached on the first pass that does not continue: either an address was found, or no
			// further "<meta" exists and redirectUrl is still null, giving false. Only the first
			// complete match counts.
			return redirectUrl != null && redirectUrl.length() > 0;
		}
	}

	/**
	 * Works like sendRequest but over HttpURLConnection: it picks the proxy per connection, reads
	 * the body line by line, and follows one meta redirect by handing the request to sendRequest.
	 */
	public static String sendLoginRequest(Request request, Context context) throws IOException {
		HttpURLConnection httpConnection = null;
		/* 下面是自定义的 Application */
		BTCCMWApplication application = (BTCCMWApplication) context.getApplicationContext();
		/* 测试WIFI 使用 */
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		String xml = "";

		if ("get".equals(request.getMethod())) {
			Map<String, String> map = request.getParams();

			StringBuffer buffer = new StringBuffer(request.getUrl());
			if (map != null && !map.isEmpty()) {
				buffer.append("?");
				for (Map.Entry<String, String> entry : map.entrySet())
					buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
				buffer.deleteCharAt(buffer.length() - 1);
			}

			try {
				/* 创建URL实例对象 */
				URL url = new URL(buffer.toString());
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();
				// When the platform reports a proxy, the value of ApnManager.getMnc() decides how
				// it is applied: for "00", "02" and "07" it goes into the http.proxyHost and
				// http.proxyPort system properties, which stay set for the rest of the process;
				// for any other value it is given to this connection only. Without a proxy the
				// connection is direct.
				if (proxyHost != null) {
					String APN = new ApnManager(context).getMnc();
					if (APN.equals("00") || APN.equals("02") || APN.equals("07")) {
						Properties systemProperties = System.getProperties();
						systemProperties.setProperty("http.proxyHost", proxyHost);
						systemProperties.setProperty("http.proxyPort", "" + proxyPort);
						httpConnection = (HttpURLConnection) url.openConnection();
					} else {
						httpConnection = (HttpURLConnection) url.openConnection(new java.net.Proxy(
								java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
					}
				}
				else {
					/* 打开连接 */
					httpConnection = (HttpURLConnection) url.openConnection();
				}
				httpConnection.setRequestMethod("GET");
				httpConnection.setReadTimeout(60000);
				httpConnection.setConnectTimeout(60000);
				httpConnection.setDoOutput(true);
				httpConnection.setDoInput(true);
			} catch (Exception e) {
				// Any failure while building the URL or opening the connection becomes an
				// IOException carrying only the original's toString() text, not the cause.
				throw new IOException(e.toString());
			}
		} else if ("post".equals(request.getMethod()) || "".equals(request.getMethod()) || request.getMethod() == null) {
			URL url = new URL(request.getUrl());
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			if (proxyHost != null) {
				String APN = new ApnManager(context).getMnc();
				if (APN.equals("00") || APN.equals("02") || APN.equals("07")) {
					Properties systemProperties = System.getProperties();
					systemProperties.setProperty("http.proxyHost", proxyHost);
					systemProperties.setProperty("http.proxyPort", "" + proxyPort);
					httpConnection = (HttpURLConnection) url.openConnection();
				} else {
					httpConnection = (HttpURLConnection) url.openConnection(new java.net.Proxy(
							java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
				}
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			httpConnection.setReadTimeout(60000);
			httpConnection.setConnectTimeout(60000);
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");

			/* 请求参数以 key=value& 的形式写入输出流 */
			Map<String, String> map = request.getParams();
			StringBuffer buffer = new StringBuffer();
			// The parameter map must be non-null on this path; an empty map yields an empty body.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "=");
				buffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&");
			}
			// Drops the trailing "&". For example, {a="1", b=null} gives the body "a=1&b=null",
			// since String.valueOf turns null into "null".
			String body = buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
			// Obtaining the output stream opens the connection, and the body is written as UTF-8
			// bytes.
			new DataOutputStream(httpConnection.getOutputStream()).write(body.getBytes("UTF-8"));
		}
		// For a status of 400 or above getInputStream throws, so such answers end this method with
		// an IOException. readLine drops line breaks, so "a\nb" is collected as "ab"; the reader
		// uses the platform default charset.
		BufferedReader input = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = input.readLine()) != null) {
			buffer.append(line);
		}
		Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
		// Only status 200 sets xml; any other status that reaches here leaves it as "".
		if (httpConnection.getResponseCode() == 200) {
			// getBytes() uses the platform default charset, which is UTF-8 on Android, so decoding
			// as UTF-8 gives back the same text.
			xml = new String(buffer.toString().getBytes(), "UTF-8");
			xml = xml.replace("&nbsp;", " ");
		}
		// Cookies are stored only when the answer carries Set-Cookie, and the joined value
		// replaces the application's cookie.
		List<String> list = headerFields.get("Set-Cookie");
		if (list != null) {
			String cookie = "";
			// Multiple Set-Cookie values are joined with "; ". For example, ["a=1","b=2"] is
			// stored as "a=1; b=2".
			for (int i = 0; i < list.size(); i++) {
				cookie += list.get(i);
				if (i == list.size() - 1) {
				} else {
					cookie += "; ";
				}
			}
			application.setCookie(cookie);
		}
		// The cookie is saved before this step, so the redirected request sent through sendRequest
		// already carries it. The check runs on the body whatever the status; the found address
		// overwrites the Request's URL, which the caller also sees, and sendRequest's result
		// replaces xml.
		if(checkMetaRedirect(buffer.toString())){
			request.setUrl(redirectUrl);
			xml = sendRequest(request, context);
		}
		return xml;
	}

}
