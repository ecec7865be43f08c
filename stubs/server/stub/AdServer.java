package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the ad and config server that the app's ad layer calls as a.vserv.mobi and
 * in.sb.vserv.mobi (stubs/hosts maps both to this machine). It answers:
 * - POST /delivery/adapi.php, its form body gzipped: a plain HTML ad naming the zone id asked for,
 *   gzipped when the request accepts gzip, or an empty body ("no fill") when no zone id is given.
 *   Its ads hold no media, so each says X-VSERV-DISABLE-MEDIACACHE: 1 (the client then keeps the
 *   markup of an ad loaded ahead rather than a loaded view);
 * - POST /services/ooaa/getConfig.php: the JSON that ConfigFetchThread reads, ads at start and end;
 * - GET /getUserId.php: a new user id;
 * - any other GET (impression, click, notify, video information): 200 with an empty body.
 * Each request is logged as "METHOD /path[?query][ body]". The app calls port 80; tests may choose.
 */
public class AdServer {

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AdServer(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::answer);
		server.setExecutor(executor);
		server.start();
	}

	public static AdServer start(int port) {
		return new AdServer(port);
	}

	/** The requests so far, oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] raw = read(exchange.getRequestBody());
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			raw = read(new GZIPInputStream(new ByteArrayInputStream(raw)));
		}
		String body = new String(raw, "UTF-8");
		requests.add(method + " " + path + (query == null || query.isEmpty() ? "" : "?" + query)
				+ (body.isEmpty() ? "" : " " + body));
		if (method.equals("POST") && path.equals("/delivery/adapi.php")) {
			String zone = param(body, "zoneid");
			String ad = zone == null || zone.trim().isEmpty() ? ""
					: "<html><body><p>Ad for zone " + escape(zone) + "</p></body></html>";
			String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			boolean gzip = accept != null && accept.contains("gzip");
			byte[] out = ad.getBytes("UTF-8");
			if (!ad.isEmpty()) {
				exchange.getResponseHeaders().set("X-VSERV-DISABLE-MEDIACACHE", "1");
			}
			if (gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream zip = new GZIPOutputStream(zipped);
				zip.write(out);
				zip.close();
				out = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			send(exchange, "text/html", out);
		} else if (method.equals("POST") && path.equals("/services/ooaa/getConfig.php")) {
			send(exchange, "application/json",
					"{\"status\":\"ok\",\"info\":{\"117\":{\"status\":\"enabled\",\"adposition\":\"3\"}}}".getBytes("UTF-8"));
		} else if (method.equals("GET") && path.equals("/getUserId.php")) {
			send(exchange, "text/plain", (UUID.randomUUID().toString() + "\n").getBytes("UTF-8"));
		} else if (method.equals("GET")) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	// The last value of the name in a form-encoded text, or null.
	private static String param(String form, String name) throws IOException {
		String value = null;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return value;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
