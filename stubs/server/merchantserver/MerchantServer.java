/*
 * A small working replacement for the merchant's PHP server, which can't be had. A JDK HttpServer on
 * 127.0.0.1 answers POST /mzone/interface/index.php/<Merchant|MerchantInfo>/<name> as the app calls it:
 * one form field "content" holding the Gson JSON of a model.request object, or a multipart upload with
 * one file part. State is kept in memory, seeded from seed.json with the rows only customers create
 * (orders, claimed coupons and set meals, WiFi connections, ratings, feedback, arrival messages);
 * replies go out through the app's model.response classes. Uploads and the update package are served
 * back by GET under /mzone/files/.
 */
package merchantserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torritix.mzone_wifi_business.model.request.*;
import com.torritix.mzone_wifi_business.model.response.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Emulates the merchant HTTP API with an embedded HttpServer. serve sends each POST under the API
 * prefix to a handler chosen by its "Controller/method" suffix. read turns the request into a Call
 * that holds either the decoded content field or the last uploaded file part. Handlers read and
 * change in-memory tables, which are named lists of JsonObject rows that seed and load fill and
 * that rows and find scan linearly. Every reply wraps a numeric code under the envelope name. Gson
 * maps that wrapper into a response class, or serve writes it out as it is.
 */
public class MerchantServer {
	private static final String API = "/mzone/interface/index.php/";
	private static final String FILES = "/mzone/files/";
	/**
	 * Page size for the paged lists, and the number of merchants listed in the ranking.
	 */
	private static final int PAGE = 10;
	/**
	 * Rows in these tables are keyed by "aid" rather than "id"; add, find and the handlers rely on
	 * this.
	 */
	private static final List<String> AIDS = Arrays.asList("orders", "informs", "coupons_claims", "meals_claims");
	/**
	 * Merchant fields that setBasicInfo may change; load fills any that are missing with "".
	 */
	private static final List<String> PROFILE = Arrays.asList("username", "phone", "address", "label", "color", "logopic", "datumpic", "userad");
	/**
	 * Rating columns averaged by rankingList, which keeps their sums plus a count in an array one
	 * longer than this.
	 */
	private static final String[] SCORES = {"is_dw", "is_fw", "is_xl", "is_hj"};
	/**
	 * Formats months and days without leading zeros; parsing accepts them with or without.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

	private interface Handler {
		Object on(Call c);
	}

	/** One request: the envelope name of its controller, its content field or its uploaded file part. */
	private class Call {
		/**
		 * env is the key the reply is wrapped in; content is set for form posts; part, file and
		 * data are set for multipart posts, which leave content null.
		 */
		String env, content, part, file;
		byte[] data;

		<T> T as(Class<T> type) {
			return gson.fromJson(content, type);
		}
	}

	private final Gson gson = new Gson();
	private final Map<String, Handler> routes = new HashMap<>();
	/**
	 * Child table names come from the seed: an array under a merchant keeps its key, and a deeper
	 * array becomes parent_key, such as coupons_claims.
	 */
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	/**
	 * Uploaded files and the update package, keyed by the name that follows /mzone/files/ in their
	 * URL.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> smsCodes = new HashMap<>();
	/**
	 * Start time in Unix seconds; "ago" offsets in the seed are counted back from it.
	 */
	private final long started = System.currentTimeMillis() / 1000;
	private final Random random = new Random();
	/**
	 * A single counter serves both row ids and upload file prefixes, so the two never reuse a
	 * number.
	 */
	private int seq = 100;
	/**
	 * Volatile because tests call setLatestVersion from their own thread while the server thread
	 * reads it.
	 */
	private volatile int latestVersion;
	private String versionFile;
	private HttpServer server;

	/**
	 * The two picture uploads differ only in the field their URL is returned under: the name of
	 * the uploaded part, or "list".
	 */
	private MerchantServer() {
		routes.put("Merchant/merchantLogo", this::merchantLogo);
		routes.put("MerchantInfo/getBasicInfo", this::getBasicInfo);
		routes.put("Merchant/getVersions", this::getVersions);
		routes.put("Merchant/mRegister", this::mRegister);
		routes.put("Merchant/verifyPhone", this::verifyPhone);
		routes.put("Merchant/forgetPassword", this::forgetPassword);
		routes.put("MerchantInfo/setPassWord", this::setPassWord);
		routes.put("MerchantInfo/setBasicInfo_pic", c -> upload(c, c.part));
		routes.put("MerchantInfo/setBasicInfo", this::setBasicInfo);
		routes.put("MerchantInfo/getWeeklyRecommend", this::getWeeklyRecommend);
		routes.put("MerchantInfo/del_WeeklyRecommend", this::delWeeklyRecommend);
		routes.put("MerchantInfo/setWeeklyRecommend_pic", c -> upload(c, "list"));
		routes.put("MerchantInfo/setWeeklyRecommend", this::setWeeklyRecommend);
		routes.put("MerchantInfo/setCoupons", c -> created(c, "coupons", tree(c.as(ReqSetCoupons.class))));
		routes.put("MerchantInfo/getCoupons", c -> published(c, "coupons", RespGetCoupons.class));
		routes.put("MerchantInfo/setSetMealCoupon", this::setSetMealCoupon);
		routes.put("MerchantInfo/getSetMealCoupon", c -> published(c, "meals", RespGetSetMealCoupon.class));
		routes.put("Merchant/userOrder", this::userOrder);
		routes.put("Merchant/disposeOrder", this::disposeOrder);
		routes.put("Merchant/searchCoupon", this::searchCoupon);
		routes.put("Merchant/couponUse", this::couponUse);
		routes.put("Merchant/userCoupon", this::userCoupon);
		routes.put("Merchant/macWifi", this::macWifi);
		routes.put("Merchant/rankingList", this::rankingList);
		routes.put("Merchant/allFeedback", this::allFeedback);
		routes.put("Merchant/newInform", this::newInform);
		routes.put("Merchant/get_Read", this::getRead);
	}

	/** Starts a fresh server with freshly seeded state; port 0 takes any free port. */
	public static MerchantServer start(int port) {
		MerchantServer s = new MerchantServer();
		try {
			// Seeding happens before the socket is bound, so a missing resource fails start
			// without leaving a port open.
			s.seed();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// One context catches every path; serve chooses between an API handler, a stored file and
		// 404.
		s.server.createContext("/", s::serve);
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).host());
		// Joining its own thread never returns, so main blocks while the server threads run.
		Thread.currentThread().join();
	}

	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Drops all state and seeds it anew, so that tests can share one server. */
	public void reset() {
		tables.clear();
		files.clear();
		smsCodes.clear();
		// Restarting the counter makes ids and file names after a reset match those of a fresh
		// server.
		seq = 100;
		try {
			seed();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setLatestVersion(int versions) {
		latestVersion = versions;
	}

	/** Drops the merchants' ratings, as if their customers had rated nothing yet. */
	public void dropRatings(String... mids) {
		for (String mid : mids) {
			table("ratings").removeAll(rows("ratings", "mid", mid));
		}
	}

	// ---- transport ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// h stays null for paths outside the API prefix and for unknown methods.
		Handler h = path.startsWith(API) ? routes.get(path.substring(API.length())) : null;
		// Non-file paths give "", which is never a key in files, so they end in 404.
		String name = path.startsWith(FILES) ? path.substring(FILES.length()) : "";
		byte[] out = new byte[0];
		int status = 200;
		try {
			// API routes answer only POST; a GET to one falls through to the file lookup and gets
			// 404.
			if (h != null && "POST".equals(ex.getRequestMethod())) {
				out = gson.toJson(h.on(read(ex, path))).getBytes(UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else if (files.containsKey(name)) {
				out = files.get(name);
				ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
						: name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
			} else {
				status = 404;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
		}
		// A length of -1 tells HttpExchange there is no body; 0 would mean a chunked body of
		// unknown length.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Call read(HttpExchange ex, String path) throws IOException {
		Call c = new Call();
		// MerchantInfo controllers wrap replies in "MerchantInfo"; every other controller uses
		// "Common".
		c.env = path.contains("/MerchantInfo/") ? "MerchantInfo" : "Common";
		byte[] body = ex.getRequestBody().readAllBytes();
		// valueOf turns a missing header into "null", which is handled as a form post.
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			// The body delimiter is "--" plus the boundary parameter with its quotes removed; for
			// the RequestParams boundary this gives six leading dashes.
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			// ISO-8859-1 maps each byte to one char and back, so binary file content survives the
			// split and getBytes unchanged.
			for (String p : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = p.indexOf("\r\n\r\n");
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(p);
				// The leading "; " or space keeps the pattern from matching inside filename=.
				Matcher part = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(p);
				// Only parts whose filename appears before the blank line are taken, so text parts
				// are skipped; when several files arrive, the last one wins.
				if (h > 0 && file.find() && file.start() < h && part.find()) {
					c.part = part.group(1);
					c.file = file.group(1);
					// The content runs from just after the blank line up to the CRLF that comes
					// before the next delimiter.
					c.data = p.substring(h + 4, p.length() - 2).getBytes(ISO_8859_1);
				}
			}
		} else {
			for (String kv : new String(body, UTF_8).split("&")) {
				// Only the content field is read, and the last one wins; URLDecoder also turns '+'
				// into a space.
				if (kv.startsWith("content=")) {
					c.content = URLDecoder.decode(kv.substring(8), UTF_8);
				}
			}
		}
		return c;
	}

	// ---- state ----

	private void seed() throws IOException {
		JsonObject s;
		try (InputStream in = getClass().getResourceAsStream("seed.json")) {
			s = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		}
		JsonObject v = s.getAsJsonObject("version");
		latestVersion = v.get("versions").getAsInt();
		versionFile = str(v, "file");
		// The update package is loaded from a resource with the same name it is served under, so
		// ver_file points at it.
		try (InputStream in = getClass().getResourceAsStream(versionFile)) {
			files.put(versionFile, in.readAllBytes());
		}
		for (JsonElement m : s.getAsJsonArray("merchants")) {
			load("merchants", m.getAsJsonObject());
		}
	}

	/** Adds a seed row; times are given as days before start, nested arrays are the rows that belong to it. */
	private void load(String table, JsonObject row) {
		// "ago" is a number of days, possibly fractional, before start; 1.5 gives started minus
		// 129600 seconds.
		if (row.has("ago")) {
			row.addProperty("posttime", daysAgo(row.remove("ago")));
		}
		// "from" and "to" are day offsets from today, stored as dates; a row with "from" must also
		// have "to".
		if (row.has("from")) {
			row.addProperty("posttime", LocalDate.now().plusDays(row.remove("from").getAsLong()).format(DAY));
			row.addProperty("endtime", LocalDate.now().plusDays(row.remove("to").getAsLong()).format(DAY));
		}
		if (table.equals("merchants")) {
			for (String k : PROFILE) {
				if (!row.has(k)) {
					row.addProperty(k, "");
				}
			}
		} else if (table.endsWith("_claims")) {
			// utime holds the Unix seconds of use, or "0" for an unused claim, which couponUse and
			// userCoupon check.
			row.addProperty("utime", row.has("used") ? daysAgo(row.remove("used")) : "0");
		}
		// The row is added first so that it has an id to pass down to its children.
		add(table, row);
		// A copy of the keys is iterated because child arrays are removed from the row during the
		// loop.
		for (String k : new ArrayList<>(row.keySet())) {
			// A set meal's "details" array is data inside the row, not a child table.
			if (row.get(k).isJsonArray() && !k.equals("details")) {
				for (JsonElement e : row.remove(k).getAsJsonArray()) {
					// Children of a merchant get "mid"; children of deeper rows get "pid"; either
					// way the value is the parent's id.
					e.getAsJsonObject().add(table.equals("merchants") ? "mid" : "pid", row.get("id"));
					load(table.equals("merchants") ? k : table + "_" + k, e.getAsJsonObject());
				}
			}
		}
	}

	private String daysAgo(JsonElement days) {
		// Truncates to whole seconds and stores the value as a string, as the other time fields
		// are.
		return String.valueOf(started - (long) (days.getAsDouble() * 86400));
	}

	private JsonObject add(String table, JsonObject row) {
		String key = AIDS.contains(table) ? "aid" : "id";
		// Rows that bring their own key keep it; no check is made for duplicates.
		if (!row.has(key)) {
			row.addProperty(key, String.valueOf(seq++));
		}
		table(table).add(row);
		return row;
	}

	private List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : table(table)) {
			// A null value matches nothing, and values are compared as strings, so a numeric JSON
			// id matches its text form.
			if (value != null && value.equals(str(r, key))) {
				l.add(r);
			}
		}
		return l;
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private static String str(JsonObject r, String key) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static List<JsonObject> newest(List<JsonObject> l, String key) {
		// Sorts in place, newest first; the key must hold an integer string.
		l.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(str(r, key))).reversed());
		return l;
	}

	private static List<JsonObject> page(List<JsonObject> l, int page, int size) {
		// Pages start at 1, and zero or negative pages read as page 1; with 25 rows and size 10,
		// page 3 holds rows 20 to 24 and page 4 is empty.
		int from = Math.max(0, (page - 1) * size);
		return from >= l.size() ? Collections.<JsonObject>emptyList() : l.subList(from, Math.min(l.size(), from + size));
	}

	// ---- replies ----

	private JsonObject reply(Call c, int code) {
		// Gives {env: {"code": code}}.
		JsonObject body = new JsonObject(), r = new JsonObject();
		body.addProperty("code", code);
		r.add(c.env, body);
		return r;
	}

	private static JsonObject in(JsonObject reply) {
		// Returns the body inside the single envelope entry.
		return reply.entrySet().iterator().next().getValue().getAsJsonObject();
	}

	private JsonObject tree(Object o) {
		return gson.toJsonTree(o).getAsJsonObject();
	}

	private Object reply(Call c, Class<?> type, String key, Object value) {
		JsonObject r = reply(c, 1);
		in(r).add(key, gson.toJsonTree(value));
		// Fields that the response class does not declare are dropped by this Gson round trip.
		return gson.fromJson(r, type);
	}

	/** Common list pages: an empty page is code 410. */
	private Object paged(Call c, Class<?> type, List<JsonObject> l, int page) {
		List<JsonObject> p = page(l, page, PAGE);
		return p.isEmpty() ? reply(c, 410) : reply(c, type, "list", p);
	}

	// ---- account ----

	private Object merchantLogo(Call c) {
		ReqMerchantLogo q = c.as(ReqMerchantLogo.class);
		JsonObject m = find("merchants", "phone", q.phone);
		// The password is compared ignoring case; 412 means an unknown phone or a wrong password.
		if (m == null || !q.password.equalsIgnoreCase(str(m, "password"))) {
			return reply(c, 412);
		}
		// Reads the reviewed flag that seed rows and mRegister set; a known but unreviewed
		// merchant gets 413.
		return m.get("reviewed").getAsBoolean() ? midOf(c, m) : reply(c, 413);
	}

	private Object midOf(Call c, JsonObject m) {
		JsonObject list = new JsonObject();
		list.add("mid", m.get("id"));
		return reply(c, RespMerchantLogo.class, "list", list);
	}

	private Object getBasicInfo(Call c) {
		JsonObject m = find("merchants", "id", c.as(ReqMid.class).mid);
		// The whole merchant row is sent as a one-element list under "value".
		return m == null ? reply(c, 410) : reply(c, RespGetBasicInfo.class, "value", Collections.singletonList(m));
	}

	private Object getVersions(Call c) {
		JsonObject list = new JsonObject();
		list.addProperty("versions", latestVersion);
		list.addProperty("ver_file", host() + FILES + versionFile);
		return reply(c, RespGetVersions.class, "list", list);
	}

	private Object mRegister(Call c) {
		ReqmRegister q = c.as(ReqmRegister.class);
		// 409 means the phone is already registered.
		if (find("merchants", "phone", q.phone) != null) {
			return reply(c, 409);
		}
		JsonObject m = tree(q);
		if (m.has("color_val")) {
			m.add("color", m.remove("color_val"));
		}
		// No route sets this flag back to true, so accounts made here get 413 at login.
		m.addProperty("reviewed", false);
		// load fills in the missing profile fields and gives the row its new id.
		load("merchants", m);
		return midOf(c, m);
	}

	private Object verifyPhone(Call c) {
		String phone = c.as(ReqVerifyPhone.class).phone;
		// A six-digit code, 100000 to 999999, that is also returned in the reply.
		int code = 100000 + random.nextInt(900000);
		smsCodes.put(phone, code);
		System.out.println("merchant server: SMS code " + code + " for " + phone);
		JsonObject r = reply(c, 1);
		in(r).addProperty("verify", code);
		return r;
	}

	private Object forgetPassword(Call c) {
		ReqForgetPassword q = c.as(ReqForgetPassword.class);
		JsonObject m = find("merchants", "phone", q.phone);
		if (m == null) {
			// 414 means no merchant has this phone.
			return reply(c, 414);
		}
		m.addProperty("password", q.password);
		return reply(c, 1);
	}

	private Object setPassWord(Call c) {
		ReqSetPasswork q = c.as(ReqSetPasswork.class);
		JsonObject m = find("merchants", "id", q.mid);
		if (m == null) {
			return reply(c, 400);
		}
		String old = str(m, "password");
		// 411 means the old password is wrong; 507 means the new one equals the old one, ignoring
		// case.
		if (!old.equalsIgnoreCase(q.oldpassword)) {
			return reply(c, 411);
		}
		if (old.equalsIgnoreCase(q.newpassword)) {
			return reply(c, 507);
		}
		m.addProperty("password", q.newpassword);
		return reply(c, 1);
	}

	// ---- base info and weekly products ----

	private Object upload(Call c, String key) {
		// The counter prefix keeps uploads that share a file name from overwriting each other.
		String name = seq++ + "_" + c.file;
		files.put(name, c.data);
		JsonObject r = reply(c, 1);
		in(r).addProperty(key, host() + FILES + name);
		return r;
	}

	private Object setBasicInfo(Call c) {
		// Parsed as raw JSON, so only fields present in the request are changed.
		JsonObject q = JsonParser.parseString(c.content).getAsJsonObject();
		JsonObject m = find("merchants", "id", str(q, "mid"));
		if (m == null) {
			return reply(c, 400);
		}
		for (Map.Entry<String, JsonElement> e : q.entrySet()) {
			String k = e.getKey().equals("color_val") ? "color" : e.getKey();
			// Only profile fields are copied, so mid, password and reviewed are never changed
			// here.
			if (PROFILE.contains(k)) {
				m.add(k, e.getValue());
			}
		}
		JsonObject r = reply(c, 1);
		// The reply body holds the updated merchant, filtered through the fields of
		// RespGetBasicInfo.Data.
		for (Map.Entry<String, JsonElement> e : tree(gson.fromJson(m, RespGetBasicInfo.Data.class)).entrySet()) {
			in(r).add(e.getKey(), e.getValue());
		}
		return r;
	}

	private Object getWeeklyRecommend(Call c) {
		// Weekly products are tied to their merchant by "userid", not "mid".
		List<JsonObject> l = rows("products", "userid", c.as(ReqGetWeeklyRecommend.class).mid);
		for (JsonObject p : l) {
			// sign is written onto the stored row: "1" once endtime is before today, otherwise
			// "0".
			p.addProperty("sign", LocalDate.parse(str(p, "endtime"), DAY).isBefore(LocalDate.now()) ? "1" : "0");
		}
		return l.isEmpty() ? reply(c, 410) : reply(c, RespGetWeeklyRecommend.class, "value", l);
	}

	private Object delWeeklyRecommend(Call c) {
		ReqDelWeeklyRecommend q = c.as(ReqDelWeeklyRecommend.class);
		JsonObject p = find("products", "id", q.id);
		// Deletes only when the product belongs to the requesting merchant; any other case gives
		// 400.
		return p != null && p.get("userid").getAsString().equals(q.userid) && table("products").remove(p) ? reply(c, 1) : reply(c, 400);
	}

	private Object setWeeklyRecommend(Call c) {
		JsonObject p = tree(c.as(ReqSetWeeklyRecommend.class));
		p.add("userid", p.remove("mid"));
		return created(c, "products", p);
	}

	// ---- coupons and set meals ----

	private Object created(Call c, String table, JsonObject row) {
		add(table, row);
		return reply(c, 1);
	}

	private Object setSetMealCoupon(Call c) {
		ReqSetMealCoupon q = c.as(ReqSetMealCoupon.class);
		JsonObject m = tree(q);
		JsonArray details = new JsonArray();
		// Set meal items are stored under the keys details, quantity and price, replacing the
		// request's own details array.
		for (ReqSetMealCoupon.Info i : q.details) {
			JsonObject d = new JsonObject();
			d.addProperty("details", i.name);
			d.addProperty("quantity", i.num);
			d.addProperty("price", i.price);
			details.add(d);
		}
		m.add("details", details);
		return created(c, "meals", m);
	}

	/** The merchant's coupons or set meals, newest first, with inde 1 valid, 2 ending within 3 days, 3 expired. */
	private Object published(Call c, String table, Class<?> type) {
		ReqCoupons q = c.as(ReqCoupons.class);
		List<JsonObject> l = rows(table, "mid", q.mid);
		// rows keeps insertion order, so reversing it puts the newest first.
		Collections.reverse(l);
		JsonObject r = reply(c, 1);
		in(r).addProperty("page", q.page);
		// Rounds up: 21 rows with a page size of 10 give 3 pages.
		in(r).addProperty("allpage", (l.size() + q.pagesize - 1) / q.pagesize);
		JsonArray value = new JsonArray();
		for (JsonObject o : page(l, q.page, q.pagesize)) {
			LocalDate end = LocalDate.parse(str(o, "endtime"), DAY);
			// inde goes on a copy so that it is worked out fresh on each request.
			o = o.deepCopy();
			// An offer ending in 3 days gets 2, and one ending in 4 days gets 1.
			o.addProperty("inde", end.isBefore(LocalDate.now()) ? 3 : end.isAfter(LocalDate.now().plusDays(3)) ? 1 : 2);
			value.add(o);
		}
		// An empty page leaves out "value" entirely rather than sending an empty array.
		if (value.size() > 0) {
			in(r).add("value", value);
		}
		return gson.fromJson(r, type);
	}

	/** A customer's claimed copy of this merchant's coupon (flag 1) or set meal (flag 2), merged with it. */
	private Object searchCoupon(Call c) {
		ReqSearchCoupon q = c.as(ReqSearchCoupon.class);
		boolean coupon = "1".equals(q.flag);
		String kind = coupon ? "coupons" : "meals";
		JsonObject claim = find(kind + "_claims", "number", q.key);
		JsonObject d = claim == null ? null : find(kind, "id", str(claim, "pid"));
		// 401 covers an unknown claim number, a claim with no matching offer, and an offer of
		// another merchant.
		if (d == null || !d.get("mid").getAsString().equals(q.mid)) {
			return reply(c, 401);
		}
		d = d.deepCopy();
		d.add("aid", claim.get("aid"));
		d.add("phone", claim.get("phone"));
		// Coupon and set meal replies name the claim number and use time differently.
		d.add(coupon ? "numbers" : "reelnum", claim.get("number"));
		d.add(coupon ? "utime" : "use_time", claim.get("utime"));
		return reply(c, coupon ? RespSearchCoupon.class : RespSearchTaoCan.class, "list", d);
	}

	private Object couponUse(Call c) {
		ResCouponUse q = c.as(ResCouponUse.class);
		JsonObject claim = find(("1".equals(q.flag) ? "coupons" : "meals") + "_claims", "aid", q.aid);
		// 400 means the claim is unknown or already used; any utime other than "0" counts as used.
		if (claim == null || !"0".equals(str(claim, "utime"))) {
			return reply(c, 400);
		}
		claim.addProperty("utime", String.valueOf(System.currentTimeMillis() / 1000));
		return reply(c, 1);
	}

	private Object userCoupon(Call c) {
		ReqUserCoupon q = c.as(ReqUserCoupon.class);
		boolean coupon = "1".equals(q.flag);
		String kind = coupon ? "coupons" : "meals";
		List<JsonObject> used = new ArrayList<>();
		// Collects used claims across all of this merchant's coupons or set meals.
		for (JsonObject p : rows(kind, "mid", q.mid)) {
			for (JsonObject claim : rows(kind + "_claims", "pid", str(p, "id"))) {
				if (!"0".equals(str(claim, "utime"))) {
					JsonObject u = claim.deepCopy();
					u.add("use_time", claim.get("utime"));
					used.add(u);
				}
			}
		}
		return paged(c, coupon ? RespUserCoupon.class : RespUserTaoCan.class, newest(used, "utime"), q.page);
	}

	// ---- business data ----

	private Object userOrder(Call c) {
		ReqUserOrder q = c.as(ReqUserOrder.class);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows("orders", "mid", q.mid)) {
			// An order's state is 1 when is_dispose is "1", otherwise 2 when is_pass is "1",
			// otherwise 3; a filter of "0" keeps every order.
			String state = "1".equals(str(o, "is_dispose")) ? "1" : "1".equals(str(o, "is_pass")) ? "2" : "3";
			if ("0".equals(q.is_dispose) || state.equals(q.is_dispose)) {
				l.add(o);
			}
		}
		return paged(c, RespUserOrder.class, newest(l, "posttime"), Integer.parseInt(q.page));
	}

	private Object disposeOrder(Call c) {
		ReqDisposeOrder q = c.as(ReqDisposeOrder.class);
		JsonObject o = find("orders", "aid", q.aid);
		if (o == null) {
			return reply(c, 400);
		}
		// Setting is_dispose to "2" moves the order into state 2 or 3, depending on is_pass.
		o.addProperty("is_dispose", "2");
		o.addProperty("is_pass", q.is_pass);
		o.addProperty("pass_cnt", q.pass_cnt);
		return reply(c, 1);
	}

	private Object macWifi(Call c) {
		ReqMacWifi q = c.as(ReqMacWifi.class);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject w : rows("wifi", "mid", q.mid)) {
			long t = Long.parseLong(str(w, "posttime"));
			// Both bounds are inclusive Unix seconds.
			if (t >= Long.parseLong(q.stime) && t <= Long.parseLong(q.utime)) {
				l.add(w);
			}
		}
		// No connections still gives code 1, just without a list, unlike the paged lists, which
		// give 410.
		return l.isEmpty() ? gson.fromJson(reply(c, 1), RespMacWifi.class) : reply(c, RespMacWifi.class, "list", newest(l, "posttime"));
	}

	/** Merchants ranked by the sum of their four average scores; this merchant's scores and place. */
	private Object rankingList(Call c) {
		String mid = c.as(ReqMid.class).mid;
		Map<String, double[]> sums = new LinkedHashMap<>();
		for (JsonObject r : table("ratings")) {
			double[] s = sums.computeIfAbsent(str(r, "mid"), k -> new double[SCORES.length + 1]);
			for (int i = 0; i < SCORES.length; i++) {
				s[i] += r.get(SCORES[i]).getAsDouble();
			}
			// The last slot counts the ratings.
			s[SCORES.length]++;
		}
		List<String> ranked = new ArrayList<>(sums.keySet());
		// Ranks by descending average total: ratings of 4,5,3,4 and 5,5,4,4 give sums of 9,10,7,8
		// and a count of 2, so a key of -17. The sort is stable, so ties keep the order in which
		// merchants were first rated.
		ranked.sort(Comparator.comparingDouble((String m) -> -Arrays.stream(sums.get(m), 0, SCORES.length).sum() / sums.get(m)[SCORES.length]));
		if (ranked.isEmpty()) {
			return reply(c, 410);
		}
		JsonObject own = new JsonObject();
		// A merchant without ratings is placed just after all rated merchants.
		own.addProperty("ranking", ranked.contains(mid) ? ranked.indexOf(mid) + 1 : ranked.size() + 1);
		double[] s = sums.getOrDefault(mid, new double[SCORES.length + 1]);
		for (int i = 0; i < SCORES.length; i++) {
			// Math.max keeps an unrated merchant at 0.0 instead of dividing by zero; Locale.ROOT
			// keeps the decimal point a dot.
			own.addProperty(SCORES[i], String.format(Locale.ROOT, "%.1f", s[i] / Math.max(1, s[SCORES.length])));
		}
		JsonArray mlist = new JsonArray();
		for (int i = 0; i < Math.min(PAGE, ranked.size()); i++) {
			// Every rated mid is expected to be a seeded merchant.
			JsonObject m = find("merchants", "id", ranked.get(i)).deepCopy();
			m.addProperty("ranki", i + 1);
			mlist.add(m);
		}
		JsonObject r = reply(c, 1);
		in(r).add("list", own);
		in(r).add("mlist", mlist);
		return gson.fromJson(r, RespRankingList.class);
	}

	private Object allFeedback(Call c) {
		ReqAllFeedback q = c.as(ReqAllFeedback.class);
		return paged(c, RespAllFeedback.class, newest(rows("feedback", "mid", q.mid), "posttime"), Integer.parseInt(q.page));
	}

	private Object newInform(Call c) {
		ReqNewInform q = c.as(ReqNewInform.class);
		List<JsonObject> l = rows("informs", "mid", q.mid);
		// An is_read filter of "0" keeps all messages; any other value keeps only messages in that
		// state.
		l.removeIf(i -> !"0".equals(q.is_read) && !q.is_read.equals(str(i, "is_read")));
		return paged(c, RespNewInform.class, newest(l, "posttime"), Integer.parseInt(q.page));
	}

	private Object getRead(Call c) {
		JsonObject i = find("informs", "aid", c.as(ReqGetRead.class).aid);
		if (i == null) {
			return reply(c, 400);
		}
		// "2" marks the message as read.
		i.addProperty("is_read", "2");
		return reply(c, 1);
	}
}
