// Stand-in API server of the app (its backend can't be had): a plain Java program on the JDK HTTP server and Gson.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had: one plain program on the JDK's
 * HTTP server and Gson, with its seed data in /standin/seed.json (boards, hot tags, product categories,
 * articles, videos, app config, phone numbers, ads, system messages, two users, a few threads). On
 * 127.0.0.1 it answers:
 * <ul>
 * <li>the API endpoint NetPublicConstant.URL (".../index.php", query l=zh-cn or l=en-us): a form POST with
 * type (the typeKey), api_version, data (the params as JSON, Base64 twice, as ParamDeal writes it) and
 * sign (ParamDeal.getMD5Sign: md5 hex of timestamp + type + data + client id + notify_id). Reply:
 * {"data": base64(base64(INNER))}, INNER = {"code":0,"data":payload}, or {"code":N,"data":"message"};
 * payload keys are the snake_case of the beans' fields, and where the app takes a String the payload is
 * a quoted JSON string;</li>
 * <li>image upload at URL + "/File/upload" (multipart; plain JSON reply) and the stored image at
 * IMAGE_URL + id (URL + "/Picture/index?id=");</li>
 * <li>the device notice server ServerInfoRead reads ("/post/read.php": did, and ac = md5 of the day and
 * hour "%02d%02d"), notices kept per device.</li>
 * </ul>
 * What one request stores, the next one reads. Every reply carries Cache-Control: no-store.
 * Run alone: {@code java -cp <classes>:<gson.jar> standin.ApiServer [port]}.
 */
public class ApiServer {

	/** NetPublicConstant.Client_Id_Value: the client the sign is made for. */
	private static final String CLIENT_ID = "sunsunhome_android";
	private static final String[] TABLES = {"users", "sms", "sessions", "boards", "hot_tags", "threads", "posts",
			"comments", "likes", "favorites", "reports", "messages", "logs", "device_logs", "suggestions", "categories",
			"articles", "videos", "config", "phones", "ads", "notices", "images"};
	private static final Gson GSON = new Gson();
	private static final Random RANDOM = new Random();
	private static ApiServer running;

	private final HttpServer http;
	private final String base;
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private final Map<String, byte[]> imageData = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();
	private boolean en;

	/** Starts the server on a free 127.0.0.1 port (once; later calls return it) and points the app at it. */
	public static synchronized ApiServer start() {
		try {
			if (running == null) {
				running = new ApiServer(0, true);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("sunsunhome.api.url", running.url());
		System.setProperty("sunsunhome.notice.url", running.base);
		return running;
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
		System.out.println("Stand-in API server: -Dsunsunhome.api.url=" + server.url() + " -Dsunsunhome.notice.url=" + server.base);
	}

	private ApiServer(int port, boolean daemon) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		reset();
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-api");
			t.setDaemon(daemon);
			return t;
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it.
		Thread starter = new Thread(http::start);
		starter.setDaemon(daemon);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- accessors for tests

	/** The API endpoint (what NetPublicConstant.URL becomes). */
	public String url() {
		return base + "/index.php";
	}

	/** Base of the notice server (what ServerInfoRead's host becomes). */
	public String noticeUrl() {
		return base;
	}

	/** The last SMS code sent to a phone, or null. */
	public synchronized String lastSmsCode(String mobile) {
		JsonObject row = null;
		for (JsonObject r : where("sms", r -> s(r, "mobile").equals(mobile))) {
			row = r;
		}
		return row == null ? null : s(row, "code");
	}

	/** The user with this phone or user name (a copy), or null. */
	public synchronized JsonObject user(String phone) {
		JsonObject u = userByName(phone);
		return u == null ? null : u.deepCopy();
	}

	/** Copies of the rows of a table (users, sessions, threads, posts, comments, likes, favorites, reports, logs, ...). */
	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : db.get(table)) {
			out.add(r.deepCopy());
		}
		return out;
	}

	public synchronized void addNotice(String did, String tm, String body) {
		db.get("notices").add(obj("did", did, "tm", tm, "body", body));
	}

	public synchronized void setConfig(String name, String value) {
		db.get("config").removeIf(r -> s(r, "name").equals(name));
		db.get("config").add(obj("name", name, "value", value));
	}

	/** Forgets everything stored and loads the seed data again. */
	public synchronized void reset() {
		db.clear();
		imageData.clear();
		counters.clear();
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				ApiServer.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (String t : TABLES) {
			List<JsonObject> rows = new ArrayList<>();
			if (seed.has(t)) {
				for (JsonElement e : seed.getAsJsonArray(t)) {
					JsonObject r = JsonParser.parseString(e.toString().replace("{base}", base)).getAsJsonObject();
					rows.add(r);
				}
			}
			db.put(t, rows);
		}
		for (JsonObject r : db.get("images")) {
			imageData.put(s(r, "id"), Base64.getDecoder().decode(s(r, "data")));
			r.remove("data");
		}
		seedCounter("uid", "users", "uid");
		seedCounter("tid", "threads", "tid");
		seedCounter("pid", "threads", "pid");
		seedCounter("pid", "posts", "pid");
		seedCounter("cid", "comments", "id");
		seedCounter("img", "images", "id");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				en = "en-us".equals(query.get("l"));
				if (path.endsWith("/File/upload")) {
					upload(ex, body);
				} else if (path.endsWith("/Picture/index")) {
					byte[] img = imageData.get(query.get("id"));
					JsonObject row = find("images", "id", query.get("id"));
					reply(ex, img == null ? 404 : 200, row == null ? "text/plain" : s(row, "content_type"), img == null ? new byte[0] : img);
				} else if (path.endsWith("/post/read.php")) {
					notice(ex, form(new String(body, StandardCharsets.UTF_8)));
				} else if (path.endsWith("/index.php")) {
					reply(ex, 200, "application/json; charset=utf-8", api(form(new String(body, StandardCharsets.UTF_8))));
				} else {
					reply(ex, 404, "text/plain", new byte[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private byte[] api(Map<String, String> f) {
		String type = f.getOrDefault("type", ""), data = f.getOrDefault("data", "");
		JsonObject inner = new JsonObject();
		try {
			if (!md5(f.get("timestamp") + type + data + CLIENT_ID + f.get("notify_id")).equals(f.get("sign"))) {
				throw new Fail(1001, t("签名错误", "Bad sign"));
			}
			JsonObject p;
			try {
				Base64.Decoder d = Base64.getMimeDecoder();
				p = JsonParser.parseString(new String(d.decode(d.decode(data)), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail(1003, t("参数错误", "Bad data"));
			}
			inner.add("data", call(type, p));
			inner.addProperty("code", 0);
		} catch (Fail e) {
			inner.addProperty("code", e.code);
			inner.addProperty("data", e.getMessage());
		}
		System.out.println("[standin] " + type + " -> " + inner.get("code"));
		JsonObject outer = new JsonObject();
		outer.addProperty("data", new String(b64(b64(inner.toString().getBytes(StandardCharsets.UTF_8))), StandardCharsets.ISO_8859_1));
		return outer.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- API

	private JsonElement call(String type, JsonObject p) {
		switch (type) {
			// ---- account
			case "BY_Message_send_sms": {
				String m = mobile(p), kind = s(p, "code_type");
				boolean known = userByName(m) != null;
				if (known && (kind.equals("1") || kind.equals("3") || kind.equals("4"))) throw fail("该手机号已注册", "This phone is already registered");
				if (!known && (kind.equals("2") || kind.equals("5"))) throw fail("该手机号未注册", "This phone is not registered");
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				db.get("sms").add(obj("mobile", m, "code", code, "code_type", kind, "time", now(), "used", "0"));
				// No text message goes out here: the code is only printed to standard output and
				// returned as the payload, where a real SMS send would deliver it to the phone;
				// tests can read it back with lastSmsCode().
				System.out.println("[standin SMS to " + m + "] 您的验证码是 " + code + " (code_type " + kind + ")");
				return str(code, code);
			}
			case "BY_User_register": {
				String m = s(p, "username");
				if (!m.matches("1\\d{10}")) throw fail("手机号格式不正确", "Invalid phone number");
				if (userByName(m) != null) throw fail("该手机号已注册", "This phone is already registered");
				checkCode(m, s(p, "code"));
				JsonObject u = newUser(m, password(p, "password"));
				return str(s(u, "uid"), s(u, "uid"));
			}
			case "BY_User_login": {
				JsonObject u = userByName(s(p, "username"));
				if (u == null || !s(u, "password").equals(s(p, "password"))) throw fail("用户名或密码错误", "Wrong user name or password");
				return login(u, "password");
			}
			case "BY_User_loginByCode": {
				JsonObject u = userByName(s(p, "mobile"));
				if (u == null) throw fail("该手机号未注册", "This phone is not registered");
				checkCode(s(p, "mobile"), s(p, "code"));
				return login(u, "sms");
			}
			case "BY_User_findPswByMobile": {
				JsonObject u = userByName(s(p, "mobile"));
				if (u == null) throw fail("该手机号未注册", "This phone is not registered");
				checkCode(s(p, "mobile"), s(p, "code"));
				u.addProperty("password", password(p, "psw"));
				return str("密码重置成功", "Password_reset");
			}
			case "BY_User_updatePassword": {
				JsonObject u = member(s(p, "uid"));
				if (!s(u, "password").equals(s(p, "old_psw"))) throw fail("原密码错误", "Wrong old password");
				u.addProperty("password", password(p, "psw"));
				return str("密码修改成功", "Password_changed");
			}
			case "BY_User_update": {
				JsonObject u = member(s(p, "uid"));
				for (String k : new String[]{"email", "nickname"}) {
					if (p.has(k)) u.addProperty(k, s(p, k));
				}
				return str("修改成功", "Saved");
			}
			case "BY_User_bind": {
				JsonObject u = member(s(p, "uid")), other = userByName(mobile(p));
				if (other != null && other != u) throw fail("该手机号已被绑定", "This phone is bound to another account");
				checkCode(s(p, "mobile"), s(p, "code"));
				u.addProperty("mobile", s(p, "mobile"));
				if (s(u, "username").isEmpty()) u.addProperty("username", s(p, "mobile"));
				if (!s(p, "password").isEmpty()) u.addProperty("password", s(p, "password"));
				return str(s(u, "password"), s(u, "password"));
			}
			case "BY_User_changePhone": {
				JsonObject u = member(s(p, "uid"));
				if (!s(u, "password").equals(s(p, "password"))) throw fail("密码错误", "Wrong password");
				if (userByName(mobile(p)) != null) throw fail("该手机号已注册", "This phone is already registered");
				checkCode(s(p, "mobile"), s(p, "code"));
				if (s(u, "username").equals(s(u, "mobile"))) u.addProperty("username", s(p, "mobile"));
				u.addProperty("mobile", s(p, "mobile"));
				return str("更换成功", "Changed");
			}
			case "BY_QQ_login": {
				// The QQ access token stands for the QQ account (the real server would ask QQ for it).
				String token = s(p, "access_token");
				if (token.isEmpty()) throw fail("QQ授权失败", "QQ authorization failed");
				JsonObject u = find("users", "qq_token", token);
				if (u == null) {
					u = newUser("", "");
					u.addProperty("nickname", "QQ用户" + s(u, "uid"));
					u.addProperty("qq_token", token);
				}
				return login(u, "qq");
			}
			case "BY_QQ_bind": {
				JsonObject u = member(s(p, "uid")), other = find("users", "qq_openid", s(p, "openid"));
				if (s(p, "openid").isEmpty() || (other != null && other != u)) throw fail("QQ绑定失败", "QQ binding failed");
				u.addProperty("qq_openid", s(p, "openid"));
				return str("绑定成功", "Bound");
			}
			case "BY_Weixin2_login": {
				// The auth code carries the WeChat account before its "_" (the real server would trade it with WeChat).
				if (s(p, "code").isEmpty()) throw fail("微信授权失败", "WeChat authorization failed");
				String openid = "wx" + md5(s(p, "code").split("_")[0]).substring(0, 16);
				JsonObject u = find("users", "wxopenid", openid);
				if (u == null) {
					u = newUser("", "");
					u.addProperty("nickname", "微信用户" + s(u, "uid"));
					u.addProperty("wxopenid", openid);
				}
				return login(u, "weixin");
			}
			case "BY_Message_query": {
				String uid = s(p, "uid"), kind = s(p, "msg_type");
				List<JsonObject> rows = where("messages", r -> (s(r, "uid").equals("0") || s(r, "uid").equals(uid))
						&& (kind.isEmpty() || s(r, "msg_type").equals(kind)));
				rows.sort(by("create_time").reversed());
				return array(rows, r -> copy(r, "msg_id", "create_time", "title", "summary"));
			}
			// ---- app data
			case "BY_Config_app":
				return array(db.get("config"), r -> copy(r, "name", "value"));
			case "BY_Supplement_config": {
				JsonObject o = new JsonObject();
				for (JsonObject r : db.get("phones")) o.add(s(r, "name"), copy(r, "name", "value"));
				return o;
			}
			case "BY_Picture_getURL":
				return array(where("ads", r -> s(r, "position").equals(s(p, "position"))), r -> {
					JsonObject o = copy(r, "position", "title", "url");
					o.addProperty("img_url", imageUrl(s(r, "img")));
					return o;
				});
			case "BY_Log_add":
				return keep("logs", p, "notes_name", "notes");
			case "BY_Log_deviceLog":
				return keep("device_logs", p, "did", "type", "log", "context");
			case "BY_Suggest_add":
				if (s(p, "text").trim().isEmpty()) throw fail("请输入反馈内容", "Please write your feedback");
				keep("suggestions", p, "uid", "mobile", "text");
				return str("反馈成功", "Thank_you");
			// ---- product centre
			case "BY_ProductCenter_onecate":
				return array(where("categories", r -> s(r, "parentid").equals("0")), this::category);
			case "BY_ProductCenter_twocate":
				if (find("categories", "id", s(p, "parentid")) == null) throw fail("分类不存在", "No such category");
				return array(where("categories", r -> s(r, "parentid").equals(s(p, "parentid"))), this::category);
			case "BY_ProductCenter_instruction":
			case "BY_ProductCenter_videoexplain": {
				List<JsonObject> rows = where(type.endsWith("instruction") ? "articles" : "videos",
						r -> !p.has("post_category") || s(r, "post_category").equals(s(p, "post_category")));
				JsonObject page = page(rows, p, "curpage", "pagesize", false, r -> {
					JsonObject o = copy(r, "id", "post_category", "post_title", "post_excerpt", "post_date");
					o.addProperty("thumb", imageUrl(s(r, "thumb")));
					return o;
				});
				return page.getAsJsonArray("list");
			}
			// ---- forum
			case "BY_BbsFavorite_query": {
				JsonObject u = find("users", "uid", s(p, "uid"));
				String fup = p.has("fup") ? s(p, "fup") : "1";
				JsonArray follows = u != null && u.has("follows") ? u.getAsJsonArray("follows") : null;
				return page(where("boards", r -> s(r, "fup").equals(fup) && (follows == null || follows.contains(r.get("fid")))),
						p, "", "", false, r -> copy(r, "fid", "name", "fup"));
			}
			case "BY_BbsUserCenter_hotRecommend":
				return page(db.get("hot_tags"), p, "", "", false, r -> copy(r, "fid", "name"));
			case "BY_ForumThread_query": {
				List<JsonObject> rows = threads(r -> p.has("name") ? s(r, "subject").contains(s(p, "name"))
						: (!p.has("fid") || s(r, "fid").equals(s(p, "fid"))) && (!p.has("stick") || s(r, "stick").equals(s(p, "stick")))
						&& (!s(p, "digest").equals("1") || s(r, "digest").equals("1")));
				return page(rows, p, "page_no", "page_size", false, r -> threadRow(r, ""));
			}
			case "BY_BbsFavorite_searchcard": {
				String name = s(p, "name");
				List<JsonObject> rows = threads(r -> s(p, "ttype").equals("2")
						? s(r, "author").contains(name) || s(userInfo(s(r, "author_id"), ""), "nickname").contains(name)
						: s(r, "subject").contains(name));
				return page(rows, p, "page_no", "page_size", false, r -> threadRow(r, ""));
			}
			case "BY_ForumPost_threaddetail": {
				JsonObject t = thread(p);
				t.addProperty("views", String.valueOf(num(t, "views", 0) + 1));
				return threadRow(t, s(p, "uid"));
			}
			case "BY_ForumPost_cardreply": {
				JsonObject t = thread(p);
				List<JsonObject> rows = replies(t);
				if (s(p, "only").equals("1")) rows.removeIf(r -> !s(r, "writer_id").equals(s(t, "author_id")));
				return page(rows, p, "curpage", "pagesize", false, r -> r);
			}
			case "BY_ForumPost_commentQuery": {
				List<JsonObject> rows = where("comments", r -> s(r, "pid").equals(s(p, "pid")));
				rows.sort(by("dateline").thenComparing(by("id")));
				return page(rows, p, "curpage", "pagesize", false, r -> {
					JsonObject o = copy(r, "id", "tid", "pid", "comment", "author", "author_id", "dateline");
					o.addProperty("dateline_show", show(s(r, "dateline")));
					o.add("user_info", userInfo(s(r, "author_id"), s(r, "author")));
					return o;
				});
			}
			case "BY_ForumThread_add": {
				JsonObject u = member(s(p, "author_id"));
				if (find("boards", "fid", s(p, "fid")) == null) throw fail("版块不存在", "No such board");
				if (s(p, "subject").trim().isEmpty()) throw fail("请输入标题", "Please enter a title");
				JsonObject t = obj("tid", newId("tid"), "fid", s(p, "fid"), "pid", newId("pid"), "typeid", s(p, "typeid"),
						"subject", s(p, "subject"), "author", author(p, u), "author_id", s(u, "uid"), "message", s(p, "message"),
						"digest", "0", "stick", "0", "views", "0", "dateline", now());
				t.add("img", ids(s(p, "attachments")));
				db.get("threads").add(t);
				return str("发表成功", "Posted");
			}
			case "BY_ForumThread_delete": {
				JsonObject t = thread(p);
				mine(t, member(s(p, "uid")));
				db.get("threads").remove(t);
				for (String table : new String[]{"posts", "comments", "likes", "favorites"}) {
					db.get(table).removeIf(r -> s(r, "tid").equals(s(t, "tid")));
				}
				return str("删除成功", "Deleted");
			}
			case "BY_ForumThread_like": {
				JsonObject t = thread(p), u = member(s(p, "uid"));
				if (!where("likes", r -> s(r, "tid").equals(s(t, "tid")) && s(r, "uid").equals(s(u, "uid"))).isEmpty())
					throw fail("已经点赞过了", "Already_liked");
				db.get("likes").add(obj("tid", s(t, "tid"), "uid", s(u, "uid"), "time", now()));
				return str("点赞成功", "Liked");
			}
			case "BY_ForumThread_favorites": {
				JsonObject t = thread(p), u = member(s(p, "uid"));
				List<JsonObject> fav = where("favorites", r -> s(r, "tid").equals(s(t, "tid")) && s(r, "uid").equals(s(u, "uid")));
				if (s(p, "favorite_value").equals("1")) {
					if (!fav.isEmpty()) throw fail("已经收藏过了", "Already_in_favourites");
					db.get("favorites").add(obj("tid", s(t, "tid"), "uid", s(u, "uid"), "time", now()));
					return str("收藏成功", "Added_to_favourites");
				}
				if (fav.isEmpty()) throw fail("还没有收藏", "Not_in_favourites");
				db.get("favorites").removeAll(fav);
				return str("取消收藏成功", "Removed_from_favourites");
			}
			case "BY_ForumThread_getFavorites": {
				String uid = s(member(s(p, "uid")), "uid");
				List<JsonObject> rows = where("favorites", r -> s(r, "uid").equals(uid) && find("threads", "tid", s(r, "tid")) != null);
				rows.sort(by("time").reversed());
				return page(rows, p, "page_no", "page_size", true, r -> {
					JsonObject o = threadRow(find("threads", "tid", s(r, "tid")), uid);
					o.addProperty("create_time", s(r, "time"));
					return o;
				});
			}
			case "BY_ForumPost_reply": {
				JsonObject t = thread(p), u = member(s(p, "author_id"));
				if (s(p, "message").trim().isEmpty() && s(p, "attachments").isEmpty()) throw fail("请输入内容", "Please write something");
				JsonObject post = obj("pid", newId("pid"), "tid", s(t, "tid"), "fid", s(t, "fid"), "author", author(p, u),
						"author_id", s(u, "uid"), "message", s(p, "message"), "dateline", now());
				post.add("img", ids(s(p, "attachments")));
				db.get("posts").add(post);
				return str("回帖成功", "Replied");
			}
			case "BY_ForumPost_replyPost": {
				JsonObject t = thread(p), u = member(s(p, "author_id"));
				if (target(s(p, "pid")) == null) throw fail("回复不存在", "No such reply");
				if (s(p, "comment").trim().isEmpty()) throw fail("请输入内容", "Please write something");
				db.get("comments").add(obj("id", newId("cid"), "tid", s(t, "tid"), "pid", s(p, "pid"), "comment", s(p, "comment"),
						"author", author(p, u), "author_id", s(u, "uid"), "dateline", now()));
				return str("评论成功", "Commented");
			}
			case "BY_ForumPost_Delete": {
				JsonObject post = find("posts", "pid", s(p, "pid"));
				if (post == null) throw fail("回复不存在", "No such reply");
				mine(post, member(s(p, "uid")));
				db.get("posts").remove(post);
				db.get("comments").removeIf(r -> s(r, "pid").equals(s(post, "pid")));
				return str("删除成功", "Deleted");
			}
			case "BY_ForumPost_DeleteComment": {
				JsonObject c = find("comments", "id", s(p, "id"));
				if (c == null) throw fail("评论不存在", "No such comment");
				mine(c, member(s(p, "uid")));
				db.get("comments").remove(c);
				return str("删除成功", "Deleted");
			}
			case "BY_CoreReport_bbsReport":
				thread(p);
				member(s(p, "op_uid"));
				keep("reports", p, "tid", "fid", "pid", "uid", "username", "op_uid");
				return str("举报成功", "Reported");
			// ---- user centre
			case "BY_BbsUserCenter_trueQueryThread": {
				String uid = s(member(s(p, "uid")), "uid");
				return page(threads(r -> s(r, "author_id").equals(uid)), p, "page_no", "page_size", true, r -> threadRow(r, uid));
			}
			case "BY_BbsUserCenter_cardreply":
			case "BY_BbsUserCenter_queryPost": {
				String uid = s(member(s(p, type.endsWith("cardreply") ? "author_id" : "uid")), "uid");
				List<JsonObject> rows = where("posts", r -> s(r, "author_id").equals(uid));
				rows.sort(by("dateline").thenComparing(by("pid")).reversed());
				return page(rows, p, "page_no", "page_size", true, this::myReply);
			}
			case "BY_BbsUserCenter_queryComment":
			case "BY_BbsUserCenter_replyPost": {
				// my comments / comments others made on my replies
				String uid = s(member(s(p, "uid")), "uid");
				boolean mine = type.endsWith("queryComment");
				List<JsonObject> rows = where("comments", r -> target(s(r, "pid")) != null && (mine ? s(r, "author_id").equals(uid)
						: s(target(s(r, "pid")), "author_id").equals(uid) && !s(r, "author_id").equals(uid)));
				rows.sort(by("dateline").thenComparing(by("id")).reversed());
				return page(rows, p, "page_no", "page_size", true,
						r -> exchange(target(s(r, "pid")), r, s(r, "comment"), s(r, "id")));
			}
			case "BY_BbsUserCenter_peopleCommentMy": {
				// replies others made in my threads
				String uid = s(member(s(p, "uid")), "uid");
				List<JsonObject> rows = where("posts", r -> !s(r, "author_id").equals(uid)
						&& s(find("threads", "tid", s(r, "tid")), "author_id").equals(uid));
				rows.sort(by("dateline").thenComparing(by("pid")).reversed());
				return page(rows, p, "page_no", "page_size", true,
						r -> exchange(target(s(find("threads", "tid", s(r, "tid")), "pid")), r, s(r, "message"), s(r, "pid")));
			}
			default:
				throw new Fail(1002, t("未知的接口: ", "Unknown type: ") + type);
		}
	}

	// ---------------------------------------------------------------- image upload and device notices

	private void upload(HttpExchange ex, byte[] body) throws IOException {
		Map<String, Object[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
		JsonObject out = new JsonObject();
		int status = 200;
		try {
			JsonObject u = member(part(parts, "uid"));
			Object[] img = parts.get("image");
			if (img == null || ((byte[]) img[1]).length == 0) throw fail("请选择图片", "No image");
			Matcher m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher((String) img[0]);
			String id = newId("img");
			db.get("images").add(obj("id", id, "uid", s(u, "uid"), "type", part(parts, "type"),
					"content_type", m.find() ? m.group(1) : "image/png", "time", now()));
			imageData.put(id, (byte[]) img[1]);
			if (part(parts, "type").equals("avatar")) u.addProperty("avatar", id);
			out.addProperty("code", 0);
			out.add("data", obj("id", id, "api_img_url", imageUrl(id)));
		} catch (Fail e) {
			status = 400;
			out.addProperty("code", e.code);
			out.addProperty("data", e.getMessage());
		}
		reply(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** read.php: did and ac (md5 of "%02d%02d" day of month and hour; this hour or the last one). */
	private void notice(HttpExchange ex, Map<String, String> f) throws IOException {
		LocalDateTime now = LocalDateTime.now();
		boolean ok = false;
		for (LocalDateTime t : new LocalDateTime[]{now, now.minusHours(1)}) {
			ok |= md5(String.format("%02d%02d", t.getDayOfMonth(), t.getHour())).equals(f.get("ac"));
		}
		JsonArray out = new JsonArray();
		List<JsonObject> rows = where("notices", r -> s(r, "did").equals(f.get("did")));
		if (ok && !rows.isEmpty()) {
			rows.sort(Comparator.comparing((JsonObject r) -> s(r, "tm")).reversed());
			out.add(obj("DID", f.get("did"), "COMMENT", array(rows, r -> copy(r, "tm", "body")).toString()));
		}
		reply(ex, ok ? 200 : 403, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- rows

	private JsonObject threadRow(JsonObject t, String viewer) {
		String tid = s(t, "tid");
		JsonObject o = copy(t, "tid", "fid", "pid", "typeid", "subject", "author", "author_id", "message", "digest", "stick", "views", "dateline");
		o.add("img", t.has("img") ? t.get("img").deepCopy() : new JsonArray());
		o.addProperty("dateline_show", show(s(t, "dateline")));
		o.addProperty("name", s(find("boards", "fid", s(t, "fid")), "name"));
		o.addProperty("replies", String.valueOf(replies(t).size()));
		o.addProperty("likes", String.valueOf(where("likes", r -> s(r, "tid").equals(tid)).size()));
		o.addProperty("head", headUrl(s(t, "author_id")));
		o.add("user_info", userInfo(s(t, "author_id"), s(t, "author")));
		o.addProperty("is_love", where("likes", r -> s(r, "tid").equals(tid) && s(r, "uid").equals(viewer)).isEmpty() ? "0" : "1");
		o.addProperty("fav_status", where("favorites", r -> s(r, "tid").equals(tid) && s(r, "uid").equals(viewer)).isEmpty() ? "0" : "1");
		o.addProperty("thread_author", s(t, "author"));
		o.addProperty("thread_author_id", s(t, "author_id"));
		return o;
	}

	/** The floors of a thread: replies (type 1) and comments on a floor (type 2, author/message = the floor commented on). */
	private List<JsonObject> replies(JsonObject t) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : where("posts", r -> s(r, "tid").equals(s(t, "tid")))) {
			JsonObject o = copy(r, "pid", "tid", "fid", "author", "author_id", "message", "dateline");
			o.addProperty("type", "1");
			o.addProperty("writer_id", s(r, "author_id"));
			o.add("img_id", r.has("img") ? r.get("img").deepCopy() : new JsonArray());
			rows.add(o);
		}
		for (JsonObject c : where("comments", r -> s(r, "tid").equals(s(t, "tid")))) {
			JsonObject target = target(s(c, "pid"));
			if (target == null) continue;
			JsonObject o = copy(target, "pid", "author", "author_id", "message");
			o.addProperty("type", "2");
			o.addProperty("id", s(c, "id"));
			o.addProperty("tid", s(t, "tid"));
			o.addProperty("fid", s(t, "fid"));
			o.addProperty("c_comment", s(c, "comment"));
			o.addProperty("c_author", s(c, "author"));
			o.addProperty("c_author_id", s(c, "author_id"));
			o.addProperty("writer_id", s(c, "author_id"));
			o.addProperty("dateline", s(c, "dateline"));
			o.add("img_id", new JsonArray());
			rows.add(o);
		}
		rows.sort(by("dateline"));
		for (JsonObject o : rows) {
			o.addProperty("head", headUrl(s(o, "writer_id")));
			o.addProperty("dateline_show", show(s(o, "dateline")));
			o.add("user_info", userInfo(s(o, "writer_id"), ""));
		}
		return rows;
	}

	/** A reply (pid) or a thread's own floor (the thread's pid), as author, author_id, message, dateline, position. */
	private JsonObject target(String pid) {
		JsonObject post = find("posts", "pid", pid);
		if (post != null) {
			JsonObject o = copy(post, "pid", "tid", "author", "author_id", "message", "dateline");
			o.addProperty("position", String.valueOf(2 + where("posts", r -> s(r, "tid").equals(s(post, "tid"))
					&& num(r, "pid", 0) < num(post, "pid", 0)).size()));
			return o;
		}
		JsonObject t = find("threads", "pid", pid);
		if (t == null) return null;
		JsonObject o = copy(t, "pid", "tid", "author", "author_id", "message", "dateline");
		o.addProperty("position", "1");
		return o;
	}

	/** A reply of mine, with the thread it answers. */
	private JsonObject myReply(JsonObject post) {
		JsonObject t = find("threads", "tid", s(post, "tid"));
		JsonObject o = threadRow(t, s(post, "author_id"));
		o.addProperty("pid", s(post, "pid"));
		o.addProperty("author_id", s(post, "author_id"));
		o.addProperty("head", headUrl(s(post, "author_id")));
		o.addProperty("name", s(post, "author"));
		o.addProperty("dateline", s(post, "dateline"));
		o.addProperty("create_time", s(post, "dateline"));
		o.addProperty("comment", s(post, "message"));
		o.addProperty("content", s(t, "subject"));
		o.addProperty("whoname", s(t, "author"));
		return o;
	}

	/** An answer (writer w, text) to a floor (target), as post_* and comment_* keys. */
	private JsonObject exchange(JsonObject target, JsonObject w, String text, String id) {
		JsonObject t = find("threads", "tid", s(target, "tid"));
		JsonObject o = obj("id", id, "tid", s(t, "tid"), "fid", s(t, "fid"), "pid", s(target, "pid"), "subject", s(t, "subject"),
				"name", s(find("boards", "fid", s(t, "fid")), "name"),
				"post_author", s(target, "author"), "post_author_id", s(target, "author_id"), "post_dateline", s(target, "dateline"),
				"post_dateline_show", show(s(target, "dateline")), "post_message", s(target, "message"), "post_status", "0",
				"post_position", s(target, "position"), "comment_author", s(w, "author"), "comment_author_id", s(w, "author_id"),
				"comment_dateline", s(w, "dateline"), "comment_dateline_show", show(s(w, "dateline")), "comment_comment", text,
				"author", s(w, "author"), "author_id", s(w, "author_id"), "dateline_show", show(s(w, "dateline")));
		JsonObject info = userInfo(s(w, "author_id"), s(w, "author"));
		for (String k : new String[]{"username", "nickname", "head"}) o.addProperty(k, s(info, k));
		o.add("user_info", info);
		o.add("img", t.has("img") ? t.get("img").deepCopy() : new JsonArray());
		return o;
	}

	private JsonObject category(JsonObject r) {
		JsonObject o = copy(r, "id", "name", "notes", "parentid");
		o.addProperty("iconurl", imageUrl(s(r, "icon")));
		return o;
	}

	private JsonObject userInfo(String uid, String name) {
		JsonObject u = find("users", "uid", uid);
		return obj("id", uid, "uid", uid, "username", u == null ? name : s(u, "username"),
				"nickname", u == null ? name : s(u, "nickname"), "head", s(u, "avatar"));
	}

	private JsonObject login(JsonObject u, String way) {
		db.get("sessions").add(obj("uid", s(u, "uid"), "way", way, "time", now()));
		JsonObject o = copy(u, "uid", "username", "mobile", "nickname", "email", "password", "wxopenid", "aq_count");
		o.addProperty("head", headUrl(s(u, "uid")));
		o.addProperty("phone_validate", s(u, "mobile").isEmpty() ? "0" : "1");
		return o;
	}

	private JsonObject newUser(String mobile, String password) {
		JsonObject u = obj("uid", newId("uid"), "username", mobile, "mobile", mobile, "password", password,
				"nickname", mobile.isEmpty() ? "" : "鱼友" + mobile.substring(mobile.length() - 4), "email", "", "avatar", "",
				"wxopenid", "", "aq_count", "0", "reg_time", now());
		db.get("users").add(u);
		return u;
	}

	private JsonObject userByName(String name) {
		if (name == null || name.isEmpty()) return null;
		List<JsonObject> rows = where("users", r -> s(r, "username").equals(name) || s(r, "mobile").equals(name));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The user of a request that needs one. */
	private JsonObject member(String uid) {
		JsonObject u = find("users", "uid", uid);
		if (u == null || uid.isEmpty()) throw fail("请先登录", "Please log in");
		return u;
	}

	private JsonObject thread(JsonObject p) {
		JsonObject t = find("threads", "tid", s(p, "tid"));
		if (t == null) throw fail("帖子不存在", "No such thread");
		return t;
	}

	private void mine(JsonObject row, JsonObject u) {
		if (!s(row, "author_id").equals(s(u, "uid"))) throw fail("无权删除", "Not yours to delete");
	}

	private List<JsonObject> threads(Predicate<JsonObject> filter) {
		List<JsonObject> rows = where("threads", filter);
		rows.sort(by("dateline").thenComparing(by("tid")).reversed());
		return rows;
	}

	private void checkCode(String mobile, String code) {
		JsonObject row = null;
		for (JsonObject r : where("sms", r -> s(r, "mobile").equals(mobile))) row = r;
		if (row == null || s(row, "used").equals("1") || !s(row, "code").equals(code)) throw fail("验证码错误", "Wrong verification code");
		row.addProperty("used", "1");
	}

	private String mobile(JsonObject p) {
		if (!s(p, "mobile").matches("1\\d{10}")) throw fail("手机号格式不正确", "Invalid phone number");
		return s(p, "mobile");
	}

	private String password(JsonObject p, String key) {
		if (s(p, key).isEmpty()) throw fail("请输入密码", "Please enter a password");
		return s(p, key);
	}

	private static String author(JsonObject p, JsonObject u) {
		return !s(p, "author").isEmpty() ? s(p, "author") : !s(u, "nickname").isEmpty() ? s(u, "nickname") : s(u, "username");
	}

	private JsonElement keep(String table, JsonObject p, String... keys) {
		JsonObject r = copy(p, keys);
		r.addProperty("time", now());
		db.get(table).add(r);
		return str("ok", "ok");
	}

	// ---------------------------------------------------------------- helpers

	/** {count, list} of one page; without a page number the whole list. An empty page has no list when nullWhenEmpty. */
	private static JsonObject page(List<JsonObject> rows, JsonObject p, String pageKey, String sizeKey, boolean nullWhenEmpty,
			java.util.function.Function<JsonObject, JsonObject> map) {
		int size = p.has(sizeKey) ? (int) num(p, sizeKey, 10) : p.has(pageKey) ? 10 : Integer.MAX_VALUE;
		int from = (int) Math.min((long) (Math.max(num(p, pageKey, 1), 1) - 1) * size, rows.size());
		JsonObject o = new JsonObject();
		o.addProperty("count", rows.size());
		JsonArray list = array(rows.subList(from, (int) Math.min((long) from + size, rows.size())), map);
		if (list.size() > 0 || !nullWhenEmpty) o.add("list", list);
		return o;
	}

	private static JsonArray array(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> map) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) a.add(map.apply(r));
		return a;
	}

	private List<JsonObject> where(String table, Predicate<JsonObject> filter) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : db.get(table)) if (filter.test(r)) out.add(r);
		return out;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject r : db.get(table)) if (value != null && s(r, key).equals(value)) return r;
		return null;
	}

	private static Comparator<JsonObject> by(String key) {
		return Comparator.comparingLong(r -> num(r, key, 0));
	}

	private String newId(String counter) {
		return String.valueOf(counters.merge(counter, 1, Integer::sum));
	}

	private void seedCounter(String counter, String table, String key) {
		for (JsonObject r : db.get(table)) counters.merge(counter, (int) num(r, key, 0), Math::max);
	}

	private static JsonArray ids(String csv) {
		JsonArray a = new JsonArray();
		for (String id : csv.split(",")) if (!id.trim().isEmpty()) a.add(id.trim());
		return a;
	}

	private String imageUrl(String id) {
		return url() + "/Picture/index?id=" + id;
	}

	private String headUrl(String uid) {
		String avatar = s(find("users", "uid", uid), "avatar");
		return avatar.isEmpty() ? "" : imageUrl(avatar);
	}

	private static String now() {
		return String.valueOf(Instant.now().getEpochSecond());
	}

	private static String show(String seconds) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(num(seconds)).atZone(ZoneId.systemDefault()));
	}

	/** A String payload: a quoted JSON string, which the app's lenient Gson reads back as any text. */
	private JsonElement str(String zh, String english) {
		return new JsonPrimitive(GSON.toJson(t(zh, english)));
	}

	private String t(String zh, String english) {
		return en ? english : zh;
	}

	private Fail fail(String zh, String english) {
		return new Fail(1, t(zh, english));
	}

	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static long num(JsonObject o, String key, long def) {
		try {
			return Long.parseLong(s(o, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, s(from, k));
		return o;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] b64(byte[] b) {
		return Base64.getEncoder().encode(b);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String part(Map<String, Object[]> parts, String name) {
		Object[] p = parts.get(name);
		return p == null ? "" : new String((byte[]) p[1], StandardCharsets.UTF_8);
	}

	/** multipart/form-data: name -> {part headers, body bytes}. */
	private static Map<String, Object[]> multipart(String contentType, byte[] body) {
		Map<String, Object[]> parts = new HashMap<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!bm.find()) return parts;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, delim, 0), next; at >= 0; at = next) {
			int start = at + delim.length + 2;
			next = indexOf(body, delim, start);
			int split = indexOf(body, gap, start);
			if (next < 0 || split < 0 || split > next) break;
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (nm.find()) parts.put(nm.group(1), new Object[]{head, Arrays.copyOfRange(body, split + 4, next - 2)});
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
