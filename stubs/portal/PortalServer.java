// Stand-in for the app's web portal server, for local runs and tests (JDK only).
// By hand: java stubs/portal/PortalServer.java [port]   In tests: portal.PortalServer.start(0)
// Data (channels.tsv, portal.properties, images/, streams/) is read from stubs/portal of the working directory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalServer {
	static final Path DIR = Paths.get("stubs/portal");

	/** Portal settings, read on each request: package, announcement, announcement.title, announcement.message, ad.banner, ad.interstitial. */
	public final Properties settings = new Properties();
	private final HttpServer http;
	private final Map<String, String[]> users = new ConcurrentHashMap<>(); // username -> {password, email}
	private final Set<String> verified = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> views = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Portal listening on " + s.host());
	}

	/** Starts a server on the port (0 = any free port); returns once it listens. */
	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port);
	}

	private PortalServer(int port) throws IOException {
		Path f = DIR.resolve("portal.properties");
		if (Files.exists(f)) try (Reader r = Files.newBufferedReader(f, UTF_8)) {
			settings.load(r);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Views of a channel counted by stat.php. */
	public int views(String channelId) {
		return views.getOrDefault(channelId, 0);
	}

	String host() {
		return "http://127.0.0.1:" + port() + "/";
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			if (p.startsWith("/images/") || p.startsWith("/streams/")) {
				file(x, p);
				return;
			}
			Map<String, String> q = params(x);
			String user = q.getOrDefault("username", "");
			switch (p) {
				case "/portal/signup.php":
					json(x, "{\"status\":" + signup(q) + "}");
					break;
				case "/portal/verify.php":
					boolean ok = users.containsKey(user);
					if (ok) verified.add(user);
					text(x, ok ? "Account " + user + " is verified. You can log in now." : "No such account: " + user);
					break;
				case "/portal/login.php": {
					String[] u = users.get(user);
					int st = u == null || !u[0].equals(q.get("password")) ? 0 : verified.contains(user) ? 1 : 2;
					json(x, "{\"status\":" + st + "}");
					break;
				}
				case "/portal/channels.php": {
					if (!users.containsKey(user)) {
						send(x, 403, "text/plain", new byte[0]);
						break;
					}
					String cat = q.getOrDefault("cat_id", "");
					StringJoiner j = new StringJoiner(",", "{\"channels\":[", "]}");
					for (String[] c : channels())
						if (cat.isEmpty() || cat.equals(c[6]))
							j.add("{\"id\":" + s(c[0]) + ",\"name\":" + s(c[1]) + ",\"img\":" + s(c[2]) + ",\"stream\":" + s(c[3])
									+ ",\"stream2\":" + s(c[4]) + ",\"stream3\":" + s(c[5]) + ",\"cat_id\":" + s(c[6]) + "}");
					json(x, j.toString());
					break;
				}
				case "/portal/links.php": {
					if (!users.containsKey(user)) {
						send(x, 403, "text/plain", new byte[0]);
						break;
					}
					StringJoiner j = new StringJoiner(",", "{\"links\":[", "]}");
					for (String[] c : channels())
						if (c[0].equals(q.get("channel_id")))
							for (int i = 4; i <= 5; i++)
								if (!c[i].isEmpty()) j.add(s(c[i]));
					json(x, j.toString());
					break;
				}
				case "/portal/stat.php": {
					String id = q.getOrDefault("channel_id", "");
					int n = views.merge(id, 1, Integer::sum);
					System.out.println("views of channel " + id + ": " + n);
					json(x, "{\"views\":" + n + "}");
					break;
				}
				case "/portal/ads.php": {
					String b = settings.getProperty("ad.banner", ""), i = settings.getProperty("ad.interstitial", "");
					json(x, b.isEmpty() || i.isEmpty() ? "{\"ads\":[]}" : "{\"ads\":[" + s(b) + "," + s(i) + "]}");
					break;
				}
				case "/portal/package.php":
					json(x, "{\"package\":" + s(settings.getProperty("package", "org.uktvnow.livetv.app")) + "}");
					break;
				case "/portal/announcement.php":
					json(x, "{\"status\":" + "on".equals(settings.getProperty("announcement", "on")) + ",\"title\":"
							+ s(settings.getProperty("announcement.title", "")) + ",\"message\":" + s(settings.getProperty("announcement.message", "")) + "}");
					break;
				case "/portal/forget.php": {
					String e = q.getOrDefault("email", "");
					boolean found = users.values().stream().anyMatch(u -> u[1].equalsIgnoreCase(e));
					text(x, found ? "An account with the e-mail " + e + " exists (no e-mail is sent by this stand-in)." : "No account has the e-mail " + e);
					break;
				}
				default:
					send(x, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", new byte[0]);
		} finally {
			x.close();
		}
	}

	private synchronized int signup(Map<String, String> q) {
		String u = q.getOrDefault("username", ""), pw = q.getOrDefault("password", ""), e = q.getOrDefault("email", "");
		if (u.isEmpty() || pw.isEmpty() || e.isEmpty()) return 0;
		if (users.containsKey(u)) return 2;
		for (String[] v : users.values())
			if (v[1].equalsIgnoreCase(e)) return 3;
		users.put(u, new String[]{pw, e});
		System.out.println("verification link: " + host() + "portal/verify.php?username=" + URLEncoder.encode(u, UTF_8));
		return 1;
	}

	// Rows of channels.tsv: id, name, image, stream, stream2, stream3, cat_id ({host} replaced).
	private List<String[]> channels() throws IOException {
		List<String[]> l = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve("channels.tsv"), UTF_8))
			if (!line.isBlank()) l.add(line.replace("{host}", host()).split("\t", -1));
		return l;
	}

	// Query string and form body, merged.
	private static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> m = new HashMap<>();
		String body = new String(x.getRequestBody().readAllBytes(), UTF_8), query = x.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
			m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
		}
		return m;
	}

	private static void file(HttpExchange x, String p) throws IOException {
		int i = p.indexOf('/', 1);
		Path dir = DIR.resolve(p.substring(1, i)), f = dir.resolve(p.substring(i + 1)).normalize();
		if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		send(x, 200, p.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
	}

	private static String s(String v) {
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void json(HttpExchange x, String body) throws IOException {
		send(x, 200, "application/json", body.getBytes(UTF_8));
	}

	private static void text(HttpExchange x, String body) throws IOException {
		send(x, 200, "text/plain; charset=utf-8", body.getBytes(UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}
}
