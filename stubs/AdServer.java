// Stand-in for the studio's ad server (http://api.studio.example/Advertisement/1.1/), which cannot
// be had here. It is not an ad service: it answers the requests AdManager makes, on loopback, with
// the JDK's HTTP server. The game's JVM reaches it through -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT, so requests arrive with their full URL and are routed by path.
// Run: java stubs/AdServer.java [PORT]   (default 8089)
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		System.out.println("ad stand-in listening on 127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), true);
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Advertisement/1.1/";
		byte[] reply;
		if (path.endsWith("/GetUserAgent")) {
			reply = ("Mozilla/5.0 (" + query.get("model") + ") Profile/MIDP-2.0 Configuration/CLDC-1.1").getBytes("UTF-8");
		} else if (path.endsWith("/GetAds")) {
			// The form values arrive URL-encoded and are echoed into the click link as they came.
			Map<String, String> raw = form(body, false);
			String aid = raw.get("aid");
			reply = ("{\"url\":\"http://www.advertiser.example/?aid=" + aid + "&ua=" + raw.get("ua") + "\","
					+ "\"image\":\"" + base + "AdImage?width=" + raw.get("width") + "\","
					+ "\"type\":\"banner\",\"text\":\"Ad for app " + aid + "\",\"ShowAt\":\"banner\","
					+ "\"isAdFound\":\"true\",\"BeaconURL\":\"" + base + "Beacon?aid=" + aid + "\"}").getBytes("UTF-8");
		} else if (path.endsWith("/AdImage")) {
			int width = Integer.parseInt(query.get("width"));
			int[] pixels = new int[width * 50];
			Arrays.fill(pixels, 0x2060c0);
			BufferedImage image = new BufferedImage(width, 50, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, width, 50, pixels, 0, width);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply = png.toByteArray();
		} else if (path.endsWith("/Beacon")) {
			reply = "OK".getBytes("UTF-8");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static Map<String, String> form(String text, boolean decode) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					values.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
				}
			}
		}
		return values;
	}
}
