// Stand-in for the reverse-geocoding service that Logic/GoogleAddressDAL asks: plain stand-in answering the geocode JSON
// with an address made from the coordinates it was given.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class GeocodeServer extends StandInServer {

	public static GeocodeServer start(int port) throws IOException {
		GeocodeServer g = new GeocodeServer();
		g.open(port);
		return g;
	}

	public static void main(String[] a) throws IOException {
		System.out.println("geocode " + start(arg(a, 0)).port());
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		JsonObject o = new JsonObject(), r = new JsonObject(), loc = new JsonObject();
		JsonArray results = new JsonArray();
		if (!ex.getRequestURI().getPath().equals("/maps/api/geocode/json")) {
			json(ex, 404, o);
			return;
		}
		try {
			String[] ll = q.get("latlng").split(",");
			double la = Double.parseDouble(ll[0].trim()), lo = Double.parseDouble(ll[1].trim());
			loc.addProperty("lat", la);
			loc.addProperty("lng", lo);
			// Unlike the Google Geocoding API, which gives a street address, the address here is
			// just the coordinates: latlng -33.86,151.2 gives 33.86000° S, 151.20000° E.
			r.addProperty("formatted_address", String.format(Locale.ROOT, "%.5f\u00b0 %s, %.5f\u00b0 %s", Math.abs(la), la < 0 ? "S" : "N", Math.abs(lo), lo < 0 ? "W" : "E"));
			r.add("geometry", new JsonObject());
			r.getAsJsonObject("geometry").add("location", loc);
			results.add(r);
			o.addProperty("status", "OK");
		} catch (Exception e) {
			o.addProperty("status", "INVALID_REQUEST");
		}
		o.add("results", results);
		json(ex, 200, o);
	}
}
