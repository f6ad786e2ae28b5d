// Stand-in for the support-ticket service (the web/* calls, SupportInbox/SupportConversation screens): small working replacement
// keeping tickets and their articles in memory; answers new_ticket, get_ticket_by_number, get_all_tickets, update_ticket.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SupportServer extends StandInServer {

	final List<JsonObject> tickets = new ArrayList<>();
	int seq;

	public static SupportServer start(int port) throws IOException {
		SupportServer s = new SupportServer();
		s.open(port);
		return s;
	}

	public static void main(String[] a) throws IOException {
		System.out.println("support " + start(arg(a, 0)).port());
	}

	JsonObject ticket(String key) {
		for (JsonObject t : tickets) {
			if (t.get("Id").getAsString().equals(key) || t.get("TicketNumber").getAsString().equals(key)) {
				return t;
			}
		}
		return null;
	}

	// adds an article from the user and answers its id
	JsonObject article(JsonObject t, Map<String, String> q, String user, JsonObject o) {
		String name = user.replaceAll("@.*", "");
		JsonObject a = new JsonObject();
		a.addProperty("Article", ++seq);
		a.addProperty("Subject", q.get("Subject"));
		a.addProperty("Body", q.get("Body"));
		a.addProperty("From", name + " <" + user + ">");
		t.getAsJsonArray("Articles").add(a);
		o.addProperty("ArticleID", seq);
		return o;
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		String p = ex.getRequestURI().getPath(), user = q.containsKey("user") ? q.get("user") : q.containsKey("email") ? q.get("email") : "";
		JsonObject o = new JsonObject(), t = ticket(q.containsKey("ticket") ? q.get("ticket") : String.valueOf(q.get("TicketId")));
		switch (p) {
			case "/new_ticket.php":
				t = new JsonObject();
				t.addProperty("Id", ++seq);
				t.addProperty("TicketNumber", time(System.currentTimeMillis()).replaceAll("\\D", "").substring(0, 8) + String.format(Locale.ROOT, "%08d", seq));
				t.addProperty("Title", q.get("Title"));
				t.addProperty("Type", q.get("Type"));
				t.addProperty("Status", "open");
				t.addProperty("Created", time(System.currentTimeMillis()));
				t.addProperty("Owner", user);
				t.add("Articles", new JsonArray());
				tickets.add(t);
				article(t, q, user, o).add("TicketID", t.get("Id"));
				o.add("TicketNumber", t.get("TicketNumber"));
				break;
			case "/update_ticket.php":
				if (t == null) {
					json(ex, 404, o);
					return;
				}
				article(t, q, user, o);
				break;
			case "/get_all_tickets.php":
				JsonArray ids = new JsonArray();
				for (JsonObject x : tickets) {
					if (x.get("Owner").getAsString().equalsIgnoreCase(user)) {
						ids.add(x.get("Id"));
					}
				}
				o.add("TicketID", ids);
				break;
			case "/get_ticket_by_number.php":
				if (t == null) {
					json(ex, 404, o);
					return;
				}
				for (String k : new String[]{"Id", "Title", "TicketNumber", "Type", "Status", "Created"}) {
					o.add(k, t.get(k));
				}
				JsonArray as = t.getAsJsonArray("Articles");
				for (String k : new String[]{"Article", "Subject", "Body", "From"}) {
					JsonArray v = new JsonArray();
					for (int i = 0; i < as.size(); i++) {
						v.add(as.get(i).getAsJsonObject().get(k));
					}
					// one article as plain values, several as parallel arrays
					o.add(k, as.size() == 1 ? v.get(0) : v);
				}
				break;
			default:
				json(ex, 404, o);
				return;
		}
		json(ex, 200, o);
	}
}
