// Stand-in for every server the app talks to: the town platform grc.platform.example, the
// newsletter.example subscription service and the feed, page and image sites (www.city.example,
// www.dailymotion.com, ...), none of which can be reached here. Test side only.
package com.norvora.corbeil.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTP server on port 80 and an HTTPS server on port 443, at the address that the hosts file
 * gives grc.platform.example (127.0.0.1 unless the build is given -Dstub.ip), that answer every
 * host by its Host header: grc.platform.example's web services are worked out by {@link Town} from each
 * request and the data folder, newsletter.example keeps its subscribers, and any other URL gets the
 * data folder's file {@code files/<host>/<path>} (with {@code ?<query>} appended to the name when
 * such a file exists; a path ending in / means its index.html), else 404.
 *
 * <p>The state is kept in the system properties, in JDK types only, so that the copies of this
 * class that other class loaders (Robolectric sandboxes) load share the one server and its data.
 */
public final class Platform {

	private static final String KEY = "com.norvora.corbeil.platform";

	private Platform() {
	}

	/**
	 * Starts the servers the first time in this JVM (the HTTPS one with the key "stub" of the
	 * keystore named by javax.net.ssl.trustStore, password "changeit"). Every call then serves
	 * dataDir, with the accounts and subscribers it stores, no sessions and no reports.
	 */
	public static void serve(File dataDir) throws IOException {
		Properties properties = System.getProperties();
		synchronized (properties) {
			boolean first = !properties.containsKey(KEY);
			Map<String, Object> state = first ? new ConcurrentHashMap<String, Object>() : state();
			state.put("dir", dataDir);
			state.put("accounts", Collections.synchronizedList(Town.loadAccounts(dataDir)));
			state.put("reports", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
			File list = new File(dataDir, "newsletter/subscribers.txt");
			state.put("subscribers", Collections.synchronizedList(list.isFile()
					? new ArrayList<String>(Files.readAllLines(list.toPath())) : new ArrayList<String>()));
			state.put("sessions", new ConcurrentHashMap<String, String>());
			if (first) {
				properties.put(KEY, state);
				try {
					start();
				} catch (IOException e) {
					properties.remove(KEY);
					throw e;
				}
			}
		}
	}

	/** The accounts, each the fields it was created with, plus "id" and "pwd". */
	public static List<Map<String, String>> accounts() {
		return copy("accounts");
	}

	/** The reports received, each its fields as sent, plus "id", the decoded "photo" (a byte[])
	 * when one was sent, and "account", the e-mail of the logged-in sender. */
	public static List<Map<String, Object>> reports() {
		return copy("reports");
	}

	/** The newsletter subscribers' addresses. */
	public static List<String> subscribers() {
		return copy("subscribers");
	}

	/** The open sessions: PHPSESSID to account e-mail. */
	public static Map<String, String> sessions() {
		return new HashMap<String, String>(Town.<Map<String, String>>get(state(), "sessions"));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> state() {
		return (Map<String, Object>) System.getProperties().get(KEY);
	}

	private static <T> List<T> copy(String name) {
		List<T> list = Town.get(state(), name);
		synchronized (list) {
			return new ArrayList<T>(list);
		}
	}

	private static void start() throws IOException {
		SSLContext tls;
		try {
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IOException("no key for the HTTPS server in javax.net.ssl.trustStore", e);
		}
		InetAddress address = InetAddress.getByName("grc.platform.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		http.createContext("/", Platform::handle);
		https.createContext("/", Platform::handle);
		// Started from a daemon thread, so that the servers' threads are daemons too and do not
		// keep the JVM alive.
		Thread starter = new Thread(() -> {
			http.start();
			https.start();
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, Object> state = state();
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
					.replaceFirst(":\\d+$", "").toLowerCase();
			URI uri = exchange.getRequestURI();
			Map<String, String> form = form(uri.getRawQuery());
			form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String text = null;
			if (host.equals("grc.platform.example")) {
				text = new Town(state).answer(exchange, uri.getPath(), form);
			} else if (host.equals("newsletter.example") && uri.getPath().equals("/add_subscriber_mobile.php")) {
				text = subscribe(Town.get(state, "subscribers"), form.getOrDefault("email", "").trim());
			}
			if (text != null) {
				send(exchange, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			} else {
				file(exchange, new File(Town.<File>get(state, "dir"), "files/" + host), uri);
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** "OK", or a message longer than 10 characters when the address is malformed or known. */
	private static String subscribe(List<String> subscribers, String email) {
		synchronized (subscribers) {
			if (!Town.isEmail(email)) {
				return "Adresse e-mail non valide.";
			}
			for (String known : subscribers) {
				if (known.trim().equalsIgnoreCase(email)) {
					return "Adresse déjà inscrite à la lettre d'information.";
				}
			}
			subscribers.add(email);
			return "OK";
		}
	}

	private static void file(HttpExchange exchange, File site, URI uri) throws IOException {
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		String name = path.endsWith("/") ? path + "index.html" : path;
		File file = new File(site, name + "?" + uri.getQuery());
		if (uri.getQuery() == null || !file.isFile()) {
			file = new File(site, name);
		}
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String extension = name.substring(name.lastIndexOf('/') + 1);
		extension = extension.contains(".") ? extension.substring(extension.lastIndexOf('.') + 1) : "";
		String type;
		switch (extension.toLowerCase()) {
		case "xml":
		case "rss":
			type = "text/xml; charset=utf-8";
			break;
		case "jpg":
		case "jpeg":
			type = "image/jpeg";
			break;
		case "png":
			type = "image/png";
			break;
		case "pdf":
			type = "application/pdf";
			break;
		default:
			// html, and the feeds and pages whose names end in .php or nothing
			type = new String(body, 0, Math.min(5, body.length), StandardCharsets.UTF_8).equals("<?xml")
					? "text/xml; charset=utf-8" : "text/html; charset=utf-8";
		}
		send(exchange, 200, type, body);
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
