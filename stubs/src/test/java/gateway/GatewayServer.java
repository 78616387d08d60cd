/*
 * Stand-in for the bank's gateway, which can't be had here. It serves https on 443 and http on 80
 * on this machine for the app's fixed host names (the JVM's jdk.net.hosts.file points them at
 * 127.0.0.1; stubs/gateway/gateway.p12 is its self-signed certificate, trusted through
 * javax.net.ssl.trustStore). Each request is answered with the file for its path from a site
 * folder (404 when there is none), gzip-encoded only when Accept-Encoding asks for gzip; a
 * JSESSIONID cookie is set when the request has none; and every request is recorded so that a
 * test can read what the app sent.
 *
 * The state lives in System properties, in JDK types only, so that Robolectric sandboxes with
 * their own class loaders share the one server bound to the ports.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GatewayServer implements HttpHandler {

	private static final String SITE = "gateway.site";
	private static final String RECORDS = "gateway.requests";

	private GatewayServer() {
	}

	/** Starts the servers once per JVM, serves the given folder from now on and clears the record. */
	@SuppressWarnings("unchecked")
	public static synchronized void serve(File site) throws Exception {
		System.setProperty(SITE, site.getAbsolutePath());
		if (System.getProperties().get(RECORDS) == null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keyStore.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
			for (HttpServer server : new HttpServer[] { https, http }) {
				server.createContext("/", new GatewayServer());
				server.start();
			}
			System.getProperties().put(RECORDS, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
		}
		requests().clear();
	}

	/** Every request since serve(): method, path, query, form, headers (each a map of name to values). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> requests() {
		return (List<Map<String, Object>>) System.getProperties().get(RECORDS);
	}

	/** The last request for the path, or null. */
	public static Map<String, Object> last(String path) {
		List<Map<String, Object>> all = requests();
		synchronized (all) {
			for (int i = all.size() - 1; i >= 0; i--) {
				if (path.equals(all.get(i).get("path"))) {
					return all.get(i);
				}
			}
		}
		return null;
	}

	/** The first value of a query or form field, or of a header, of a recorded request. */
	@SuppressWarnings("unchecked")
	public static String value(Map<String, Object> request, String part, String name) {
		for (Map.Entry<String, List<String>> e : ((Map<String, List<String>>) request.get(part)).entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("method", exchange.getRequestMethod());
			record.put("path", exchange.getRequestURI().getRawPath());
			record.put("query", fields(exchange.getRequestURI().getRawQuery()));
			record.put("form", fields(body.toString("UTF-8")));
			Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
				headers.put(e.getKey(), new ArrayList<String>(e.getValue()));
			}
			record.put("headers", headers);
			requests().add(record);

			File file = new File(System.getProperty(SITE), exchange.getRequestURI().getPath());
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || !cookie.contains("JSESSIONID")) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
			}
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(bytes);
				}
				bytes = zipped.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, List<String>> fields(String text) throws IOException {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return map;
	}
}
