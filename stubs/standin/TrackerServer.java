// Stand-in for the tracker server (a server that commands watches): plain replacement with in-memory state. It answers the
// "Controller/Action" paths the DALs post to under /api/ with flat {"State": n, ...} JSON computed from the requests; the
// watches are stand-ins too, read from the data file named by system property standin.watches.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

public class TrackerServer extends StandInServer {

	interface H {
		JsonObject on(JsonObject q) throws Exception;
	}

	static final int FAIL = 1;
	static final List<String> HIDE = Arrays.asList("SecurityCode", "Password", "Positions", "Steps", "Profile");
	static final String[] ROLES = {"Father", "Mother", "Grandfather", "Grandmother"};

	final Map<String, H> h = new HashMap<>();
	final List<JsonObject> users = new ArrayList<>(), watches = new ArrayList<>(), binds = new ArrayList<>(), groups = new ArrayList<>(),
			requests = new ArrayList<>(), fences = new ArrayList<>(), msgs = new ArrayList<>(), voices = new ArrayList<>(), thirds = new ArrayList<>();
	final Map<String, JsonObject> tokens = new HashMap<>(), push = new HashMap<>();
	final Map<String, String> cmds = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	JsonObject data;
	int seq = 100;

	public static TrackerServer start(int port) throws IOException {
		TrackerServer t = new TrackerServer();
		t.load(System.getProperty("standin.watches", "stubs/standin/watches.json"));
		t.routes();
		t.open(port);
		return t;
	}

	public static void main(String[] a) throws IOException {
		System.out.println("tracker " + start(arg(a, 0)).port());
	}

	void load(String path) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : data.getAsJsonArray("Watches")) {
			JsonObject w = e.getAsJsonObject(), p = w.getAsJsonObject("Profile");
			watches.add(w);
			w.addProperty("Id", watches.size());
			for (JsonElement x : w.getAsJsonArray("Positions")) {
				x.getAsJsonObject().addProperty("Time", time(now - x.getAsJsonObject().remove("Ago").getAsLong() * 60000));
			}
			for (String k : new String[]{"Nickname", "Height", "Weight", "Grade", "Birthday", "Avatar"}) {
				p.addProperty(k, s(p, k));
			}
			if (!p.has("Gender")) {
				p.addProperty("Gender", 1);
			}
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath().replaceFirst("^/api/+", "");
		if (p.startsWith("File/")) {
			byte[] f = files.get(p.substring(5));
			send(ex, f == null ? 404 : 200, p.endsWith(".amr") ? "audio/amr" : "image/png", f == null ? new byte[0] : f);
			return;
		}
		H x = h.get(p);
		if (x == null) {
			json(ex, 404, r(404));
			return;
		}
		JsonObject res;
		try {
			String b = body(ex).trim();
			res = x.on(b.isEmpty() ? new JsonObject() : JsonParser.parseString(b).getAsJsonObject());
		} catch (Exception e) {
			e.printStackTrace();
			res = r(FAIL);
		}
		json(ex, 200, res);
	}

	// ---- small helpers ----
	static String s(JsonObject q, String k) {
		JsonElement e = q == null ? null : q.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int i(JsonObject q, String k) {
		try {
			return q.get(k).getAsInt();
		} catch (Exception e) {
			return -1;
		}
	}

	static boolean b(JsonObject q, String k) {
		JsonElement e = q.get(k);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static JsonObject r(int state) {
		JsonObject o = new JsonObject();
		o.addProperty("State", state);
		return o;
	}

	static JsonObject r(int state, String k, JsonElement v) {
		JsonObject o = r(state);
		o.add(k, v);
		return o;
	}

	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) {
				o.add(k, src.get(k));
			}
		}
		return o;
	}

	static List<JsonObject> all(List<JsonObject> l, String k, Object v) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) {
			if (s(o, k).equals(String.valueOf(v))) {
				out.add(o);
			}
		}
		return out;
	}

	static JsonObject find(List<JsonObject> l, String k, Object v) {
		List<JsonObject> f = all(l, k, v);
		return f.isEmpty() ? null : f.get(0);
	}

	static JsonArray arr(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	static JsonObject list(List<JsonObject> l, int emptyState) {
		return r(l.isEmpty() ? emptyState : 0, "Items", arr(l));
	}

	String base() {
		return "http://127.0.0.1:" + port() + "/api/";
	}

	String token(JsonObject o) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, o);
		return t;
	}

	JsonObject user(String name) {
		JsonObject u = find(users, "LoginName", name);
		return u != null || name.isEmpty() ? u : find(users, "Username", name);
	}

	// the caller: by Token, else by UserId / UserID
	JsonObject me(JsonObject q) {
		JsonObject t = tokens.get(s(q, "Token"));
		if (t != null && t.has("UserId")) {
			return t;
		}
		return find(users, "UserId", q.has("UserId") ? i(q, "UserId") : i(q, "UserID"));
	}

	JsonObject watch(int id) {
		return find(watches, "Id", id);
	}

	JsonObject bind(int uid, int did) {
		for (JsonObject o : all(binds, "UserId", uid)) {
			if (i(o, "DeviceId") == did) {
				return o;
			}
		}
		return null;
	}

	JsonObject owner(JsonObject w) {
		for (JsonObject o : all(binds, "DeviceId", s(w, "Id"))) {
			if (b(o, "IsAdmin")) {
				return o;
			}
		}
		return null;
	}

	JsonObject groupOf(int sub) {
		for (JsonObject g : groups) {
			if (find(subs(g), "SubGroupId", sub) != null) {
				return g;
			}
		}
		return null;
	}

	static List<JsonObject> subs(JsonObject g) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : g.getAsJsonArray("SubGroups")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	int addGroup(int uid, String name, int parent, String icon) {
		JsonObject g = new JsonObject();
		g.addProperty(parent > 0 ? "SubGroupId" : "Id", ++seq);
		g.addProperty("GroupName", name);
		g.addProperty("Icon", icon);
		if (parent > 0) {
			find(groups, "Id", parent).getAsJsonArray("SubGroups").add(g);
		} else {
			g.addProperty("ParentId", 0);
			g.addProperty("UserId", uid);
			g.add("SubGroups", new JsonArray());
			groups.add(g);
		}
		return seq;
	}

	JsonObject login(JsonObject u) {
		JsonObject o = r(0), it = pick(u, "UserId", "Username", "LoginName", "Avatar", "Email", "Timezone");
		o.addProperty("LoginType", 0);
		o.addProperty("AccessToken", token(u));
		it.addProperty("CodeUrl", "");
		it.addProperty("DeviceCount", all(binds, "UserId", s(u, "UserId")).size());
		o.add("Item", it);
		return o;
	}

	JsonObject third(JsonObject q) {
		for (JsonObject t : all(thirds, "ThirdID", s(q, "ThirdID"))) {
			if (i(t, "ThirdType") == i(q, "ThirdType")) {
				return t;
			}
		}
		return null;
	}

	JsonObject withThird(JsonObject o, JsonObject t) {
		o.add("ThirdParty", pick(t, "ThirdType", "ThirdName", "ThirdID", "ThirdImg"));
		return o;
	}

	// a Base64 picture is stored and served under File/, a URL is kept, "" keeps the old value
	String img(String v, String old, String name) {
		if (v.isEmpty() || v.contains(":")) {
			return v.isEmpty() ? old : v;
		}
		files.put(name += "-" + ++seq + ".png", Base64.getMimeDecoder().decode(v));
		return base() + "File/" + name;
	}

	JsonObject last(JsonObject w) {
		JsonArray a = w.getAsJsonArray("Positions");
		return a.size() == 0 ? null : a.get(a.size() - 1).getAsJsonObject();
	}

	List<JsonObject> commands(JsonObject w) {
		List<JsonObject> l = new ArrayList<>();
		JsonArray a = data.getAsJsonObject("Commands").getAsJsonArray(s(w, "TypeValue"));
		for (JsonElement e : a == null ? new JsonArray() : a) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			String v = cmds.get(s(w, "Id") + "/" + s(c, "Code"));
			c.addProperty("CmdValue", v != null ? v : s(c, "CmdValue"));
			c.addProperty("SMSType", c.has("SMSType") ? s(c, "SMSType") : "0");
			c.addProperty("SMSContent", s(c, "SMSContent"));
			l.add(c);
		}
		return l;
	}

	// the first number in the watch's SOS command value
	String mainPhone(JsonObject w) {
		for (JsonObject c : commands(w)) {
			if (Arrays.asList("1501", "1309", "0001").contains(s(c, "Code"))) {
				for (String n : s(c, "CmdValue").split(",")) {
					if (!n.trim().isEmpty()) {
						return n.trim();
					}
				}
			}
		}
		return "";
	}

	JsonObject dev(JsonObject w, JsonObject bd, int uid) {
		JsonObject d = new JsonObject(), p = w.getAsJsonObject("Profile"), l = last(w);
		for (Map.Entry<String, JsonElement> e : w.entrySet()) {
			if (!HIDE.contains(e.getKey())) {
				d.add(e.getKey(), e.getValue());
			}
		}
		d.add("NickName", p.get("Nickname"));
		d.add("Avatar", p.get("Avatar"));
		d.add("Name", bd.get("RelationName"));
		d.addProperty("IsShared", !b(bd, "IsAdmin"));
		d.add("UserGroupId", bd.get("UserGroupId"));
		if (l != null) {
			d.add("Latitude", l.get("Lat"));
			d.add("OLat", l.get("Lat"));
			d.add("Longitude", l.get("Lng"));
			d.add("OLng", l.get("Lng"));
			d.addProperty("PositionType", s(l, "DataType").equals("1") ? 1 : 2);
			d.add("LastCommunication", l.get("Time"));
		}
		int n = 0;
		for (JsonObject v : all(voices, "Imei", s(w, "SerialNumber"))) {
			n += !b(v, "IsRead") && i(v, "UserId") != uid ? 1 : 0;
		}
		d.addProperty("NewVoiceCount", n);
		d.addProperty("MainPhone", mainPhone(w));
		d.addProperty("QuickListen", !s(w, "Sim").isEmpty());
		return d;
	}

	// a message about watch w; kept for a user when to is given
	JsonObject msg(String to, String code, String text, JsonObject w, String created) {
		JsonObject m = new JsonObject();
		m.addProperty("DataCode", code);
		m.addProperty("Message", text);
		m.add("DeviceId", w.get("Id"));
		m.add("NickName", w.getAsJsonObject("Profile").get("Nickname"));
		m.addProperty("Created", created);
		if (to != null) {
			m.addProperty("To", to);
			msgs.add(m);
		}
		return m;
	}

	static double dist(JsonObject p, JsonObject f) {
		double la = Double.parseDouble(s(p, "Lat")), lo = Double.parseDouble(s(p, "Lng"));
		double fa = Double.parseDouble(s(f, "Latitude")), fo = Double.parseDouble(s(f, "Longitude"));
		return Math.hypot((la - fa) * 111320, (lo - fo) * 111320 * Math.cos(Math.toRadians(fa)));
	}

	// the watch's alarms: fence crossings along its positions and a low battery
	List<JsonObject> alarms(JsonObject w) {
		List<JsonObject> l = new ArrayList<>();
		JsonArray ps = w.getAsJsonArray("Positions");
		for (JsonObject f : all(fences, "DeviceId", s(w, "Id"))) {
			for (int k = 1; k < ps.size() && b(f, "InUse"); k++) {
				JsonObject a = ps.get(k - 1).getAsJsonObject(), z = ps.get(k).getAsJsonObject();
				boolean in = dist(z, f) <= f.get("Radius").getAsDouble();
				if (in != dist(a, f) <= f.get("Radius").getAsDouble() && (i(f, "AlarmType") == 3 || i(f, "AlarmType") == (in ? 1 : 2))) {
					l.add(msg(null, "Geofence", (in ? "Entered " : "Left ") + s(f, "FenceName"), w, s(z, "Time")));
				}
			}
		}
		if (Integer.parseInt(s(w, "Battery")) < 20 && last(w) != null) {
			l.add(msg(null, "LowBattery", "Battery " + s(w, "Battery") + "%", w, s(last(w), "Time")));
		}
		return l;
	}

	// ---- the paths ----
	void routes() {
		h.put("User/Register", q -> {
			String n = s(q, "Username"), e = s(q, "Email");
			if (n.isEmpty() || s(q, "Password").isEmpty()) {
				return r(FAIL);
			}
			if (user(n) != null || user(s(q, "LoginName")) != null) {
				return r(1001);
			}
			if (!e.isEmpty() && find(users, "Email", e) != null) {
				return r(3800);
			}
			JsonObject u = pick(q, "Username", "Password", "Email");
			u.addProperty("LoginName", s(q, "LoginName").isEmpty() ? n : s(q, "LoginName"));
			u.addProperty("UserId", ++seq);
			u.addProperty("Avatar", "");
			u.addProperty("CellPhone", "");
			u.addProperty("Timezone", "");
			users.add(u);
			int g = addGroup(seq, "Family", 0, "Default");
			for (String role : ROLES) {
				addGroup(seq, role, g, "Default");
			}
			JsonObject o = login(u);
			o.add("User", o.remove("Item"));
			return o;
		});
		h.put("User/Login", q -> {
			String n = s(q, "Name"), p = s(q, "Pass");
			JsonObject w = find(watches, "SerialNumber", n), u = user(n);
			if (w != null && w.has("Password")) {
				if (!s(w, "Password").equals(p)) {
					return r(1002);
				}
				JsonObject o = r(0), it = new JsonObject();
				o.addProperty("LoginType", 1);
				o.addProperty("AccessToken", token(w));
				it.add("DeviceId", w.get("Id"));
				it.add("DeviceName", w.getAsJsonObject("Profile").get("Nickname"));
				it.addProperty("LoginName", n);
				it.addProperty("Timezone", "");
				o.add("Item", it);
				return o;
			}
			return u == null ? r(1000) : s(u, "Password").equals(p) ? login(u) : r(1002);
		});
		h.put("Amazon/AmazonRegister", q -> {
			JsonObject u = find(users, "UserId", i(q, "UserId"));
			if (u == null) {
				return r(1000);
			}
			u.add("AToken", q.get("AToken"));
			return login(u);
		});
		h.put("User/FindPassword", q -> {
			JsonObject u = user(s(q, "Username"));
			return r(u == null ? 1000 : s(u, "Email").equalsIgnoreCase(s(q, "Email")) ? 0 : 1005);
		});
		h.put("User/ChangePassword", q -> {
			JsonObject u = i(q, "LoginType") == 1 ? watch(i(q, "Id")) : find(users, "UserId", i(q, "Id"));
			if (u == null) {
				return r(1000);
			}
			if (!s(u, "Password").equals(s(q, "OldPass"))) {
				return r(1004);
			}
			u.add("Password", q.get("NewPass"));
			return r(0);
		});
		h.put("User/UserInfo", q -> {
			JsonObject u = me(q);
			if (u == null) {
				return r(1000);
			}
			JsonObject it = pick(u, "UserId", "Username", "LoginName", "Email", "CellPhone", "Avatar");
			it.add("Token", q.get("Token"));
			return r(0, "UserInfo", it);
		});
		h.put("User/EditUserInfo", q -> {
			JsonObject u = me(q), e = s(q, "Email").isEmpty() ? null : find(users, "Email", s(q, "Email")), n = user(s(q, "Username"));
			if (u == null) {
				return r(1000);
			}
			if (e != null && e != u) {
				return r(3800);
			}
			if (n != null && n != u) {
				return r(1001);
			}
			for (String k : new String[]{"Username", "Email", "CellPhone"}) {
				if (q.has(k)) {
					u.add(k, q.get(k));
				}
			}
			u.addProperty("Avatar", img(s(q, "Avatar"), s(u, "Avatar"), "u" + s(u, "UserId")));
			return r(0);
		});
		h.put("User/ValidateThird", q -> {
			JsonObject t = third(q);
			return t == null ? r(1702) : withThird(login(find(users, "UserId", s(t, "UserId"))), t);
		});
		h.put("User/BindThirdParty", q -> {
			JsonObject u = q.has("Name") ? user(s(q, "Name")) : me(q), t = third(q);
			if (u == null) {
				return r(1000);
			}
			if (q.has("Name") && !s(u, "Password").equals(s(q, "Pass"))) {
				return r(1002);
			}
			if (s(q, "ThirdID").isEmpty()) {
				return r(FAIL);
			}
			thirds.remove(t);
			t = new JsonObject();
			for (String k : new String[]{"ThirdID", "ThirdName", "ThirdImg"}) {
				t.addProperty(k, s(q, k));
			}
			t.addProperty("ThirdType", i(q, "ThirdType"));
			t.add("UserId", u.get("UserId"));
			thirds.add(t);
			return withThird(login(u), t);
		});
		h.put("User/UnBindThirdParty", q -> r(thirds.remove(third(q)) ? 0 : 1702));
		h.put("Push/GetPushSetting", q -> {
			String k = Math.max(i(q, "LoginType"), 0) + "/" + i(q, "Id");
			JsonObject p = push.get(k);
			if (p == null) {
				p = pick(q, "Id", "LoginType");
				p.addProperty("IsPush", true);
				p.addProperty("Sound", true);
				p.addProperty("AllDayPush", false);
				p.addProperty("StartTime", "22:00");
				p.addProperty("EndTime", "07:00");
				push.put(k, p);
			}
			p = p.deepCopy();
			p.add("Token", q.get("Token"));
			return r(0, "Item", p);
		});
		h.put("Push/SavePushSetting", q -> {
			push.put(Math.max(i(q, "LoginType"), 0) + "/" + i(q, "Id"), pick(q, "Id", "LoginType", "IsPush", "Sound", "AllDayPush", "StartTime", "EndTime"));
			return r(0);
		});

		h.put("Group/UserGroup", q -> {
			JsonObject u = me(q);
			return u == null ? r(1000) : list(all(groups, "UserId", s(u, "UserId")), 100);
		});
		h.put("Group/SaveUserGroup", q -> {
			JsonObject u = me(q), g = find(groups, "Id", i(q, "ParentId"));
			if (u == null || g != null && i(g, "UserId") != i(u, "UserId") || g == null && i(q, "ParentId") > 0) {
				return r(FAIL);
			}
			JsonObject o = r(0);
			o.addProperty("Id", addGroup(i(u, "UserId"), s(q, "GroupName"), Math.max(i(q, "ParentId"), 0), s(q, "Icon")));
			return o;
		});
		h.put("Device/PersonDeviceList", q -> {
			JsonObject u = me(q);
			if (u == null) {
				return r(1000);
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject bd : all(binds, "UserId", s(u, "UserId"))) {
				JsonObject g = groupOf(i(bd, "UserGroupId"));
				if (i(q, "GroupId") <= 0 || g != null && i(g, "Id") == i(q, "GroupId")) {
					l.add(dev(watch(i(bd, "DeviceId")), bd, i(u, "UserId")));
				}
			}
			return list(l, 100);
		});
		h.put("Device/CheckDevice", q -> {
			JsonObject w = find(watches, "SerialNumber", s(q, "SerialNumber")), u = me(q);
			if (w == null) {
				return r(1101);
			}
			JsonObject o = r(u != null && bind(i(u, "UserId"), i(w, "Id")) != null ? 1102 : owner(w) != null ? 1107 : w.has("SecurityCode") ? 3900 : 0);
			o.add("DeviceId", w.get("Id"));
			o.add("DeviceModel", w.get("TypeValue"));
			o.addProperty("NeedPhone", !s(w, "Sim").isEmpty());
			return o;
		});
		h.put("Device/CheckSecurityCode", q -> {
			JsonObject w = q.has("DeviceId") ? watch(i(q, "DeviceId")) : find(watches, "SerialNumber", s(q, "SerialNumber"));
			return r(w == null ? 1101 : s(w, "SecurityCode").equals(s(q, "SecurityCode")) ? 0 : 3900);
		});
		h.put("Device/AddDeviceToUserGroup", q -> {
			JsonObject w = watch(i(q, "DeviceId")), u = me(q);
			if (w == null) {
				return r(1101);
			}
			if (u == null) {
				return r(1000);
			}
			if (bind(i(u, "UserId"), i(w, "Id")) != null) {
				return r(1100);
			}
			JsonObject nb = pick(q, "DeviceId"), ow = owner(w);
			nb.addProperty("RelationName", s(q, "RelationName"));
			nb.addProperty("RelationPhone", s(q, "RelationPhone"));
			nb.add("UserId", u.get("UserId"));
			nb.add("UserGroupId", q.get("GroupId"));
			nb.addProperty("IsAdmin", ow == null);
			if (ow == null) {
				binds.add(nb);
				return r(0);
			}
			nb.addProperty("RequestId", ++seq);
			nb.addProperty("Info", s(q, "info"));
			nb.addProperty("Status", 0);
			requests.add(nb);
			msg("u" + s(ow, "UserId"), "Request", s(u, "Username") + " asks to follow " + s(w.getAsJsonObject("Profile"), "Nickname") + ": " + s(q, "info"), w, time(System.currentTimeMillis())).add("RequestId", nb.get("RequestId"));
			return r(1500);
		});
		h.put("Device/Process", q -> {
			JsonObject rq = find(requests, "RequestId", i(q, "RequestId"));
			if (rq == null || i(rq, "Status") != 0) {
				return r(FAIL);
			}
			boolean ok = i(q, "TypeId") == 1;
			rq.addProperty("Status", ok ? 1 : 2);
			if (ok && bind(i(rq, "UserId"), i(rq, "DeviceId")) == null) {
				binds.add(pick(rq, "DeviceId", "RelationName", "RelationPhone", "UserId", "UserGroupId", "IsAdmin"));
			}
			JsonObject w = watch(i(rq, "DeviceId"));
			msg("u" + s(rq, "UserId"), "Request", "Request to follow " + s(w.getAsJsonObject("Profile"), "Nickname") + (ok ? " agreed" : " refused"), w, time(System.currentTimeMillis()));
			return r(0);
		});
		h.put("Device/ShareList", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject bd : all(binds, "DeviceId", i(q, "DeviceId"))) {
				JsonObject o = pick(bd, "UserId", "DeviceId", "UserGroupId", "RelationName", "RelationPhone", "IsAdmin"), u = find(users, "UserId", s(bd, "UserId"));
				o.add("LoginName", u.get("LoginName"));
				o.add("Avatar", u.get("Avatar"));
				l.add(o);
			}
			return list(l, 100);
		});
		h.put("Device/RemoveShare", q -> {
			JsonObject bd = bind(i(q, "UserId"), i(q, "DeviceId"));
			if (bd == null) {
				return r(FAIL);
			}
			binds.removeAll(b(bd, "IsAdmin") ? all(binds, "DeviceId", s(bd, "DeviceId")) : Arrays.asList(bd));
			return r(0);
		});
		h.put("Device/UpdateRelationName", q -> {
			JsonObject bd = bind(i(q, "UserId"), i(q, "DeviceId"));
			if (bd == null) {
				return r(FAIL);
			}
			bd.add("RelationName", q.get("RelationName"));
			return r(0);
		});
		h.put("Device/GetPersonProfile", q -> {
			JsonObject w = watch(i(q, "DeviceId"));
			if (w == null) {
				return r(FAIL);
			}
			JsonObject it = w.getAsJsonObject("Profile").deepCopy();
			it.add("DeviceID", w.get("Id"));
			it.add("UserId", q.get("UserId"));
			it.add("Sim", w.get("Sim"));
			return r(0, "Item", it);
		});
		h.put("Device/SavePersonProfile", q -> {
			JsonObject it = q.getAsJsonObject("Item"), w = watch(i(it, "DeviceID"));
			if (w == null) {
				return r(FAIL);
			}
			JsonObject p = w.getAsJsonObject("Profile");
			for (String k : new String[]{"Nickname", "Height", "Weight", "Grade", "Birthday", "Gender"}) {
				if (it.has(k)) {
					p.add(k, it.get(k));
				}
			}
			if (it.has("Sim")) {
				w.add("Sim", it.get("Sim"));
			}
			p.addProperty("Avatar", img(s(it, "Avatar"), s(p, "Avatar"), "d" + s(w, "Id")));
			return r(0);
		});

		h.put("Command/CommandList", q -> {
			JsonObject w = watch(i(q, "DeviceId"));
			return w == null ? r(FAIL) : list(commands(w), 100);
		});
		h.put("Command/SendCommand", q -> {
			JsonObject w = watch(i(q, "DeviceId"));
			String c = s(q, "CmdCode");
			if (w == null) {
				return r(FAIL);
			}
			if (i(w, "Status") == 0) {
				return r(1800);
			}
			if (c.equals("0072") && mainPhone(w).isEmpty()) {
				return r(2200);
			}
			if (!c.equals("0039") && !c.equals("0072") && find(commands(w), "Code", c) == null) {
				return r(1802);
			}
			cmds.put(s(w, "Id") + "/" + c, s(q, "Params"));
			return r(0);
		});
		h.put("Command/Languagean", q -> {
			Locale in = Locale.forLanguageTag(s(q, "Language").replace('_', '-'));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("Languages")) {
				JsonObject o = new JsonObject();
				o.add("Value", e);
				o.addProperty("Name", Locale.forLanguageTag(e.getAsString()).getDisplayLanguage(in));
				l.add(o);
			}
			return list(l, 100);
		});
		h.put("Command/TimeZoneList", q -> {
			TreeSet<Integer> offsets = new TreeSet<>();
			for (String id : TimeZone.getAvailableIDs()) {
				offsets.add(TimeZone.getTimeZone(id).getRawOffset() / 60000);
			}
			List<JsonObject> l = new ArrayList<>();
			for (int m : offsets) {
				JsonObject o = new JsonObject();
				o.addProperty("OffsetTime", m % 60 == 0 ? String.valueOf(m / 60) : String.valueOf(m / 60.0));
				o.addProperty("Name", String.format(Locale.ROOT, "GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60));
				l.add(o);
			}
			return list(l, 100);
		});

		h.put("Geofence/GeofenceList", q -> list(all(fences, "DeviceId", i(q, "DeviceId")), 100));
		h.put("Geofence/CreateGeofence", q -> {
			JsonObject f = q.getAsJsonObject("Item").deepCopy();
			if (watch(i(f, "DeviceId")) == null) {
				return r(FAIL);
			}
			f.remove("Token");
			f.addProperty("GeofenceId", ++seq);
			fences.add(f);
			return r(0);
		});
		h.put("Geofence/EditGeofence", q -> {
			JsonObject it = q.getAsJsonObject("Item"), f = find(fences, "GeofenceId", i(it, "GeofenceId"));
			if (f == null) {
				return r(FAIL);
			}
			for (String k : new String[]{"FenceName", "Radius", "Address", "AlarmType", "InUse", "Latitude", "Longitude"}) {
				if (it.has(k)) {
					f.add(k, it.get(k));
				}
			}
			return r(0);
		});
		h.put("Geofence/DeleteGeofence", q -> r(fences.remove(find(fences, "GeofenceId", i(q, "GeofenceId"))) ? 0 : FAIL));
		h.put("Geofence/ChangeFenceStatus", q -> {
			JsonObject f = find(fences, "GeofenceId", i(q, "GeofenceId"));
			if (f == null) {
				return r(FAIL);
			}
			f.addProperty("InUse", b(q, "InUse"));
			return r(0);
		});

		h.put("Location/History", q -> {
			JsonObject w = watch(i(q, "DeviceId"));
			if (w == null) {
				return r(FAIL);
			}
			String a = s(q, "StartTime"), z = s(q, "EndTime");
			int n = i(q, "SelectCount");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : w.getAsJsonArray("Positions")) {
				JsonObject p = e.getAsJsonObject();
				String t = s(p, "Time");
				if (t.compareTo(a) > 0 && (z.isEmpty() || t.compareTo(z) <= 0) && (i(q, "ShowLbs") == 1 || s(p, "DataType").equals("1")) && (n <= 0 || l.size() < n)) {
					l.add(p);
				}
			}
			return list(l, 100);
		});
		h.put("Health/GetHealthForDay", q -> {
			JsonObject w = find(watches, "SerialNumber", s(q, "Imei"));
			if (w == null) {
				return r(1101);
			}
			double off = 0;
			try {
				off = Double.parseDouble(s(q, "TimeOffset"));
			} catch (NumberFormatException e) {
			}
			LocalDate today = LocalDateTime.now(ZoneOffset.UTC).plusMinutes((long) (off * 60)).toLocalDate();
			long d = ChronoUnit.DAYS.between(LocalDate.parse(s(q, "Date").substring(0, 10)), today);
			JsonArray st = w.getAsJsonArray("Steps");
			if (d < 0 || d >= st.size()) {
				return r(2001);
			}
			JsonObject o = r(0);
			o.addProperty("StepsCount", st.get((int) d).getAsString());
			return o;
		});
		h.put("Exception/ExcdeptionListWhitoutCode", q -> {
			JsonObject w = watch(i(q, "Id"));
			List<JsonObject> l = i(q, "TypeID") == 1 ? w == null ? new ArrayList<>() : alarms(w) : all(msgs, "To", "u" + i(q, "Id"));
			if (!s(q, "DataCode").isEmpty()) {
				l = all(l, "DataCode", s(q, "DataCode"));
			}
			if (l.isEmpty()) {
				return r(100);
			}
			l.sort((x, y) -> s(y, "Created").compareTo(s(x, "Created")));
			int p = Math.max(i(q, "PageNo"), 1);
			return r(0, "Items", arr(l.subList(Math.min((p - 1) * 10, l.size()), Math.min(p * 10, l.size()))));
		});

		h.put("Voice/VoiceUpload", q -> {
			JsonObject u = me(q), w = find(watches, "SerialNumber", s(q, "SerialNumber"));
			if (u == null || w == null) {
				return r(FAIL);
			}
			JsonObject v = pick(q, "Long", "IdentityID");
			v.addProperty("FileId", ++seq);
			files.put("v" + seq + ".amr", Base64.getMimeDecoder().decode(s(q, "Command")));
			v.addProperty("FileUrl", base() + "File/v" + seq + ".amr");
			v.add("UserId", u.get("UserId"));
			v.add("Avatar", u.get("Avatar"));
			v.addProperty("SourceType", "4");
			v.addProperty("IsRead", false);
			v.addProperty("Created", s(q, "VoiceTime").isEmpty() ? time(System.currentTimeMillis()) : s(q, "VoiceTime"));
			v.add("Imei", w.get("SerialNumber"));
			voices.add(v);
			return r(0);
		});
		h.put("Voice/VoiceFileListByTime", q -> {
			List<JsonObject> l = all(voices, "Imei", s(q, "Imei"));
			int n = Math.max(i(q, "pageCount"), 1), to = Math.max(l.size() - (Math.max(i(q, "pageNo"), 1) - 1) * n, 0);
			return r(0, "Items", arr(l.subList(Math.max(to - n, 0), to)));
		});
		h.put("Voice/GetVoice", q -> {
			JsonObject v = find(voices, "FileId", i(q, "FileId"));
			return v == null ? r(FAIL) : r(0, "Items", arr(Arrays.asList(v)));
		});
		h.put("Voice/UpdateFileForRead", q -> {
			JsonObject v = find(voices, "FileId", i(q, "FileId"));
			if (v == null) {
				return r(FAIL);
			}
			v.addProperty("IsRead", true);
			return r(0);
		});
	}
}
