// Replacement for the app's REST server (not to be had): answers the calls in API.md from state kept in memory, on 127.0.0.1.
package replacement.server;

import com.facebook.FacebookAccounts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

	private static final String FILES = "/files/";

	private static HttpServer server;
	/** The port of the first start; a start after stop() listens there again, where the app points. */
	private static int port;
	private static ExecutorService executor;
	private static final Map<String, byte[]> files = new HashMap<>();
	private static int fileCount;

	private ApiServer() {
	}

	/** Starts the server once and points the app at it (system properties bangbang.setup=THIS_MACHINE, bangbang.api.port); returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			executor = Executors.newCachedThreadPool();
			server.setExecutor(executor);
			server.createContext("/api/", ApiServer::handleApi);
			server.createContext(FILES, ApiServer::handleFile);
			server.start();
			port = server.getAddress().getPort();
			System.setProperty("bangbang.api.port", Integer.toString(port));
			System.setProperty("bangbang.setup", "THIS_MACHINE");
		}
		return server.getAddress().getPort();
	}

	/** Stops the server; the state stays, and start() brings it back on the same port. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
			server = null;
		}
	}

	/** Stores the bytes and returns the URL that serves them without auth. */
	public static synchronized String publishFile(byte[] data) {
		String name = "f" + (++fileCount);
		files.put(name, data.clone());
		return fileUrl(name);
	}

	/** Forgets every user, invitation and chat, as a fresh server. */
	public static synchronized void reset() {
		Api.reset();
	}

	/** GET /private/profiles/me of that user answers 403 until it posts /private/profiles/me/restore. */
	public static synchronized void deactivate(String userId) {
		Api.deactivate(userId);
	}

	static synchronized void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	static String fileUrl(String name) {
		return "http://127.0.0.1:" + start() + FILES + name;
	}

	private static void handleApi(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getRawPath();
		String userId = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
		Api.Reply reply;
		if (userId == null) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"api\"");
			reply = new Api.Reply(401, null);
		} else if (!path.startsWith("/api/private/")) {
			reply = new Api.Reply(404, null);
		} else {
			Map<String, String> query = new HashMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
			synchronized (ApiServer.class) {
				try {
					reply = Api.call(userId, exchange.getRequestMethod(), path.substring("/api/private/".length()), query, body,
							exchange.getRequestHeaders().getFirst("Latitude"), exchange.getRequestHeaders().getFirst("Longitude"));
				} catch (RuntimeException e) {
					reply = new Api.Reply(400, null);
				}
			}
		}
		exchange.getResponseHeaders().set("Bang-Server-Time", Long.toString(reply.time));
		send(exchange, reply.status, reply.json == null ? null : reply.json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	private static void handleFile(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		byte[] data;
		synchronized (ApiServer.class) {
			data = files.get(exchange.getRequestURI().getRawPath().substring(FILES.length()));
		}
		send(exchange, data == null ? 404 : 200, data, "image/jpeg");
	}

	private static void send(HttpExchange exchange, int status, byte[] data, String contentType) throws IOException {
		if (data != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, data == null ? -1 : data.length);
		if (data != null) {
			exchange.getResponseBody().write(data);
		}
		exchange.close();
	}

	/** The Facebook id when the password is that account's access token, else null. */
	private static String authenticate(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String userpass;
		try {
			userpass = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = userpass.indexOf(':');
		FacebookAccounts.Account account = colon < 0 ? null : FacebookAccounts.get(userpass.substring(0, colon));
		return account != null && account.accessToken.equals(userpass.substring(colon + 1)) ? account.id : null;
	}

}
