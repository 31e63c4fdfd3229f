// Stand-in for the public speed-test service (a server that can't be had here): a small HTTP
// server on localhost port 8080. From its data file it serves the client's location and the test
// servers, each under its own folder on this server; under each folder it serves download files of
// the size asked for and takes uploads, counting every byte. It prints each request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestService {

	public static final String DEFAULT_DATA = "stubs/speedtest-servers.txt";
	private static final Pattern DOWNLOAD = Pattern.compile("random(\\d+)x(\\d+)\\.jpg");

	// each request's method and path, in the order served
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> folders = new HashSet<>();
	private final StringBuilder config = new StringBuilder("<settings>");
	private final StringBuilder servers = new StringBuilder("<settings><servers>");
	private final HttpServer server;

	public SpeedTestService(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split(";");
			if (f[0].equals("client")) {
				// The config holds only the client's location, while the public service's config
				// carries many more settings.
				config.append("<client").append(attr("lat", f[1])).append(attr("lon", f[2])).append("/>");
			} else if (f[0].equals("server")) {
				folders.add(f[1]);
				servers.append("<server").append(attr("url", "http://localhost:8080/" + f[1] + "/upload.php"))
						.append(attr("lat", f[2])).append(attr("lon", f[3])).append(attr("name", f[4]))
						.append(attr("country", f[5])).append(attr("cc", f[6])).append(attr("sponsor", f[7]))
						.append(attr("host", "localhost:8080")).append("/>");
			}
		}
		config.append("</settings>");
		servers.append("</servers></settings>");
		// Binds only localhost port 8080, so every listed server has the same host, unlike the
		// public service, whose servers are separate machines.
		server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (IOException e) {
					// the client stopped reading, as a bounded download does
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		System.out.println("speed-test stand-in: " + method + " " + path);
		requests.add(method + " " + path);
		String[] parts = path.split("/");
		boolean inFolder = parts.length == 3 && folders.contains(parts[1]);
		Matcher download = DOWNLOAD.matcher(parts.length == 3 ? parts[2] : "");
		if (path.equals("/speedtest-config.php")) {
			send(exchange, config.toString());
		} else if (path.equals("/speedtest-servers-static.php")) {
			send(exchange, servers.toString());
		} else if (inFolder && method.equals("POST") && parts[2].equals("upload.php")) {
			long size = 0;
			byte[] buffer = new byte[65536];
			InputStream in = exchange.getRequestBody();
			for (int read; (read = in.read(buffer)) != -1;) {
				size += read;
			}
			send(exchange, "size=" + size);
		} else if (inFolder && method.equals("GET") && download.matches()) {
			// A download is width times height random bytes rather than an image, as the public
			// servers serve.
			long size = Long.parseLong(download.group(1)) * Long.parseLong(download.group(2));
			byte[] buffer = new byte[65536];
			new Random().nextBytes(buffer);
			exchange.sendResponseHeaders(200, size);
			OutputStream out = exchange.getResponseBody();
			for (long left = size; left > 0; left -= buffer.length) {
				out.write(buffer, 0, (int) Math.min(left, buffer.length));
			}
			out.close();
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private static void send(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
