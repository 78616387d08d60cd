/*
 * Stand-in for the bank's gateway, which can't be had here. It serves https on 443 and http on 80
 * on this machine for the app's fixed host names (the JVM's jdk.net.hosts.file points them at
 * 127.0.0.1; stubs/gateway/gateway.p12 is its self-signed certificate, trusted through
 * javax.net.ssl.trustStore). Each request is answered with the file for its path from a site
 * folder (404 when there is none; "path@name=value" answers requests with that form field),
 * gzip-encoded only for *.do paths when Accept-Encoding asks for gzip; a JSESSIONID cookie and a
 * load balancer's route cookie are set when the request has no JSESSIONID; and every request is
 * recorded so that a test can read what the app sent.
 *
 * It is a small HTTP/1.1 server on plain sockets, so that header names go out exactly as written
 * (the app matches "Set-Cookie" by its exact case). The state lives in System properties, in JDK
 * types only, so that Robolectric sandboxes with their own class loaders share the one server
 * bound to the ports.
 */
package gateway;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

public final class GatewayServer implements Runnable {

	private static final String SITE = "gateway.site";
	private static final String RECORDS = "gateway.requests";

	private final ServerSocket server;

	private GatewayServer(ServerSocket server) {
		this.server = server;
	}

	/** Starts the servers once per JVM, serves the given folder from now on and clears the record. */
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
			InetAddress local = InetAddress.getByName("127.0.0.1");
			start(ssl.getServerSocketFactory().createServerSocket(443, 16, local));
			start(new ServerSocket(80, 16, local));
			System.getProperties().put(RECORDS, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
		}
		requests().clear();
	}

	private static void start(ServerSocket socket) {
		Thread thread = new Thread(new GatewayServer(socket), "gateway:" + socket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	/** Every request since serve(): method, path, query, form, headers (each a map of name to values), secure. */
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
	public void run() {
		while (true) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> answer(socket)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request a connection: read it, record it, answer with the site's file, close. */
	@SuppressWarnings("unchecked")
	private static void answer(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] requestLine = line(in).split(" ");
			Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				int colon = header.indexOf(':');
				headers.computeIfAbsent(header.substring(0, colon).trim(), k -> new ArrayList<String>())
						.add(header.substring(colon + 1).trim());
			}
			String length = first(headers, "Content-Length");
			if ("100-continue".equalsIgnoreCase(first(headers, "Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
			URI uri = URI.create(requestLine[1]);
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("method", requestLine[0]);
			record.put("path", uri.getRawPath());
			record.put("query", fields(uri.getRawQuery()));
			record.put("form", fields(new String(body, StandardCharsets.UTF_8)));
			record.put("headers", headers);
			record.put("secure", s instanceof javax.net.ssl.SSLSocket);
			requests().add(record);

			StringBuilder head = new StringBuilder();
			String cookie = first(headers, "Cookie");
			if (cookie == null || !cookie.contains("JSESSIONID")) {
				head.append("Set-Cookie: JSESSIONID=").append(UUID.randomUUID()).append("; Path=/\r\n");
				head.append("Set-Cookie: route=").append(socket.getLocalPort()).append("; Path=/\r\n");
			}
			File file = new File(System.getProperty(SITE), uri.getPath());
			// An answer that depends on a form field lies beside the path's file as "path@name=value".
			for (Map.Entry<String, List<String>> field : ((Map<String, List<String>>) record.get("form")).entrySet()) {
				File keyed = new File(file.getPath() + "@" + field.getKey() + "=" + field.getValue().get(0));
				if (keyed.isFile()) {
					file = keyed;
				}
			}
			byte[] bytes = new byte[0];
			String status = "404 Not Found";
			if (file.isFile()) {
				status = "200 OK";
				bytes = Files.readAllBytes(file.toPath());
				String accept = first(headers, "Accept-Encoding");
				// Only *.do answers are compressed, as by a compression filter mapped to *.do.
				if (accept != null && accept.contains("gzip") && uri.getPath().endsWith(".do")) {
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
						gzip.write(bytes);
					}
					bytes = zipped.toByteArray();
					head.append("Content-Encoding: gzip\r\n");
				}
			}
			out.write(("HTTP/1.1 " + status + "\r\n" + head + "Content-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String first(Map<String, List<String>> headers, String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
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
