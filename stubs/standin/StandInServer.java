// Shared part of the stand-in servers (tracker, support tickets, geocoding): a plain HTTP server on 127.0.0.1 with small request/response helpers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

abstract class StandInServer implements HttpHandler {

	HttpServer http;

	void open(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static void json(HttpExchange ex, int code, Object o) throws IOException {
		send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// query string and form body parameters, decoded
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : ((q == null ? "" : q) + "&" + body(ex)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	// server time text, UTC
	static String time(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(ms));
	}

	static int arg(String[] a, int i) {
		return a.length > i ? Integer.parseInt(a[i]) : 0;
	}
}
