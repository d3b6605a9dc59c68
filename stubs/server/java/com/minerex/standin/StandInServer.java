/*
 * Stand-in for the kindergarten's backend (not part of the app). Plain JDK HTTP server that
 * answers the app's form posts (<base>/X.aspx) with JSON computed from an in-memory store,
 * seeded at start from stubs/server/seed.txt, and serves the seeded media (<base>/media/...)
 * and the update package (<base>/download/...).
 *
 * Run alone: java -cp <classes> com.minerex.standin.StandInServer [port]
 * (port: args[0], else -Dstandin.port, else 18765; files: -Dstandin.dir, else stubs/server
 * relative to the working directory). Files the app uploads are kept in target/standin-uploads
 * and served at <base>/uploads/...
 *
 * From a test: StandInServer.start(port) starts one in this JVM, or returns the one this JVM
 * already runs on that port. When another process holds the port it throws
 * java.net.BindException: a server started apart (e.g. by the README command) can then be used
 * over HTTP, but its store is not readable from the test.
 */
package com.minerex.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	public static final int DEFAULT_PORT = 18765;

	/** One endpoint: the reply object for a request. */
	interface Route {
		Map<String, Object> reply(Request req) throws Exception;
	}

	private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

	private final int port;
	private final String base;
	private final Path dir;
	private final Store store;
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Path uploads = Paths.get("target", "standin-uploads");
	private final AtomicInteger uploadCount = new AtomicInteger();

	private StandInServer(int port, Path dir) throws IOException {
		this.port = port;
		this.base = "http://localhost:" + port + "/";
		this.dir = dir;
		this.store = Store.load(dir.resolve("seed.txt"), base);
		AccountRoutes.register(this);
		OfferRoutes.register(this);
		NoticeRoutes.register(this);
		MessageRoutes.register(this);
		UploadRoutes.register(this);
		RecordRoutes.register(this);
		CommentRoutes.register(this);
		StoryRoutes.register(this);
		ActRoutes.register(this);
		GuideRoutes.register(this);
		BirthRoutes.register(this);
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("standin.port", DEFAULT_PORT);
		StandInServer server = start(port);
		System.out.println("stand-in backend listening on " + server.base + " (data " + server.dir
				.toAbsolutePath().normalize() + ")");
	}

	/**
	 * Starts the server on port, or returns the one this JVM already runs there. Throws
	 * java.net.BindException when another process holds the port.
	 */
	public static synchronized StandInServer start(int port) throws IOException {
		StandInServer running = RUNNING.get(port);
		if (running != null)
			return running;
		StandInServer server = new StandInServer(port, Paths.get(System.getProperty("standin.dir",
				"stubs/server")));
		RUNNING.put(port, server);
		return server;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			RUNNING.remove(port);
		}
		http.stop(0);
	}

	/** The in-memory data: what was seeded plus what the app has posted. */
	public Store store() {
		return store;
	}

	/** The address the app posts to, e.g. http://localhost:18765/ (media URLs start with it). */
	public String base() {
		return base;
	}

	/** Keeps an uploaded file and gives its URL (<base>uploads/<n>-<file name>). */
	String saveUpload(Request.Upload upload) throws IOException {
		Files.createDirectories(uploads);
		String name = System.currentTimeMillis() + "" + uploadCount.incrementAndGet() + "-"
				+ Paths.get(upload.fileName).getFileName();
		Files.write(uploads.resolve(name), upload.bytes);
		return base + "uploads/" + name;
	}

	/**
	 * Makes the cover (an uploaded image's URL) what the suffixed URL of an uploaded video or
	 * audio file gives, as [media] does for the seeded media.
	 */
	void setCover(String url, String cover) {
		String uploaded = base + "uploads/";
		store.table("media").insert("path", url.substring(uploaded.length()), "cover", cover
				.substring(uploaded.length()));
	}

	/** Adds an endpoint; the path (e.g. "ParentLoginNew.aspx") is matched without regard to case. */
	void route(String path, Route route) {
		routes.put(path.toLowerCase(Locale.ROOT), route);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String key = path.substring(1).toLowerCase(Locale.ROOT);
			if (key.startsWith("media/")) {
				serveMedia(ex, dir.resolve("media"), path.substring("/media/".length()));
				return;
			}
			if (key.startsWith("uploads/")) {
				serveMedia(ex, uploads, path.substring("/uploads/".length()));
				return;
			}
			if (key.startsWith("download/")) {
				serveFile(ex, dir.resolve("download"), path.substring("/download/".length()));
				return;
			}
			Route route = routes.get(key);
			if (route == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(
						StandardCharsets.UTF_8));
				return;
			}
			Request req = new Request(this, ex);
			String json = Json.write(route.reply(req));
			System.out.println("stand-in: " + path + " " + req.fields() + " -> " + (json.length() > 300
					? json.substring(0, 300) + "..." : json));
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(
					StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * Media by path under root (the seeded media or the uploads). The app appends a size suffix
	 * (?s=..) to image URLs; it is ignored. For a video or audio file the suffixed URL is its
	 * thumbnail: the cover listed for it in [media], else the seeded placeholder.jpg.
	 */
	private void serveMedia(HttpExchange ex, Path root, String path) throws IOException {
		if (ex.getRequestURI().getRawQuery() != null && !contentType(path).startsWith("image/")) {
			Store.Row row = store.table("media").first("path", path);
			if (row == null || row.get("cover").isEmpty()) {
				root = dir.resolve("media");
				path = "placeholder.jpg";
			} else {
				path = row.get("cover");
			}
		}
		serveFile(ex, root, path);
	}

	private void serveFile(HttpExchange ex, Path root, String path) throws IOException {
		Path file = root.resolve(path).normalize();
		if (!file.startsWith(root.normalize()) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(
					StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, contentType(path), Files.readAllBytes(file));
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".mp3"))
			return "audio/mpeg";
		if (p.endsWith(".amr"))
			return "audio/amr";
		if (p.endsWith(".mp4"))
			return "video/mp4";
		if (p.endsWith(".3gp"))
			return "video/3gpp";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
