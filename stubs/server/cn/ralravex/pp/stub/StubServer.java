/*
 * A stand-in of the app's backend, which can't be had: a small HTTP server (the JDK's HttpServer
 * and Gson) that answers every request of cn.ralravex.pp.api.ApiRequests from its own state
 * (accounts, balances, records, votes, feedback, kept in memory) and from stub-data.json, and
 * serves the images and APK files that data names as plain placeholders.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=cn.ralravex.pp.stub.StubServer
 * Tests: StubServer.ensureStarted() (one shared server per JVM, on the port of api_base_url).
 */
package cn.ralravex.pp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
	/** The port of the api_base_url resource. */
	public static final int PORT = 8765;
	/** Error codes of the error reply; never 1 (success) nor -1 (network). */
	public static final int WRONG_ACCOUNT = 100, WRONG_CODE = 101, BALANCE_SHORT = 102, NOT_FOUND = 103,
			ALREADY_DONE = 104, BAD_REQUEST = 400, SERVER_ERROR = 500;
	private static final int PAGE = 30;
	private static StubServer shared;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final JsonObject data;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, Integer> shows = new HashMap<String, Integer>();
	private final List<String> inviteNews = new ArrayList<String>();
	private int nextInviteCode = 100001;

	static class Account {
		String username, pwd, phone = "", inviteCode;
		int dispatch = 1, tudi;
		long balance, shituReward;
		boolean bonusTaken;
		Account master;
		final List<JsonObject> details = new ArrayList<JsonObject>(), withdrawals = new ArrayList<JsonObject>();
		final Set<String> done = new HashSet<String>(), votes = new HashSet<String>(), installed = new HashSet<String>(),
				downloaded = new HashSet<String>();
	}

	/** A refused request: answered with the error reply. */
	static class Refusal extends RuntimeException {
		final int result;

		Refusal(int result, String errormsg) {
			super(errormsg);
			this.result = result;
		}
	}

	/** Starts the shared server of this JVM unless it runs; a stub already on the port is used. */
	public static synchronized void ensureStarted() throws IOException {
		if (shared == null) {
			shared = new StubServer(PORT);
			try {
				shared.listen();
			} catch (BindException e) {
				System.out.println("[stub] port " + PORT + " is taken; using the server there");
			}
		}
	}

	/** The last code sent to the phone by the shared server (the SMS it would send). */
	public static String codeSentTo(String phone) {
		synchronized (shared) {
			return shared.codes.get(phone);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new StubServer(port).listen();
		System.out.println("[stub] listening on http://localhost:" + port + "/");
	}

	private final int port;

	StubServer(int port) throws IOException {
		this.port = port;
		InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		data = JsonParser.parseString(text.replace("$BASE/", "http://localhost:" + port + "/")).getAsJsonObject();
	}

	private void listen() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=UTF-8";
		int status = HttpURLConnection.HTTP_OK;
		byte[] out;
		try {
			if (path.startsWith("files/")) {
				out = placeholder(path.substring(6));
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
						: "image/" + path.substring(path.lastIndexOf('.') + 1);
			} else {
				String query = ex.getRequestURI().getRawQuery();
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Object reply;
				synchronized (this) {
					reply = answer(path, form(body + "&" + (query == null ? "" : query)));
				}
				out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refusal r) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
			out = gson.toJson(obj("result", r.result, "errormsg", r.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = gson.toJson(obj("result", SERVER_ERROR, "errormsg", "服务器出错了")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object answer(String name, Map<String, String> p) {
		switch (name) {
		case "signin":
			return signin(find(p));
		case "login": {
			Account a = find(p);
			if (a == null) {
				throw new Refusal(WRONG_ACCOUNT, "账号或密码错误");
			}
			return signin(a);
		}
		case "editInfo": {
			Account a = auth(p);
			String nickname = need(p, "nickname");
			Account other = accounts.get(nickname);
			if (other != null && other != a) {
				throw new Refusal(ALREADY_DONE, "该账号已被使用");
			}
			accounts.remove(a.username);
			a.username = nickname;
			a.pwd = need(p, "password");
			a.dispatch = 0;
			accounts.put(a.username, a);
			return signin(a);
		}
		case "updatePassword": {
			Account a = auth(p);
			if (!a.pwd.equals(p.get("old_pwd"))) {
				throw new Refusal(WRONG_ACCOUNT, "原密码错误");
			}
			a.pwd = need(p, "new_pwd");
			return signin(a);
		}
		case "authCode": {
			String phone = need(p, "phone");
			if (!phone.matches("1\\d{10}")) {
				throw new Refusal(BAD_REQUEST, "手机号格式错误");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[stub] SMS to " + phone + ": code " + code);
			return ok();
		}
		case "bindPhone": {
			Account a = auth(p);
			a.phone = checkCode(p);
			return money(a);
		}
		case "resetPassword": {
			String phone = checkCode(p);
			for (Account a : accounts.values()) {
				if (phone.equals(a.phone)) {
					a.pwd = need(p, "password");
					return signin(a);
				}
			}
			throw new Refusal(NOT_FOUND, "该手机号未绑定账号");
		}
		case "feedback":
			feedback.add(new String[] { p.get("username"), need(p, "content"), p.get("contact") });
			return ok();
		case "userMoney":
			return money(auth(p));
		case "basicConfig": {
			JsonObject config = data.getAsJsonObject("config").deepCopy();
			config.add("prizeList", data.get("prizes"));
			return config;
		}
		case "bannerList":
			return data.get("banners");
		case "invite":
			return invite(auth(p));
		case "checkVersion": {
			JsonObject newest = data.getAsJsonObject("newest");
			boolean older = compareVersions(need(p, "version"), newest.get("version").getAsString()) < 0;
			return obj("need_update", older ? 1 : 0, "download_url", newest.get("download_url"),
					"release_note", newest.get("release_note"));
		}
		case "startupAd":
			return data.get("advert");
		case "taskList":
			return obj("list", tasks("tasks", find(p)));
		case "downloadTaskList":
			return tasks("downloadTasks", find(p));
		case "signTaskList":
			return tasks("signTasks", find(p));
		case "submitTask":
			return submitTask(auth(p), need(p, "task_id"), p.get("action"), p.get("livetime"));
		case "installedApp": {
			Account a = auth(p);
			for (JsonElement e : JsonParser.parseString(need(p, "packages")).getAsJsonArray()) {
				a.installed.add(e.getAsString());
			}
			return ok();
		}
		case "statisticsTaskShow":
			for (JsonElement e : JsonParser.parseString(need(p, "list")).getAsJsonArray()) {
				shows.merge(e.getAsJsonObject().get("id").getAsString(), 1, Integer::sum);
			}
			return ok();
		case "weather": {
			JsonObject all = data.getAsJsonObject("weather");
			JsonElement weather = all.get(need(p, "city_id"));
			return weather != null ? weather : all.get("default");
		}
		case "wallConfig":
			return obj("list", data.get("walls"));
		case "postBanner":
			return obj("list", data.get("jokeBanners"));
		case "postAd":
			return obj("list", data.get("promos"));
		case "postList":
			return postList(find(p), "1".equals(p.get("more")), p.get("id"), "1".equals(p.get("hot")),
					"1".equals(p.get("image")));
		case "updatePostOption":
			vote(auth(p), need(p, "post_id"), need(p, "type"));
			return ok();
		case "multiUpdatePostOption": {
			Account a = auth(p);
			for (JsonElement e : JsonParser.parseString(need(p, "list")).getAsJsonArray()) {
				vote(a, e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("type").getAsString());
			}
			return ok();
		}
		case "updateCommentOption": {
			Account a = auth(p);
			String id = need(p, "comment_id");
			for (JsonElement j : data.getAsJsonArray("jokes")) {
				JsonArray comments = j.getAsJsonObject().getAsJsonArray("comment_list");
				for (int i = 0; comments != null && i < comments.size(); i++) {
					JsonObject c = comments.get(i).getAsJsonObject();
					if (id.equals(c.get("comment_id").getAsString())) {
						if (a.votes.add("c" + id)) {
							c.addProperty("digg_count", c.get("digg_count").getAsLong() + 1);
						}
						return ok();
					}
				}
			}
			throw new Refusal(NOT_FOUND, "评论不存在");
		}
		case "detailList":
			return since(auth(p).details, p.get("since"));
		case "withdrawList":
			return since(auth(p).withdrawals, p.get("since"));
		case "submitWithdraw":
			return withdraw(auth(p), p);
		case "inviteTop":
			return inviteTop();
		case "inviteConfig":
			return data.getAsJsonArray("levels").get("1".equals(p.get("type")) ? 1 : 0);
		case "submitBonus":
			return bonus(auth(p), p.get("code"));
		default:
			throw new Refusal(NOT_FOUND, "未知请求 " + name);
		}
	}

	/** The account the username and pwd name, or null. */
	private Account find(Map<String, String> p) {
		Account a = accounts.get(p.get("username"));
		return a != null && a.pwd.equals(p.get("pwd")) ? a : null;
	}

	private Account auth(Map<String, String> p) {
		Account a = find(p);
		if (a == null) {
			throw new Refusal(WRONG_ACCOUNT, "账号或密码错误");
		}
		return a;
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new Refusal(BAD_REQUEST, "缺少参数 " + key);
		}
		return value;
	}

	/** The phone, once the code sent to it is given; a code serves once. */
	private String checkCode(Map<String, String> p) {
		String phone = need(p, "phone");
		String code = codes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			throw new Refusal(WRONG_CODE, "验证码错误");
		}
		codes.remove(phone);
		return phone;
	}

	/** The signed-in account, or a new one (an account made by the server: dispatch 1). */
	private JsonObject signin(Account a) {
		if (a == null) {
			a = new Account();
			do {
				a.username = "pp" + (100000 + random.nextInt(900000));
			} while (accounts.containsKey(a.username));
			a.pwd = UUID.randomUUID().toString().replace("-", "");
			a.inviteCode = String.valueOf(nextInviteCode++);
			accounts.put(a.username, a);
		}
		JsonObject bonus = data.getAsJsonObject("bonus").deepCopy();
		bonus.addProperty("isHidden", a.bonusTaken ? 1 : 0);
		return obj("username", a.username, "pwd", a.pwd, "dispatch", a.dispatch, "errormsg", "", "bonus", bonus);
	}

	private JsonObject money(Account a) {
		long today = 0, total = 0;
		String date = now().substring(0, 10);
		for (JsonObject d : a.details) {
			long cents = cents(d.get("money").getAsString());
			total += cents;
			today += d.get("time").getAsString().startsWith(date) ? cents : 0;
		}
		return obj("todayIncome", yuan(today), "totalIncome", yuan(total), "balance", yuan(a.balance),
				"username", a.username, "phone", a.phone);
	}

	/** Adds to the balance and records the income: type 1 task, 2 bonus, 3 from a disciple. */
	private void credit(Account a, long cents, int type, String info) {
		a.balance += cents;
		a.details.add(0, obj("type", type, "time", now(), "info", info, "current_balance", yuan(a.balance),
				"money", yuan(cents)));
	}

	private JsonArray tasks(String key, Account a) {
		JsonArray list = data.getAsJsonArray(key).deepCopy();
		for (JsonElement e : list) {
			JsonObject t = e.getAsJsonObject();
			boolean done = a != null && a.done.contains(t.get("task_id").getAsString());
			t.addProperty("status", done ? "已完成" : "未完成");
			t.addProperty("is_installed", a != null && t.has("bundle_id")
					&& a.installed.contains(t.get("bundle_id").getAsString()) ? 1 : 0);
		}
		return list;
	}

	/**
	 * Credits the task's amount once per account; its master earns the disciple rate of it. Action 20
	 * (downloaded) records the download and pays nothing; action 1 or 2 (run by the monitor) pays once
	 * the livetime sent reaches the task's own; a submit without action pays at once.
	 */
	private JsonObject submitTask(Account a, String id, String action, String livetime) {
		JsonObject task = null;
		for (String key : Arrays.asList("tasks", "downloadTasks", "signTasks")) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				if (id.equals(e.getAsJsonObject().get("task_id").getAsString())) {
					task = e.getAsJsonObject();
				}
			}
		}
		if (task == null) {
			throw new Refusal(NOT_FOUND, "任务不存在");
		}
		JsonArray push = new JsonArray();
		if ("20".equals(action)) {
			a.downloaded.add(id);
			return obj("push", push);
		}
		long needed = task.has("livetime") ? task.get("livetime").getAsLong() : 0;
		if ((action == null || Long.parseLong(livetime) >= needed) && a.done.add(id)) {
			String title = task.get("title").getAsString();
			long cents = cents(task.get("amount").getAsString());
			credit(a, cents, 1, "完成任务：" + title);
			push.add(obj("title", "完成「" + title + "」，获得" + yuan(cents) + "元"));
			long share = cents * data.getAsJsonObject("invite").get("tudi_rate").getAsLong() / 100;
			if (a.master != null && share > 0) {
				credit(a.master, share, 3, "徒弟 " + a.username + " 完成任务");
				a.master.shituReward += share;
			}
		}
		return obj("push", push);
	}

	private JsonObject withdraw(Account a, Map<String, String> p) {
		String prizeId = need(p, "prize_id");
		for (JsonElement e : data.getAsJsonArray("prizes")) {
			JsonObject prize = e.getAsJsonObject();
			if (prizeId.equals(prize.get("prize_id").getAsString())) {
				long cents = cents(prize.get("amount").getAsString());
				if (a.balance < cents) {
					throw new Refusal(BALANCE_SHORT, "余额不足");
				}
				a.balance -= cents;
				a.withdrawals.add(0, obj("time", now(), "money", yuan(cents), "status", "审核中", "info",
						prize.get("text").getAsString() + " " + need(p, "account_number") + " " + need(p, "account_name")));
				return money(a);
			}
		}
		throw new Refusal(NOT_FOUND, "请选择提现金额");
	}

	/** The bonus of a new account, once: with an inviter's code the invite bonus, else the common one. */
	private JsonObject bonus(Account a, String code) {
		if (a.bonusTaken) {
			throw new Refusal(ALREADY_DONE, "红包已领取");
		}
		JsonObject bonus = data.getAsJsonObject("bonus");
		if (code == null || code.isEmpty()) {
			credit(a, cents(bonus.get("common_bonus").getAsString()), 2, "普通红包");
		} else {
			Account inviter = null;
			for (Account other : accounts.values()) {
				inviter = code.equals(other.inviteCode) && other != a ? other : inviter;
			}
			if (inviter == null) {
				throw new Refusal(NOT_FOUND, "邀请码无效");
			}
			credit(a, cents(bonus.get("invite_bonus").getAsString()), 2, "邀请红包");
			a.master = inviter;
			inviter.tudi++;
			long reward = cents(data.getAsJsonObject("invite").get("invite_shifu_reward").getAsString());
			credit(inviter, reward, 3, "收徒奖励：" + a.username);
			inviter.shituReward += reward;
			inviteNews.add(0, inviter.username + " 收了徒弟 " + a.username);
		}
		a.bonusTaken = true;
		return money(a);
	}

	private JsonObject invite(Account a) {
		JsonObject info = data.getAsJsonObject("invite").deepCopy();
		int tusun = 0;
		for (Account other : accounts.values()) {
			tusun += other.master == a ? other.tudi : 0;
		}
		long income = 0;
		for (JsonObject d : a.details) {
			income += d.get("type").getAsInt() == 1 ? cents(d.get("money").getAsString()) : 0;
		}
		String level = "", next = "";
		for (JsonElement e : data.getAsJsonArray("levels").get(0).getAsJsonArray()) {
			JsonObject l = e.getAsJsonObject();
			if (cents(l.get("income").getAsString()) <= income) {
				level = l.get("level").getAsString();
			} else if (next.isEmpty()) {
				next = l.get("income").getAsString();
			}
		}
		info.addProperty("share_url", info.get("share_url").getAsString() + "?code=" + a.inviteCode);
		info.add("banner", data.get("banners"));
		return merge(info, obj("invite_code", a.inviteCode, "tudi_no", "" + a.tudi, "tusun_no", "" + tusun,
				"invite_income", yuan(a.shituReward), "user_level", level, "next_user_level_income", next));
	}

	private JsonObject inviteTop() {
		List<Account> list = new ArrayList<Account>(accounts.values());
		list.sort((x, y) -> y.tudi - x.tudi);
		JsonArray top = new JsonArray(), last = new JsonArray();
		for (int i = 0; i < list.size() && i < 10 && list.get(i).tudi > 0; i++) {
			Account a = list.get(i);
			top.add(obj("username", a.username, "tudi_no", "" + a.tudi, "shitu_reward", yuan(a.shituReward)));
		}
		for (int i = 0; i < inviteNews.size() && i < 10; i++) {
			last.add(obj("title", inviteNews.get(i)));
		}
		return obj("top", top, "last", last);
	}

	/**
	 * A page of the tab's jokes, newest first: with more, those older than the post id; without, those
	 * after the first id of the tab (the count the app holds).
	 */
	private JsonObject postList(Account a, boolean more, String given, boolean hot, boolean image) {
		long number = given != null && given.matches("\\d+") ? Long.parseLong(given) : more ? Long.MAX_VALUE : 0;
		JsonArray list = new JsonArray();
		int seen = 0;
		for (JsonElement e : data.getAsJsonArray("jokes")) {
			JsonObject j = e.getAsJsonObject();
			long id = j.get("post_id").getAsLong();
			if ((!hot || j.get("label").getAsInt() == 1) && image == j.has("image") && (more ? id < number : ++seen > number)
					&& list.size() < PAGE) {
				JsonObject copy = j.deepCopy();
				copy.addProperty("digg", a != null && a.votes.contains("d" + id) ? 1 : 0);
				copy.addProperty("bury", a != null && a.votes.contains("b" + id) ? 1 : 0);
				JsonArray comments = copy.getAsJsonArray("comment_list");
				for (int i = 0; comments != null && i < comments.size(); i++) {
					JsonObject c = comments.get(i).getAsJsonObject();
					c.addProperty("digg", a != null && a.votes.contains("c" + c.get("comment_id").getAsString()) ? 1 : 0);
				}
				list.add(copy);
			}
		}
		return obj("list", list);
	}

	/** One vote an account may give a joke: type 0 digg, 1 bury. */
	private void vote(Account a, String postId, String type) {
		for (JsonElement e : data.getAsJsonArray("jokes")) {
			JsonObject j = e.getAsJsonObject();
			if (postId.equals(j.get("post_id").getAsString())) {
				if (!a.votes.contains("d" + postId) && !a.votes.contains("b" + postId)) {
					boolean digg = "0".equals(type);
					a.votes.add((digg ? "d" : "b") + postId);
					String count = digg ? "digg_count" : "bury_count";
					j.addProperty(count, j.get(count).getAsLong() + 1);
				}
				return;
			}
		}
		throw new Refusal(NOT_FOUND, "段子不存在");
	}

	private static JsonArray since(List<JsonObject> records, String time) {
		JsonArray list = new JsonArray();
		for (JsonObject r : records) {
			if (time == null || r.get("time").getAsString().compareTo(time) > 0) {
				list.add(r);
			}
		}
		return list;
	}

	/** A plain placeholder: an image of one colour, or an APK-named zip holding a note. */
	private static byte[] placeholder(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (name.endsWith(".apk")) {
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry("placeholder.txt"));
				zip.write(("placeholder of " + name).getBytes(StandardCharsets.UTF_8));
				zip.close();
			} else {
				BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
				int[] pixels = new int[96 * 96];
				Arrays.fill(pixels, 0x404040 | name.hashCode() & 0xffffff);
				image.setRGB(0, 0, 96, 96, pixels, 0, 96);
				String format = name.substring(name.lastIndexOf('.') + 1).replace("jpeg", "jpg");
				if (!ImageIO.write(image, format, out)) {
					throw new Refusal(NOT_FOUND, "没有这个文件");
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long cents(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static String yuan(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JsonObject ok() {
		return obj("result", 0, "errormsg", "");
	}

	/** An object of the names and values in turn. */
	private JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private static JsonObject merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
		return into;
	}
}
