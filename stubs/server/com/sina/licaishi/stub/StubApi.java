/*
 * The state and the answers of the server stand-in (see StubServer): every path the app calls,
 * answered from the state seeded by stubs/data.json. Replies are {"code":0,"msg":..,"data":..}
 * on success and a non-zero code with a msg where the server refuses; keys are the ones the app's
 * parsing code and model classes read. Paging follows the page and num parameters.
 *
 * The signed-in user is the account whose "token" equals the request's wb_actoken; a request
 * without one is taken as the first account's, and one with a token no account holds is refused.
 * Payment stays unpaid: orders are marked paid only by a test's own StubServer.markPaid call; a
 * free order grants what it buys and stays unpaid.
 */
package com.sina.licaishi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

final class StubApi {

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final Charset GBK = Charset.forName("GBK");
	private static final String PAY_PAGE = "http://api.wealth.example/pay/order?order_id=";
	private static final String[] IMAGE_HOSTS = {"img.example", "images.example", "s3.images.example",
			"s3.cdn.example", "s3.licaishi.example", "s3.advisor.example"};

	final JsonObject db;
	private final Map<String, List<String>> uploads = new HashMap<String, List<String>>();
	private final byte[] png = solidPng(8, 8, 0x9e, 0xc6, 0xe3);
	private int nextId = 10000;

	StubApi(File seed) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		}
		// The seed's dates are written as of seed_time; they move by whole days to today.
		Calendar seedDay = Calendar.getInstance();
		seedDay.setTime(parse(str(db, "seed_time")));
		long days = (startOfDay(new Date()) - startOfDay(seedDay.getTime())) / 86400000L;
		shiftDates(db, (int) days);
		db.add("orders", new JsonArray());
		db.add("push_clients", new JsonArray());
		db.addProperty("launches", 0);
		db.addProperty("upload_status", 200);
	}

	private static long startOfDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static void shiftDates(JsonElement e, int days) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				String moved = shifted(a.get(i), days);
				if (moved != null) {
					a.set(i, new JsonPrimitive(moved));
				} else {
					shiftDates(a.get(i), days);
				}
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				String moved = shifted(entry.getValue(), days);
				if (moved != null) {
					entry.setValue(new JsonPrimitive(moved));
				} else {
					shiftDates(entry.getValue(), days);
				}
			}
		}
	}

	private static String shifted(JsonElement e, int days) {
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
			return null;
		}
		String s = e.getAsString();
		boolean dateOnly = s.matches("\\d{4}-\\d{2}-\\d{2}");
		if (!dateOnly && !s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(parse(dateOnly ? s + " 00:00:00" : s));
		c.add(Calendar.DATE, days);
		return dateOnly ? format(c.getTime()).substring(0, 10) : format(c.getTime());
	}

	synchronized List<String> uploads(String path) {
		List<String> list = uploads.get(path);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	// ------------------------------------------------------------------ dispatch

	synchronized Reply handle(String host, String path, Map<String, String> p, byte[] body, String encoding) {
		if (host.equals("stock-lookup.example") || host.equals("suggest3.sinajs.cn")) {
			return suggest(URLDecoder.decode(path, StandardCharsets.UTF_8) + "&" + p.getOrDefault("key", ""));
		}
		if (host.equals("quotes.example") || host.equals("hq.sinajs.cn")) {
			return quotes(p.getOrDefault("list", ""));
		}
		if (host.equals("download.example")) {
			return apk(path);
		}
		if (host.equals("stats.example") && (path.equals("/mstat") || path.equals("/minfo"))) {
			return upload(path, body, encoding);
		}
		for (String h : IMAGE_HOSTS) {
			if (h.equals(host)) {
				return new Reply(200, "image/png", png);
			}
		}
		JsonObject u = user(p);
		if (u == null) {
			return fail(1001, "登录已失效，请重新登录");
		}
		switch (path) {
			// finance.example
			case "/apic1/getAllAlert": return getAllAlert(u);
			case "/apic1/saveMessageChannelUser": return saveChannel(u, p);
			case "/apic1/appInfo": return appInfo();
			case "/apic1/recTopics": return recTopics(p);
			case "/apic1/searchNew": return searchNew(u, p);
			case "/api/updateMessageStatus": return updateMessageStatus(u, p);
			case "/apic1/getMessageList": return messageList(u, p);
			case "/apic1/userOptional": return userOptional(u, p);
			case "/apic1/hotStocks": return ok(db.getAsJsonArray("hot_stocks").deepCopy());
			case "/apic1/optionalList": return ok(optionalList(u));
			case "/apic1/index": return index(u);
			case "/apic1/updateReadTime": return updateReadTime(u, p);
			case "/apic1/getRecommends": return recommends(u, p);
			case "/api/plannerInfo": return plannerInfo(u, p);
			case "/api/plannerRecommend": return plannerRecommend(u, p);
			case "/api/packageHot": return packageHot(u, p);
			case "/admin/apic1/questions": return plannerQuestions(u, p);
			case "/api/": return ok(db.getAsJsonArray("industries").deepCopy());
			// api.example
			case "/apic1/packageSub": return packageSub(u, p);
			case "/apic1/plannerDetail": return plannerDetail(u, p);
			case "/apic1/plannerAttention": return plannerAttention(u, p);
			case "/apic1/userPlanner": return userPlanner(u, p);
			case "/apic1/userAskCreateListPrice": return askList(u, p, q -> uid(u).equals(str(q, "uid")));
			case "/apic1/userAskUnlockList": return askList(u, p, q -> has(u, "answer_unlocked", str(q, "q_id")));
			case "/apic1/userAskSameList": return askList(u, p, q -> !uid(u).equals(str(q, "uid"))
					&& num(q, "status") >= 3 && has(u, "follows", str(q, "p_uid")));
			case "/apic1/userInfo": return userInfo(u);
			case "/apic1/packageInfo": return packageInfo(u, p);
			case "/apic1/myViewUnlocked": return myViews(u, p, v -> has(u, "view_unlocked", str(v, "v_id")));
			case "/apic1/myView": return myViews(u, p, "1".equals(p.get("type"))
					? v -> paid(u, str(v, "pkg_id")) : v -> has(u, "pkg_col", str(v, "pkg_id")));
			case "/apic1/myPkg": return myPkg(u, p);
			case "/apic1/myPlanCollect": return myPlans(u, "plans_watched", p.get("type"));
			case "/apic1/brokerList": return brokerList(p);
			case "/apic1/myBrokerList": return myBrokerList(u);
			case "/apic1/sendcode": return sendCode(u, p);
			case "/apic1/savePhone": return savePhone(u, p);
			case "/apic1/myBrokerInfo": return myBrokerInfo(u, p);
			case "/apic1/brokerUserSave": return brokerUserSave(u, p);
			case "/apic1/brokerLoginHis": return brokerLoginHis(u, p);
			case "/apic1/brokerTrade": return brokerTrade(u, p);
			// planner-api.example
			case "/apic1/planDetail": return planDetail(u, p);
			case "/apic1/planDynamic": return planDynamic(p);
			case "/api/planComment": return planComment(u, p);
			case "/api/planCommentReplayList": return planReplies(p);
			case "/api/planCommentList": return planComments(u, p);
			case "/api/planstats": return planStats(p);
			case "/apic1/myPlan": return myPlans(u, "plans_bought", p.get("type"));
			// api.wealth.example
			case "/apic1/ordersPayUrl": return ordersPayUrl(u, p);
			case "/admin/apic1/answersave": return answerSave(u, p);
			case "/apic1/askScore": return askScore(u, p);
			case "/apic1/unlockPayQuestion": return unlockPayQuestion(u, p);
			case "/apic1/answerUnlock": return answerUnlock(u, p);
			case "/apic1/askSaveAdd": return askSaveAdd(u, p);
			case "/apic1/askSavePrice": return askSave(u, p);
			case "/apic1/recHotTopics": return hotTopics(p, "pagesize");
			case "/apic1/createOrders": return createOrders(u, p);
			case "/apic1/packageChargeInfo": return packageChargeInfo(u, p);
			case "/api/viewPraise": return viewPraise(u, p);
			// pages
			case "/pay/order": return payPage(p);
			case "/wap/viewInfo": return viewPage(u, p);
			case "/wap/askInfo": return askPage(u, p);
			case "/wap/planInfo": return planPage(u, p);
			// other hosts
			case "/util/client_dau.json": return launch(p);
			case "/sso/token2cookie": return token2cookie(p);
			default:
				if (path.startsWith("/api/") || path.startsWith("/apic1/") || path.startsWith("/admin/")) {
					return json(404, fail(404, "no such interface: " + path));
				}
				return html(host + path, "<p>" + esc(host + path) + "</p>");
		}
	}

	// ------------------------------------------------------------------ finance.example

	private Reply getAllAlert(JsonObject u) {
		JsonObject data = new JsonObject();
		data.addProperty("message", count(messagesOf(u), m -> num(m, "is_read") == 0));
		return ok(data);
	}

	private Reply saveChannel(JsonObject u, Map<String, String> p) {
		if (empty(p.get("channel_id"))) {
			return fail(1, "channel_id 为空");
		}
		u.addProperty("channel_type", p.get("channel_type"));
		u.addProperty("channel_id", p.get("channel_id"));
		return ok(new JsonObject());
	}

	private Reply appInfo() {
		JsonObject app = db.getAsJsonObject("app").deepCopy();
		app.addProperty("size", String.format(Locale.US, "%.2fM", apkBytes(str(app, "url")).length / 1048576.0));
		return ok(app);
	}

	private Reply recTopics(Map<String, String> p) {
		List<JsonObject> words = filter(db.getAsJsonArray("hot_words"),
				w -> empty(p.get("ind_id")) || p.get("ind_id").equals(str(w, "ind_id")));
		return ok(paged(words, p, "num", true));
	}

	private Reply searchNew(JsonObject u, Map<String, String> p) {
		String s = p.getOrDefault("s", "").trim();
		int t = intOf(p.get("t"), 0);
		JsonObject topic = null;
		for (JsonObject tp : list("topics")) {
			if (str(tp, "title").equals(s)) {
				topic = tp;
			}
		}
		List<String> keys = new ArrayList<String>();
		keys.add(s);
		if (topic != null) {
			for (JsonElement w : topic.getAsJsonArray("words")) {
				keys.add(str(w.getAsJsonObject(), "word"));
			}
		}
		List<JsonObject> asks = filter(db.getAsJsonArray("questions"), q -> num(q, "status") >= 3
				&& matches(keys, str(q, "content"), q.has("answer") ? str(q.getAsJsonObject("answer"), "content") : ""));
		List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> matches(keys, str(v, "title"), str(v, "summary")));
		asks.sort(newest("c_time"));
		views.sort(newest("p_time"));
		JsonObject ask = paged(map(asks, q -> askOut(q, u, false)), p, "num", false);
		JsonObject view = paged(map(views, v -> viewOut(v, u)), p, "num", false);
		if (t == 2) {
			return ok(wrap("ask", ask));
		}
		if (t == 1) {
			return ok(wrap("view", view));
		}
		JsonObject data = new JsonObject();
		data.addProperty("s_word", s);
		data.add("ask", ask);
		data.add("view", view);
		List<JsonObject> planners = filter(db.getAsJsonArray("planners"), pl -> !s.isEmpty()
				&& matches(keys, str(pl, "name"), str(pl, "company_name")));
		data.add("planner", listOf(map(planners, pl -> plannerOut(pl, u))));
		JsonObject ind = null;
		for (JsonObject i : list("industries")) {
			if (str(i, "name").equals(s)) {
				ind = i;
			}
		}
		if (ind != null) {
			String indId = str(ind, "ind_id");
			data.addProperty("ind_Id", num(ind, "ind_id"));
			data.add("planner_list", listOf(map(filter(db.getAsJsonArray("planners"), pl -> abilities(pl).contains(indId)),
					pl -> plannerOut(pl, u))));
		}
		JsonObject stock = stockBy(s);
		if (stock != null) {
			data.add("stock", stockOut(stock));
		}
		if (topic != null) {
			JsonObject tp = topic.deepCopy();
			tp.remove("words");
			data.add("topic", tp);
			data.add("topicWord", topic.getAsJsonArray("words").deepCopy());
		}
		return ok(data);
	}

	private Reply updateMessageStatus(JsonObject u, Map<String, String> p) {
		String ids = p.getOrDefault("msg_ids", "");
		if (ids.isEmpty()) {
			return fail(1, "msg_ids 为空");
		}
		int isRead = intOf(p.get("is_read"), 1);
		List<String> wanted = List.of(ids.split(","));
		for (JsonObject m : messagesOf(u)) {
			if (wanted.contains(str(m, "id")) || wanted.contains("all")) {
				m.addProperty("is_read", isRead);
			}
		}
		return ok(new JsonObject());
	}

	private Reply messageList(JsonObject u, Map<String, String> p) {
		boolean unreadOnly = intOf(p.get("is_read"), 0) == 0;
		String types = p.get("type");
		String before = p.get("p_time");
		List<JsonObject> msgs = filter(messagesOf(u), m -> (!unreadOnly || num(m, "is_read") == 0)
				&& (empty(types) || List.of(types.split(",")).contains(str(m, "type")))
				&& (empty(before) || str(m, "p_time").compareTo(before) < 0));
		msgs.sort(newest("p_time"));
		int n = intOf(p.get("num"), 15);
		JsonArray out = new JsonArray();
		for (JsonObject m : msgs.subList(0, Math.min(n, msgs.size()))) {
			JsonObject o = m.deepCopy();
			o.remove("uid");
			out.add(o);
		}
		return ok(out);
	}

	private Reply userOptional(JsonObject u, Map<String, String> p) {
		String name = p.getOrDefault("name", "");
		JsonArray mine = u.getAsJsonArray("optional");
		JsonObject held = find(mine, "name", name);
		if ("add".equals(p.get("oper"))) {
			if (stockBy(name) == null) {
				return fail(2001, "没有找到这只股票");
			}
			if (held != null) {
				return fail(2002, "已经添加过了");
			}
			JsonObject o = new JsonObject();
			o.addProperty("name", name);
			o.addProperty("c_time", now());
			o.addProperty("read_relation_time", now());
			mine.add(o);
			return ok(new JsonObject());
		}
		if ("del".equals(p.get("oper"))) {
			if (held == null) {
				return fail(2003, "没有关注这只股票");
			}
			mine.remove(held);
			return ok(new JsonObject());
		}
		return fail(2004, "oper 只能是 add 或 del");
	}

	private JsonArray optionalList(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("optional")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject st = stockBy(str(o, "name"));
			String title = st == null ? "" : str(st, "name");
			List<JsonObject> asks = filter(db.getAsJsonArray("questions"), q -> str(q, "tags").contains(str(o, "name"))
					|| (!title.isEmpty() && str(q, "content").contains(title)));
			List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> !title.isEmpty()
					&& (str(v, "title").contains(title) || str(v, "content").contains(title)));
			String last = str(o, "c_time");
			for (JsonObject q : asks) {
				last = max(last, str(q, "c_time"));
			}
			for (JsonObject v : views) {
				last = max(last, str(v, "p_time"));
			}
			JsonObject r = new JsonObject();
			r.addProperty("name", str(o, "name"));
			r.addProperty("title", title);
			r.addProperty("ask_count", asks.size());
			r.addProperty("view_count", views.size());
			r.addProperty("last_sub_time", last);
			r.addProperty("read_relation_time", str(o, "read_relation_time"));
			r.addProperty("c_time", str(o, "c_time"));
			if (st != null) {
				r.addProperty("cur_price", fmt(dbl(st, "price")));
				r.addProperty("drift_price", fmt(dbl(st, "price") - dbl(st, "prev_close")));
				r.addProperty("drift_rate", fmt((dbl(st, "price") / dbl(st, "prev_close") - 1) * 100));
			}
			out.add(r);
		}
		return out;
	}

	private Reply index(JsonObject u) {
		JsonObject data = new JsonObject();
		List<JsonObject> msgs = filter(messagesOf(u), m -> num(m, "is_read") == 0);
		msgs.sort(newest("p_time"));
		JsonArray m = new JsonArray();
		for (JsonObject o : msgs.subList(0, Math.min(3, msgs.size()))) {
			m.add(o.deepCopy());
		}
		data.add("message", m);
		data.add("recommend_planner", array(map(list("planners"), pl -> plannerOut(pl, u))));
		data.add("user_optional", optionalList(u));
		List<JsonObject> topics = list("topics");
		topics.sort(Comparator.comparingInt((JsonObject t) -> num(t, "click_num")).reversed());
		data.add("topics", array(topics.subList(0, Math.min(3, topics.size()))));
		return ok(data);
	}

	private Reply updateReadTime(JsonObject u, Map<String, String> p) {
		JsonObject o = find(u.getAsJsonArray("optional"), "name", p.getOrDefault("name", ""));
		if (o == null) {
			return fail(2003, "没有关注这只股票");
		}
		o.addProperty("read_relation_time", now());
		return ok(new JsonObject());
	}

	private Reply recommends(JsonObject u, Map<String, String> p) {
		String trim = p.getOrDefault("info_trim", "");
		String ind = p.get("ind_id");
		JsonObject data = new JsonObject();
		if ("8".equals(trim)) {
			return ok(wrap("hot_topics", hotTopicsData(p, "num")));
		} else if ("2".equals(trim)) {
			List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> empty(ind) || ind.equals(str(v, "ind_id")));
			views.sort(Comparator.comparingInt((JsonObject v) -> num(v, "praise_num")).reversed());
			data.add("recommend_view", array(map(views, v -> {
				JsonObject o = viewOut(v, u);
				o.add("plannerinfo", plannerOut(find(db.getAsJsonArray("planners"), "p_uid", str(v, "p_uid")), u));
				return o;
			})));
		} else if ("128".equals(trim)) {
			List<JsonObject> pls = filter(db.getAsJsonArray("planners"), pl -> empty(ind) || abilities(pl).contains(ind));
			pls.sort(newest("last_answer_time"));
			data.add("last_planners", array(map(pls, pl -> plannerOut(pl, u))));
		} else {
			return fail(1, "info_trim 无效");
		}
		return ok(data);
	}

	private Reply hotTopics(Map<String, String> p, String numKey) {
		return ok(hotTopicsData(p, numKey));
	}

	private JsonObject hotTopicsData(Map<String, String> p, String numKey) {
		String ind = p.get("ind_id");
		List<JsonObject> topics = filter(db.getAsJsonArray("topics"), t -> empty(ind) || List.of(ind.split(",")).contains(str(t, "ind_id")));
		topics.sort(Comparator.comparingInt((JsonObject t) -> num(t, "click_num")).reversed());
		return paged(topics, p, numKey, true);
	}

	private Reply plannerInfo(JsonObject u, Map<String, String> p) {
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", p.getOrDefault("p_uid", ""));
		if (pl == null) {
			return fail(3001, "理财师不存在");
		}
		JsonObject data = new JsonObject();
		data.add("p_info", plannerOut(pl, u));
		String type = p.getOrDefault("info_type", "1");
		if ("1".equals(type)) {
			data.add("view_list", viewsOf(u, str(pl, "p_uid"), p));
		} else if ("2".equals(type)) {
			data.add("pkg_list", pkgsOf(u, str(pl, "p_uid"), p));
		} else if ("3".equals(type)) {
			data.add("ask_list", asksOf(u, str(pl, "p_uid"), p));
		}
		return ok(data);
	}

	private Reply plannerRecommend(JsonObject u, Map<String, String> p) {
		String ind = p.get("ind_id");
		List<JsonObject> pls = filter(db.getAsJsonArray("planners"), pl -> empty(ind) || abilities(pl).contains(ind));
		return ok(paged(map(pls, pl -> plannerOut(pl, u)), p, "num", false));
	}

	private Reply packageHot(JsonObject u, Map<String, String> p) {
		List<JsonObject> pkgs = map(list("packages"), k -> pkgOut(k, u));
		pkgs.sort(Comparator.comparingInt((JsonObject k) -> num(k, "collect_num")).reversed());
		return ok(paged(pkgs, p, "num", false));
	}

	private Reply plannerQuestions(JsonObject u, Map<String, String> p) {
		String me = str(u, "p_uid");
		if (me.isEmpty()) {
			return fail(4001, "您还不是理财师");
		}
		int status = intOf(p.get("status"), 0);
		List<JsonObject> qs = filter(db.getAsJsonArray("questions"), q -> me.equals(str(q, "p_uid")) && (status == 0
				? num(q, "status") == 1 || num(q, "status") == 4
				: status == 1 ? num(q, "status") == 3 || num(q, "status") == 5 : true));
		qs.sort(newest("c_time"));
		return ok(paged(map(qs, q -> askOut(q, u, true)), p, "num", false));
	}

	// ------------------------------------------------------------------ api.example

	private Reply packageSub(JsonObject u, Map<String, String> p) {
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", p.getOrDefault("pkg_id", ""));
		if (pkg == null) {
			return fail(5001, "观点包不存在");
		}
		String id = str(pkg, "pkg_id");
		boolean on = "1".equals(p.get("type"));
		if (on && !has(u, "pkg_col", id)) {
			u.getAsJsonArray("pkg_col").add(id);
		} else if (!on) {
			u.getAsJsonArray("pkg_col").remove(new JsonPrimitive(id));
		}
		JsonObject out = pkgOut(pkg, u);
		JsonObject data = new JsonObject();
		data.addProperty("is_col", str(out, "is_col"));
		data.addProperty("sub_num", str(out, "sub_num"));
		data.addProperty("collect_num", str(out, "collect_num"));
		return ok(data);
	}

	private Reply plannerDetail(JsonObject u, Map<String, String> p) {
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", p.getOrDefault("p_uid", ""));
		if (pl == null) {
			return fail(3001, "理财师不存在");
		}
		String id = str(pl, "p_uid");
		int trim = intOf(p.get("info_trim"), 14);
		JsonObject data = new JsonObject();
		if ((trim & 14) != 0) {
			data.add("planner", plannerOut(pl, u));
			if (pl.has("bulletin")) {
				data.add("bulletin", pl.getAsJsonObject("bulletin").deepCopy());
			}
			JsonObject stat = new JsonObject();
			stat.addProperty("view_num", count(list("views"), v -> id.equals(str(v, "p_uid"))));
			stat.addProperty("package_num", count(list("packages"), k -> id.equals(str(k, "p_uid"))));
			int subs = 0;
			for (JsonObject k : list("packages")) {
				if (id.equals(str(k, "p_uid"))) {
					subs += num(pkgOut(k, u), "sub_num");
				}
			}
			stat.addProperty("sub_num", subs);
			data.add("view_stat", stat);
		}
		if ((trim & 32) != 0) {
			data.add("view_list", viewsOf(u, id, p));
		}
		if ((trim & 64) != 0) {
			data.add("pkg_list", pkgsOf(u, id, p));
		}
		if ((trim & 128) != 0) {
			data.add("ask_list", asksOf(u, id, p));
		}
		if ((trim & 256) != 0) {
			List<JsonObject> plans = filter(db.getAsJsonArray("plans"), pn -> id.equals(str(pn, "p_uid")));
			data.add("plan_list", paged(map(plans, pn -> planOut(pn, u)), p, "num", false));
		}
		return ok(data);
	}

	private Reply plannerAttention(JsonObject u, Map<String, String> p) {
		List<JsonObject> pls = new ArrayList<JsonObject>();
		for (JsonElement e : u.getAsJsonArray("follows")) {
			JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", e.getAsString());
			if (pl != null) {
				pls.add(plannerOut(pl, u));
			}
		}
		return ok(paged(pls, p, "num", false));
	}

	private Reply userPlanner(JsonObject u, Map<String, String> p) {
		String id = p.getOrDefault("p_uid", "");
		if (find(db.getAsJsonArray("planners"), "p_uid", id) == null) {
			return fail(3001, "理财师不存在");
		}
		JsonArray follows = u.getAsJsonArray("follows");
		if ("add".equals(p.get("opt"))) {
			if (!has(u, "follows", id)) {
				follows.add(id);
			}
		} else if ("del".equals(p.get("opt"))) {
			follows.remove(new JsonPrimitive(id));
		} else {
			return fail(3002, "opt 只能是 add 或 del");
		}
		return ok(new JsonObject());
	}

	private Reply askList(JsonObject u, Map<String, String> p, Predicate<JsonObject> which) {
		List<JsonObject> qs = filter(db.getAsJsonArray("questions"), which);
		qs.sort(newest("c_time"));
		return ok(paged(map(qs, q -> askOut(q, u, false)), p, "num", false));
	}

	private Reply userInfo(JsonObject u) {
		JsonObject user = new JsonObject();
		for (String k : new String[] {"uid", "s_uid", "w_uid", "name", "image", "wb_image", "phone", "bind_tel",
				"bind_wx", "ind_id", "is_first_login", "pact", "r_time", "u_time"}) {
			user.add(k, u.get(k));
		}
		user.addProperty("has_phone", empty(str(u, "phone")) ? 0 : 1);
		user.addProperty("is_p", !empty(str(u, "p_uid")));
		JsonObject data = new JsonObject();
		data.add("user", user);
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(u, "p_uid"));
		data.add("planner", pl == null ? JsonNull.INSTANCE : plannerOut(pl, u));
		return ok(data);
	}

	private Reply packageInfo(JsonObject u, Map<String, String> p) {
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", p.getOrDefault("pkg_id", ""));
		if (pkg == null) {
			return fail(5001, "观点包不存在");
		}
		List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> str(pkg, "pkg_id").equals(str(v, "pkg_id")));
		views.sort(newest("p_time"));
		JsonObject data = new JsonObject();
		data.add("pkg", pkgOut(pkg, u));
		data.add("v_list", paged(map(views, v -> viewOut(v, u)), p, "num", false));
		return ok(data);
	}

	private Reply myViews(JsonObject u, Map<String, String> p, Predicate<JsonObject> which) {
		String max = p.get("max_time");
		List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> which.test(v)
				&& (empty(max) || str(v, "p_time").compareTo(max) <= 0));
		views.sort(newest("p_time"));
		JsonObject data = paged(map(views, v -> viewOut(v, u)), p, "num", false);
		data.addProperty("reference_time", views.isEmpty() ? now() : str(views.get(0), "p_time"));
		return ok(data);
	}

	private Reply myPkg(JsonObject u, Map<String, String> p) {
		boolean bought = "1".equals(p.get("type"));
		List<JsonObject> pkgs = filter(db.getAsJsonArray("packages"), k -> bought ? paid(u, str(k, "pkg_id"))
				|| u.getAsJsonObject("pkg_paid").has(str(k, "pkg_id")) : has(u, "pkg_col", str(k, "pkg_id")));
		JsonObject data = paged(map(pkgs, k -> pkgOut(k, u)), p, "num", false);
		data.addProperty("reference_time", now());
		return ok(data);
	}

	private Reply myPlans(JsonObject u, String which, String type) {
		boolean ended = "2".equals(type);
		JsonArray out = new JsonArray();
		for (JsonElement e : u.getAsJsonArray(which)) {
			JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", e.getAsString());
			if (pn != null && (num(pn, "status") >= 3) == ended) {
				out.add(planOut(pn, u));
			}
		}
		return ok(out);
	}

	private Reply brokerList(Map<String, String> p) {
		return ok(paged(list("brokers"), p, "num", false));
	}

	private Reply myBrokerList(JsonObject u) {
		JsonArray complete = new JsonArray();
		JsonArray underway = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("brokers")) {
			JsonObject bind = e.getAsJsonObject();
			JsonObject out = brokerOut(bind);
			("3".equals(str(bind, "user_status")) ? complete : underway).add(out);
		}
		JsonObject data = new JsonObject();
		data.add("complete", complete);
		data.add("underway", underway);
		return ok(data);
	}

	private Reply sendCode(JsonObject u, Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		if (!phone.matches("1\\d{10}")) {
			return fail(6001, "手机号格式不正确");
		}
		u.addProperty("pending_phone", phone);
		return ok(new JsonObject());
	}

	private Reply savePhone(JsonObject u, Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		if (!phone.equals(str(u, "pending_phone"))) {
			return fail(6002, "请先获取验证码");
		}
		if (!str(db, "sms_code").equals(p.get("sms_code"))) {
			return fail(6003, "验证码错误");
		}
		u.addProperty("phone", phone);
		u.addProperty("bind_tel", 1);
		u.remove("pending_phone");
		return ok(new JsonObject());
	}

	private Reply myBrokerInfo(JsonObject u, Map<String, String> p) {
		JsonObject bind = find(u.getAsJsonArray("brokers"), "broker_u_id", p.getOrDefault("broker_u_id", ""));
		if (bind == null) {
			return fail(7001, "没有这个券商账户");
		}
		return ok(brokerOut(bind));
	}

	private Reply brokerUserSave(JsonObject u, Map<String, String> p) {
		String id = p.getOrDefault("broker_id", "");
		if (find(db.getAsJsonArray("brokers"), "id", id) == null) {
			return fail(7002, "券商不存在");
		}
		JsonObject bind = find(u.getAsJsonArray("brokers"), "broker_id", id);
		if (bind == null) {
			bind = new JsonObject();
			bind.addProperty("broker_id", id);
			bind.addProperty("broker_u_id", String.valueOf(nextId++));
			bind.addProperty("broker_uid", "");
			bind.addProperty("user_status", "1".equals(p.get("type")) ? "1" : "0");
			bind.addProperty("user_c_time", now());
			u.getAsJsonArray("brokers").add(bind);
		}
		bind.addProperty("type", p.get("type"));
		bind.addProperty("user_u_time", now());
		return ok(new JsonObject());
	}

	private Reply brokerLoginHis(JsonObject u, Map<String, String> p) {
		String buid = p.getOrDefault("broker_uid", "");
		for (JsonElement e : u.getAsJsonArray("brokers")) {
			JsonObject bind = e.getAsJsonObject();
			if (buid.equals(str(bind, "broker_uid"))) {
				bind.addProperty("last_login", now());
				bind.addProperty("login_channel", p.get("channel"));
				return ok(new JsonObject());
			}
		}
		return fail(7001, "没有这个券商账户");
	}

	private Reply brokerTrade(JsonObject u, Map<String, String> p) {
		for (JsonElement e : u.getAsJsonArray("brokers")) {
			JsonObject bind = e.getAsJsonObject();
			if ("3".equals(str(bind, "user_status"))) {
				JsonObject urls = find(db.getAsJsonArray("brokers"), "id", str(bind, "broker_id")).getAsJsonObject("interfaces");
				String url = str(urls, "2".equals(p.get("opt")) ? "h5_trade_sell" : "h5_trade_buy");
				if (!url.isEmpty()) {
					JsonObject data = new JsonObject();
					data.addProperty("trade_url", url + "&symbol=" + p.getOrDefault("symbol", "") + "&account=" + str(bind, "broker_uid"));
					return ok(data);
				}
			}
		}
		return fail(7003, "请先绑定券商账户");
	}

	// ------------------------------------------------------------------ planner-api.example

	private Reply planDetail(JsonObject u, Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return fail(8001, "计划不存在");
		}
		if ("8".equals(p.get("type"))) {
			List<JsonObject> trades = list(pn.getAsJsonArray("trades"));
			trades.sort(newest("c_time"));
			List<JsonObject> rows = map(trades, t -> {
				JsonObject r = t.deepCopy();
				r.addProperty("pln_id", num(pn, "pln_id"));
				return r;
			});
			return ok(wrap("plan_dynamic", paged(rows, p, "num", false)));
		}
		return ok(wrap("plan_info", planOut(pn, u)));
	}

	private Reply planDynamic(Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return fail(8001, "计划不存在");
		}
		String symbol = p.getOrDefault("symbol", "");
		String time = p.getOrDefault("time", "");
		// The trade at time first, then the earlier ones: the app heads the page with the first.
		List<JsonObject> trades = filter(pn.getAsJsonArray("trades"), t -> empty(time) || str(t, "c_time").compareTo(time) <= 0);
		trades.sort(newest("c_time"));
		JsonArray rows = new JsonArray();
		double money = 0;
		for (JsonObject t : trades) {
			if (symbol.equals(str(t, "symbol"))) {
				JsonObject r = new JsonObject();
				for (Map.Entry<String, JsonElement> e : t.entrySet()) {
					r.addProperty(e.getKey(), e.getValue().getAsString());
				}
				r.addProperty("pln_id", str(pn, "pln_id"));
				double wgt = dbl(t, "wgt_after") - dbl(t, "wgt_before");
				r.addProperty("single_ratio", fmt(wgt));
				r.addProperty("profit_ratio", fmt(dbl(t, "profit") / (dbl(t, "deal_price") * dbl(t, "deal_amount")) * 100));
				money += dbl(t, "profit");
				rows.add(r);
			}
		}
		JsonObject data = new JsonObject();
		data.add("data", rows);
		data.addProperty("plan_money", fmt(dbl(pn, "init_value")));
		data.addProperty("user_money", fmt(money));
		return ok(data);
	}

	private Reply planComment(JsonObject u, Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return fail(8001, "计划不存在");
		}
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) {
			return fail(8002, "说说内容不能为空！");
		}
		String parent = p.getOrDefault("replay_id", "");
		if (!empty(parent) && find(pn.getAsJsonArray("comments"), "cmn_id", parent) == null) {
			return fail(8003, "回复的说说不存在");
		}
		boolean planner = str(pn, "p_uid").equals(str(u, "p_uid"));
		JsonObject c = new JsonObject();
		c.addProperty("cmn_id", String.valueOf(nextId++));
		c.addProperty("uid", uid(u));
		c.addProperty("u_type", planner ? "2" : "1");
		c.addProperty("name", str(u, "name"));
		c.addProperty("image", str(u, "image"));
		c.addProperty("content", content);
		c.addProperty("is_anonymous", "1".equals(p.get("is_anonymous")) ? "1" : "0");
		c.addProperty("c_time", now());
		c.addProperty("replay_id", parent == null ? "" : parent);
		c.addProperty("is_planner", planner ? 1 : 0);
		pn.getAsJsonArray("comments").add(c);
		return ok(talkOut(c, pn));
	}

	private Reply planReplies(Map<String, String> p) {
		String id = p.getOrDefault("cmn_id", "");
		JsonObject plan = null;
		JsonObject c = null;
		for (JsonObject pn : list("plans")) {
			JsonObject hit = find(pn.getAsJsonArray("comments"), "cmn_id", id);
			if (hit != null) {
				plan = pn;
				c = hit;
			}
		}
		if (c == null) {
			return fail(8004, "说说不存在");
		}
		JsonObject root = c;
		while (!empty(str(root, "replay_id"))) {
			root = find(plan.getAsJsonArray("comments"), "cmn_id", str(root, "replay_id"));
		}
		if ("1".equals(p.get("has_parent"))) {
			return ok(wrap("parent_cmn", talkOut(root, plan)));
		}
		List<JsonObject> replies = repliesOf(plan, str(root, "cmn_id"));
		JsonObject pn = plan;
		JsonObject data = paged(map(replies, r -> talkOut(r, pn)), p, "num", false);
		data.add("parent_cmn", talkOut(root, plan));
		return ok(data);
	}

	private Reply planComments(JsonObject u, Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return fail(8001, "计划不存在");
		}
		// type 1: every thread; 2: the threads the planner spoke in; 3: the threads the user spoke in.
		String type = p.getOrDefault("type", "1");
		boolean insider = has(u, "plans_bought", str(pn, "pln_id")) || str(pn, "p_uid").equals(str(u, "p_uid"));
		List<JsonObject> top = filter(pn.getAsJsonArray("comments"), c -> empty(str(c, "replay_id"))
				&& (!"2".equals(type) || spokeIn(pn, c, x -> num(x, "is_planner") == 1))
				&& (!"3".equals(type) || spokeIn(pn, c, x -> uid(u).equals(str(x, "uid")))));
		top.sort(newest("c_time"));
		return ok(paged(map(top, c -> secretHidden(talkOut(c, pn), insider)), p, "num", false));
	}

	private boolean spokeIn(JsonObject pn, JsonObject top, Predicate<JsonObject> who) {
		return who.test(top) || count(repliesOf(pn, str(top, "cmn_id")), who) > 0;
	}

	/** A comment for buyers only ("is_anonymous" 1) reaches others as the notice the app shows. */
	private static JsonObject secretHidden(JsonObject talk, boolean insider) {
		if (!insider) {
			List<JsonObject> all = list(talk.getAsJsonArray("last_replays"));
			all.add(talk);
			for (JsonObject t : all) {
				if ("1".equals(str(t, "is_anonymous"))) {
					t.addProperty("content", "<span style=\"color:#9a7815\">本条说说仅限购买该计划的用户可见~</span>");
				}
			}
		}
		return talk;
	}

	private Reply planStats(Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return fail(8001, "计划不存在");
		}
		int days = Math.max(1, Math.min(intOf(p.get("time"), 30), runDays(pn)));
		JsonArray points = new JsonArray();
		Calendar c = Calendar.getInstance();
		c.setTime(parse(str(pn, "start_date") + " 00:00:00"));
		int total = Math.max(1, runDays(pn));
		c.add(Calendar.DATE, total - days);
		for (int i = 0; i <= days; i++) {
			double share = (total - days + i) / (double) total;
			JsonObject pt = new JsonObject();
			pt.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			pt.addProperty("ror", fmt(dbl(pn, "curr_ror") * share));
			pt.addProperty("hs300", fmt(dbl(pn, "hs300") * share));
			points.add(pt);
			c.add(Calendar.DATE, 1);
		}
		JsonObject data = new JsonObject();
		data.addProperty("pln_id", num(pn, "pln_id"));
		data.addProperty("time", days);
		data.add("list", points);
		return ok(data);
	}

	// ------------------------------------------------------------------ api.wealth.example

	private Reply ordersPayUrl(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("relation_id", ""));
		if (q == null || !uid(u).equals(str(q, "uid"))) {
			return fail(9001, "问题不存在");
		}
		if (num(q, "status") != -3) {
			return fail(9002, "该问题无需付款");
		}
		return ok(new JsonPrimitive(PAY_PAGE + order(u, "11", str(q, "q_id"), 1, dbl(q, "price"))));
	}

	private Reply answerSave(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("q_id", ""));
		if (q == null) {
			return fail(9001, "问题不存在");
		}
		if (!str(q, "p_uid").equals(str(u, "p_uid")) && !(empty(str(q, "p_uid")) && !empty(str(u, "p_uid")))) {
			return fail(9003, "只有被提问的理财师可以回答");
		}
		String content = p.getOrDefault("content", "").trim();
		boolean isAdd = !empty(p.get("is_q_add")) && !"0".equals(p.get("is_q_add"));
		// an answer may be private text only; an answer to a follow-up is public text
		if (content.isEmpty() && (isAdd || p.getOrDefault("content_pay", "").trim().isEmpty())) {
			return fail(9004, "回答内容不能为空");
		}
		if (isAdd) {
			JsonObject add = find(q.getAsJsonArray("adds"), "q_add_id", p.get("is_q_add"));
			if (add == null || num(q, "status") != 4) {
				return fail(9005, "没有待回答的追问");
			}
			add.addProperty("answer", content);
			add.addProperty("a_time", now());
			q.addProperty("status", 5);
		} else {
			if (num(q, "status") != 1) {
				return fail(9006, "该问题不在待回答状态");
			}
			JsonObject a = new JsonObject();
			a.addProperty("a_id", String.valueOf(nextId++));
			a.addProperty("content", content);
			a.addProperty("content_pay", p.getOrDefault("content_pay", ""));
			a.addProperty("c_time", now());
			a.addProperty("unlock_num", 0);
			q.add("answer", a);
			q.addProperty("status", 3);
			if (empty(str(q, "p_uid"))) {
				q.addProperty("p_uid", str(u, "p_uid"));
			}
			if (!empty(p.get("select_ind_id")) && !"0".equals(p.get("select_ind_id"))) {
				q.addProperty("ind_id", intOf(p.get("select_ind_id"), num(q, "ind_id")));
			}
		}
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(q, "p_uid"));
		pl.addProperty("last_answer_time", now());
		message(str(q, "uid"), 1, intOf(str(q, "q_id"), 0), 0,
				str(pl, "name"), isAdd ? "回答了您的追问：" : "回答了您的问题：", str(q, "content"));
		return ok(new JsonObject());
	}

	private Reply askScore(JsonObject u, Map<String, String> p) {
		String id = p.getOrDefault("ans_id", "");
		JsonObject q = null;
		for (JsonObject x : list("questions")) {
			if (id.equals(str(x, "q_id")) || (x.has("answer") && id.equals(str(x.getAsJsonObject("answer"), "a_id")))) {
				q = x;
			}
		}
		if (q == null || !q.has("answer")) {
			return fail(9007, "回答不存在");
		}
		if (!uid(u).equals(str(q, "uid"))) {
			return fail(9008, "只有提问者可以评价");
		}
		if (q.has("score")) {
			return fail(9009, "已经评价过了");
		}
		int score = intOf(p.get("score"), 0);
		if (score < 1 || score > 5) {
			return fail(9010, "评分应在1到5之间");
		}
		q.addProperty("score", score);
		q.addProperty("score_reason", p.getOrDefault("reason", ""));
		return ok(new JsonObject());
	}

	private Reply unlockPayQuestion(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("q_id", ""));
		if (q == null || !q.has("answer")) {
			return fail(9007, "回答不存在");
		}
		if (canReadPaid(u, q)) {
			return fail(9011, "已经解锁");
		}
		double price = dbl(planner(q), "unlock_price");
		return ok(new JsonPrimitive(PAY_PAGE + order(u, "answer_unlock", str(q, "q_id"), 1, price)));
	}

	private Reply answerUnlock(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("q_id", ""));
		if (q == null || !q.has("answer")) {
			return fail(9007, "回答不存在");
		}
		if (!canReadPaid(u, q)) {
			if (dbl(planner(q), "unlock_price") > 0) {
				return fail(9012, "该回答需要付费解锁");
			}
			unlockAnswer(u, q);
		}
		JsonObject data = new JsonObject();
		data.addProperty("a_content_pay", str(q.getAsJsonObject("answer"), "content_pay"));
		return ok(data);
	}

	private Reply askSaveAdd(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("q_id", ""));
		if (q == null || !uid(u).equals(str(q, "uid"))) {
			return fail(9001, "问题不存在");
		}
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) {
			return fail(9013, "追问内容不能为空");
		}
		if (num(q, "status") != 3) {
			return fail(9014, "只能对已回答的问题追问一次");
		}
		JsonObject add = new JsonObject();
		add.addProperty("q_add_id", String.valueOf(nextId++));
		add.addProperty("content", content);
		add.addProperty("c_time", now());
		q.getAsJsonArray("adds").add(add);
		q.addProperty("status", 4);
		return ok(wrap("q_add_id", new JsonPrimitive(str(add, "q_add_id"))));
	}

	private Reply askSave(JsonObject u, Map<String, String> p) {
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) {
			return fail(9015, "提问内容不能为空");
		}
		if (content.length() > 2000) {
			return fail(9016, "超过字数限制");
		}
		int ind = intOf(p.get("ind_id"), 0);
		if (find(db.getAsJsonArray("industries"), "ind_id", String.valueOf(ind)) == null) {
			return fail(9017, "请选择提问的行业");
		}
		String pUid = p.getOrDefault("p_uid", "");
		JsonObject pl = null;
		if (!pUid.isEmpty()) {
			pl = find(db.getAsJsonArray("planners"), "p_uid", pUid);
			if (pl == null) {
				return fail(3001, "理财师不存在");
			}
			if (num(pl, "is_open") != 1) {
				return fail(3003, "该理财师暂不接受提问");
			}
		}
		double price = pl == null ? 0 : dbl(pl, "answer_price");
		JsonObject q = new JsonObject();
		q.addProperty("q_id", String.valueOf(nextId++));
		q.addProperty("uid", uid(u));
		q.addProperty("p_uid", pUid);
		q.addProperty("ind_id", ind);
		q.addProperty("content", content);
		q.addProperty("is_anonymous", "1".equals(p.get("is_anonymous")) ? "1" : "0");
		q.addProperty("price", price);
		q.addProperty("status", price > 0 ? -3 : 1);
		q.addProperty("c_time", now());
		q.addProperty("tags", p.getOrDefault("tags", ""));
		q.add("adds", new JsonArray());
		db.getAsJsonArray("questions").add(q);
		JsonObject data = new JsonObject();
		data.addProperty("q_id", str(q, "q_id"));
		data.addProperty("ind_id", ind);
		data.addProperty("price", price);
		if (price > 0) {
			data.addProperty("pay_url", PAY_PAGE + order(u, "11", str(q, "q_id"), 1, price));
		}
		return ok(data);
	}

	private Reply createOrders(JsonObject u, Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		String rel = p.getOrDefault("relation_id", "");
		int amount = intOf(p.get("amount"), 1);
		double price;
		if ("view_subscription".equals(type)) {
			JsonObject v = find(db.getAsJsonArray("views"), "v_id", rel);
			if (v == null) {
				return fail(5002, "观点不存在");
			}
			price = dbl(v, "price");
		} else if ("package_subscription".equals(type)) {
			JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", rel);
			if (pkg == null) {
				return fail(5001, "观点包不存在");
			}
			JsonObject attr = find(pkg.getAsJsonArray("charge_attrs"), "value", String.valueOf(amount));
			if (attr == null) {
				return fail(5003, "不支持的订阅时长");
			}
			price = dbl(attr, "subscription_price");
		} else {
			return fail(9018, "不支持的订单类型");
		}
		boolean wantsUrl = "pay_url".equals(p.get("return_content"));
		if (price > 0 && !wantsUrl) {
			return fail(9019, "需要付费，请先支付");
		}
		String id = order(u, type, rel, amount, price);
		if (price <= 0) {
			grant(find(db.getAsJsonArray("orders"), "id", id));
		}
		return ok(new JsonPrimitive(wantsUrl ? PAY_PAGE + id : id));
	}

	private Reply packageChargeInfo(JsonObject u, Map<String, String> p) {
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", p.getOrDefault("pkg_id", ""));
		if (pkg == null) {
			return fail(5001, "观点包不存在");
		}
		JsonObject out = pkgOut(pkg, u);
		JsonObject data = new JsonObject();
		for (String k : new String[] {"pkg_id", "title", "image", "summary", "subscription_price", "charge_attrs", "is_paid",
				"end_time", "sys_time", "p_name", "p_img", "p_position", "sub_num", "collect_num", "view_num", "view_time", "is_col"}) {
			data.add(k, out.get(k));
		}
		// dates only, as the pay dialogs parse them with yyyy-MM-dd
		data.addProperty("sys_time", now().substring(0, 10));
		data.addProperty("end_time", str(out, "end_time").isEmpty() ? "" : str(out, "end_time").substring(0, 10));
		return ok(data);
	}

	private Reply viewPraise(JsonObject u, Map<String, String> p) {
		JsonObject v = find(db.getAsJsonArray("views"), "v_id", p.getOrDefault("v_id", ""));
		if (v == null) {
			return fail(5002, "观点不存在");
		}
		boolean on = "1".equals(p.get("type"));
		boolean was = has(u, "view_praised", str(v, "v_id"));
		if (on == was) {
			return fail(5004, on ? "已经赞过了" : "还没有赞过");
		}
		if (on) {
			u.getAsJsonArray("view_praised").add(str(v, "v_id"));
		} else {
			u.getAsJsonArray("view_praised").remove(new JsonPrimitive(str(v, "v_id")));
		}
		v.addProperty("praise_num", num(v, "praise_num") + (on ? 1 : -1));
		JsonObject data = new JsonObject();
		data.addProperty("praise_num", num(v, "praise_num"));
		data.addProperty("is_praise", on ? 1 : 0);
		return ok(data);
	}

	// ------------------------------------------------------------------ orders

	private String order(JsonObject u, String type, String rel, int amount, double price) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(nextId++));
		o.addProperty("uid", uid(u));
		o.addProperty("type", type);
		o.addProperty("relation_id", rel);
		o.addProperty("amount", amount);
		o.addProperty("price", price);
		o.addProperty("paid", false);
		o.addProperty("c_time", now());
		db.getAsJsonArray("orders").add(o);
		return str(o, "id");
	}

	synchronized void markPaid(String payUrlOrId) {
		String id = payUrlOrId.substring(payUrlOrId.indexOf('=') + 1);
		JsonObject o = find(db.getAsJsonArray("orders"), "id", id);
		if (o == null) {
			throw new IllegalArgumentException("no order " + payUrlOrId);
		}
		if (o.get("paid").getAsBoolean()) {
			return;
		}
		o.addProperty("paid", true);
		grant(o);
	}

	/** What an order buys: a view, a package's time, a question, an answer. */
	private void grant(JsonObject o) {
		JsonObject u = find(db.getAsJsonArray("users"), "uid", str(o, "uid"));
		String rel = str(o, "relation_id");
		switch (str(o, "type")) {
			case "view_subscription":
				if (!has(u, "view_unlocked", rel)) {
					u.getAsJsonArray("view_unlocked").add(rel);
				}
				break;
			case "package_subscription":
				JsonObject paid = u.getAsJsonObject("pkg_paid");
				String from = paid.has(rel) ? max(str(paid, rel), now()) : now();
				Calendar c = Calendar.getInstance();
				c.setTime(parse(from));
				c.add(Calendar.DATE, 30 * num(o, "amount") + (num(o, "amount") >= 12 ? 5 : 0));
				paid.addProperty(rel, format(c.getTime()));
				break;
			case "11":
				JsonObject q = find(db.getAsJsonArray("questions"), "q_id", rel);
				if (num(q, "status") == -3) {
					q.addProperty("status", 1);
				}
				break;
			case "answer_unlock":
				unlockAnswer(u, find(db.getAsJsonArray("questions"), "q_id", rel));
				break;
			default:
				break;
		}
	}

	private void unlockAnswer(JsonObject u, JsonObject q) {
		if (!has(u, "answer_unlocked", str(q, "q_id"))) {
			u.getAsJsonArray("answer_unlocked").add(str(q, "q_id"));
			JsonObject a = q.getAsJsonObject("answer");
			a.addProperty("unlock_num", num(a, "unlock_num") + 1);
		}
	}

	// ------------------------------------------------------------------ pages and other hosts

	private Reply payPage(Map<String, String> p) {
		JsonObject o = find(db.getAsJsonArray("orders"), "id", p.getOrDefault("order_id", ""));
		if (o == null) {
			return html("订单不存在", "<p>订单不存在。</p>");
		}
		boolean paid = o.get("paid").getAsBoolean();
		return html("支付", "<div class=\"order\" data-order_id=\"" + esc(str(o, "id")) + "\" data-paid=\"" + (paid ? 1 : 0) + "\">"
				+ "<p>订单号：" + esc(str(o, "id")) + "</p><p>金额：￥" + fmt(dbl(o, "price")) + "</p>"
				+ "<p>状态：" + (paid ? "已支付" : "未支付") + "</p>"
				+ "<p>此处不能付款：这是服务器的替身。</p></div>");
	}

	private Reply viewPage(JsonObject u, Map<String, String> p) {
		JsonObject v = find(db.getAsJsonArray("views"), "v_id", p.getOrDefault("v_id", ""));
		if (v == null) {
			return html("观点不存在", "<p>观点不存在。</p>");
		}
		JsonObject out = viewOut(v, u);
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", str(v, "pkg_id"));
		boolean open = num(out, "is_unlock") == 1;
		JsonObject pkgOut = pkgOut(pkg, u);
		return html(str(v, "title"), "<div class=\"view\" data-v_id=\"" + esc(str(v, "v_id")) + "\" data-pkg_id=\"" + esc(str(v, "pkg_id"))
				+ "\" data-p_uid=\"" + esc(str(v, "p_uid")) + "\" data-is_unlock=\"" + (open ? 1 : 0)
				+ "\" data-price=\"" + fmt(dbl(v, "price")) + "\" data-pkg_price=\"" + esc(str(pkg, "subscription_price"))
				+ "\" data-is_col=\"" + str(pkgOut, "is_col") + "\" data-is_paid=\"" + str(pkgOut, "is_paid")
				+ "\" data-praise_num=\"" + num(v, "praise_num") + "\" data-is_praise=\"" + num(out, "is_praise") + "\">"
				+ "<h1>" + esc(str(v, "title")) + "</h1><p class=\"author\">" + esc(str(out, "p_name")) + " · "
				+ esc(str(v, "p_time")) + " · " + esc(str(pkg, "title")) + "</p>"
				+ "<div class=\"content\">" + esc(open ? str(v, "content") : str(v, "summary")) + "</div>"
				+ (open ? "" : "<p class=\"locked\">解锁后阅读全文</p>")
				+ "<p class=\"praise\">赞 " + num(v, "praise_num") + "</p></div>");
	}

	private Reply askPage(JsonObject u, Map<String, String> p) {
		JsonObject q = find(db.getAsJsonArray("questions"), "q_id", p.getOrDefault("q_id", ""));
		if (q == null) {
			return html("问题不存在", "<p>问题不存在。</p>");
		}
		JsonObject out = askOut(q, u, "1".equals(p.get("is_planner")));
		StringBuilder b = new StringBuilder();
		JsonArray adds = q.getAsJsonArray("adds");
		String addId = adds.size() == 0 ? "0" : str(adds.get(adds.size() - 1).getAsJsonObject(), "q_add_id");
		b.append("<div class=\"ask\" data-q_id=\"").append(esc(str(q, "q_id"))).append("\" data-status=\"").append(num(q, "status"))
				.append("\" data-is_score=\"").append(str(out, "is_score")).append("\" data-ind_id=\"").append(num(q, "ind_id"))
				.append("\" data-q_add_id=\"").append(addId).append("\" data-p_uid=\"").append(esc(str(q, "p_uid")))
				.append("\" data-price=\"").append(fmt(dbl(q, "price"))).append("\" data-unlock_price=\"")
				.append(q.has("answer") ? fmt(dbl(planner(q), "unlock_price")) : "0").append("\" data-unlock=\"")
				.append(str(out, "unlock")).append("\">");
		b.append("<p class=\"question\">").append(esc(str(q, "content"))).append("</p><p class=\"asker\">")
				.append(esc(str(out, "wb_name"))).append(" · ").append(esc(str(q, "c_time"))).append("</p>");
		if (q.has("answer")) {
			JsonObject a = q.getAsJsonObject("answer");
			b.append("<div class=\"answer\"><p class=\"planner\">").append(esc(str(out, "p_name"))).append(" · ")
					.append(esc(str(a, "c_time"))).append("</p><p>").append(esc(str(a, "content"))).append("</p>");
			if (!str(a, "content_pay").isEmpty()) {
				b.append(canReadPaid(u, q)
						? "<p class=\"paid\">" + esc(str(a, "content_pay")) + "</p>" : "<p class=\"locked\">私密内容，解锁后可见</p>");
			}
			if (q.has("score")) {
				b.append("<p class=\"score\">评分 ").append(num(q, "score")).append(" ").append(esc(str(q, "score_reason"))).append("</p>");
			}
			b.append("</div>");
		} else {
			b.append("<p class=\"pending\">").append(num(q, "status") == -3 ? "等待付款" : "等待理财师回答").append("</p>");
		}
		for (JsonElement e : adds) {
			JsonObject add = e.getAsJsonObject();
			b.append("<div class=\"add\" data-q_add_id=\"").append(esc(str(add, "q_add_id"))).append("\"><p>追问：")
					.append(esc(str(add, "content"))).append("</p>");
			if (add.has("answer")) {
				b.append("<p>回答：").append(esc(str(add, "answer"))).append("</p>");
			}
			b.append("</div>");
		}
		return html("问题详情", b.append("</div>").toString());
	}

	private Reply planPage(JsonObject u, Map<String, String> p) {
		JsonObject pn = find(db.getAsJsonArray("plans"), "pln_id", p.getOrDefault("pln_id", ""));
		if (pn == null) {
			return html("计划不存在", "<p>计划不存在。</p>");
		}
		JsonObject out = planOut(pn, u);
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"plan\" data-pln_id=\"").append(num(pn, "pln_id")).append("\" data-p_uid=\"").append(esc(str(pn, "p_uid")))
				.append("\" data-status=\"").append(num(pn, "status")).append("\"><h1>").append(esc(str(out, "name"))).append("</h1>")
				.append("<p>").append(esc(str(pn, "summary"))).append("</p><p>当前收益 ").append(fmt(dbl(pn, "curr_ror") * 100))
				.append("% · 目标 ").append(fmt(dbl(pn, "target_ror") * 100)).append("% · 止损 ").append(fmt(dbl(pn, "stop_loss") * 100))
				.append("%</p><p>").append(esc(str(pn, "start_date"))).append(" ~ ").append(esc(str(pn, "end_date"))).append("</p><ul>");
		List<JsonObject> trades = list(pn.getAsJsonArray("trades"));
		trades.sort(newest("c_time"));
		for (JsonObject t : trades) {
			b.append("<li data-symbol=\"").append(esc(str(t, "symbol"))).append("\">").append(esc(str(t, "c_time"))).append(" ")
					.append(num(t, "type") == 1 ? "买入 " : "卖出 ").append(esc(str(t, "stock_name"))).append(" ")
					.append(fmt(dbl(t, "deal_price"))).append("</li>");
		}
		return html(str(out, "name"), b.append("</ul></div>").toString());
	}

	private Reply launch(Map<String, String> p) {
		db.addProperty("launches", num(db, "launches") + 1);
		JsonObject r = new JsonObject();
		r.addProperty("result", "ok");
		r.addProperty("uid", p.getOrDefault("uid", ""));
		return json(200, r);
	}

	private Reply token2cookie(Map<String, String> p) {
		String token = p.getOrDefault("access_token", "");
		JsonObject r = new JsonObject();
		if (token.isEmpty()) {
			r.addProperty("retcode", 50011002);
			r.addProperty("msg", "access_token 为空");
		} else {
			JsonObject cookies = new JsonObject();
			cookies.addProperty("SUE", "sue-" + token);
			cookies.addProperty("SUP", "sup-" + token);
			cookies.addProperty("gsid_CTandWM", "gsid-" + token);
			JsonObject data = new JsonObject();
			data.addProperty("expiretime", System.currentTimeMillis() / 1000 + 86400);
			data.add(p.getOrDefault("domain", ".weibo.com"), cookies);
			r.addProperty("retcode", 20000000);
			r.add("data", data);
		}
		return new Reply(200, "application/json; charset=GBK", r.toString().getBytes(GBK));
	}

	private Reply upload(String path, byte[] body, String encoding) {
		String text;
		try {
			boolean gz = "gzip".equalsIgnoreCase(encoding) || (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b);
			text = new String(gz ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return json(400, fail(400, "body is not gzip"));
		}
		int status = num(db, "upload_status");
		if (status == 200) {
			uploads.computeIfAbsent(path, k -> new ArrayList<String>()).add(text);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", status == 200 ? "ok" : "error");
		return json(status, r);
	}

	private Reply suggest(String pathAndKey) {
		int at = pathAndKey.indexOf("key=");
		String key = at < 0 ? "" : pathAndKey.substring(at + 4);
		key = key.substring(0, key.indexOf('&') < 0 ? key.length() : key.indexOf('&')).trim().toLowerCase();
		boolean aOnly = pathAndKey.contains("type=11&");
		StringBuilder b = new StringBuilder();
		if (!key.isEmpty()) {
			for (JsonObject s : list("stocks")) {
				boolean hit = str(s, "symbol").contains(key) || str(s, "code").startsWith(key)
						|| str(s, "pinyin").startsWith(key) || str(s, "name").contains(key);
				if (hit && (!aOnly || num(s, "type") == 11)) {
					if (b.length() > 0) {
						b.append(';');
					}
					b.append(str(s, "pinyin")).append(',').append(num(s, "type")).append(',').append(str(s, "code"))
							.append(',').append(str(s, "symbol")).append(',').append(str(s, "name"));
				}
			}
		}
		return new Reply(200, "application/javascript; charset=GBK", ("var suggestData=\"" + b + "\";").getBytes(GBK));
	}

	private Reply quotes(String listParam) {
		StringBuilder b = new StringBuilder();
		for (String item : listParam.split(",")) {
			if (item.isEmpty()) {
				continue;
			}
			String symbol = item.endsWith("_i") ? item.substring(0, item.length() - 2) : item.startsWith("s_") ? item.substring(2) : item;
			JsonObject s = find(db.getAsJsonArray("stocks"), "symbol", symbol);
			b.append(item).append('=');
			if (s != null) {
				double price = dbl(s, "price");
				double prev = dbl(s, "prev_close");
				String[] f;
				if (item.endsWith("_i")) {
					// every field filled: the parser's split drops trailing empty ones
					f = new String[19];
					java.util.Arrays.fill(f, "0");
					f[0] = str(s, "market");
					f[1] = str(s, "code");
					f[2] = str(s, "name");
					f[15] = "1";
				} else if (item.startsWith("s_")) {
					f = new String[] {str(s, "name"), fmt(price), fmt(price - prev), fmt((price / prev - 1) * 100),
							String.valueOf((long) dbl(s, "volume") / 100), String.valueOf((long) dbl(s, "amount") / 10000)};
				} else {
					f = new String[33];
					java.util.Arrays.fill(f, "0");
					f[0] = str(s, "name");
					f[1] = fmt(dbl(s, "open"));
					f[2] = fmt(prev);
					f[3] = fmt(price);
					f[4] = fmt(dbl(s, "high"));
					f[5] = fmt(dbl(s, "low"));
					f[8] = String.valueOf((long) dbl(s, "volume"));
					f[9] = String.valueOf((long) dbl(s, "amount"));
					f[30] = now().substring(0, 10);
					f[31] = now().substring(11);
					f[32] = "00";
				}
				b.append(String.join(",", f));
			}
			b.append('\n');
		}
		return new Reply(200, "text/plain; charset=GBK", b.toString().getBytes(GBK));
	}

	private Reply apk(String path) {
		return new Reply(200, "application/vnd.android.package-archive", apkBytes(path));
	}

	/** The bytes served for a download path; the same path always gives the same bytes. */
	private byte[] apkBytes(String urlOrPath) {
		String name = urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1);
		byte[] head = ("APK stand-in: " + name + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[64 * 1024];
		for (int i = 0; i < out.length; i++) {
			out[i] = i < head.length ? head[i] : (byte) (i * 31 + name.length());
		}
		return out;
	}

	// ------------------------------------------------------------------ model output

	private JsonObject plannerOut(JsonObject pl, JsonObject u) {
		JsonObject o = pl.deepCopy();
		o.remove("bulletin");
		String id = str(pl, "p_uid");
		// each ability industry counts the planner's views and answered questions in it
		for (JsonElement e : o.getAsJsonArray("ability_industrys")) {
			JsonObject a = e.getAsJsonObject();
			String ind = str(a, "ind_id");
			a.addProperty("view_num", count(list("views"), v -> id.equals(str(v, "p_uid")) && ind.equals(str(v, "ind_id"))));
			a.addProperty("ask_num", count(list("questions"), q -> id.equals(str(q, "p_uid")) && ind.equals(str(q, "ind_id"))
					&& num(q, "status") >= 3));
		}
		o.add("ability_tags", o.getAsJsonArray("ability_industrys").deepCopy());
		o.addProperty("is_attention", has(u, "follows", id) ? 1 : 0);
		o.addProperty("q_num", String.valueOf(count(list("questions"), q -> id.equals(str(q, "p_uid")) && num(q, "status") >= 3)));
		o.addProperty("hold_q_num", String.valueOf(count(list("questions"), q -> id.equals(str(q, "p_uid"))
				&& (num(q, "status") == 1 || num(q, "status") == 4))));
		o.addProperty("view_num", count(list("views"), v -> id.equals(str(v, "p_uid"))));
		o.addProperty("related_v_num", num(o, "view_num"));
		o.addProperty("related_ask_num", intOf(str(o, "q_num"), 0));
		o.addProperty("related_num", count(list("users"), x -> has(x, "follows", id)));
		o.addProperty("unlock_num", String.valueOf(count(list("questions"), q -> id.equals(str(q, "p_uid")) && q.has("answer")
				&& num(q.getAsJsonObject("answer"), "unlock_num") > 0)));
		return o;
	}

	private JsonObject viewOut(JsonObject v, JsonObject u) {
		JsonObject o = v.deepCopy();
		o.remove("content");
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(v, "p_uid"));
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", str(v, "pkg_id"));
		o.addProperty("id", str(v, "v_id"));
		o.addProperty("p_name", str(pl, "name"));
		o.addProperty("p_image", str(pl, "image"));
		o.addProperty("p_company_name", str(pl, "company_name"));
		o.addProperty("p_position_name", str(pl, "position_name"));
		o.addProperty("pkg_name", pkg == null ? "" : str(pkg, "title"));
		o.addProperty("p_time_first", str(v, "p_time"));
		o.addProperty("is_unlock", viewOpen(u, v) ? 1 : 0);
		o.addProperty("is_praise", has(u, "view_praised", str(v, "v_id")) ? 1 : 0);
		return o;
	}

	/** A view of a priced package is read once paid for or unlocked; a free one is unlocked at no cost. */
	private boolean viewOpen(JsonObject u, JsonObject v) {
		JsonObject pkg = find(db.getAsJsonArray("packages"), "pkg_id", str(v, "pkg_id"));
		boolean freePkg = pkg == null || dbl(pkg, "subscription_price") <= 0;
		return freePkg || paid(u, str(v, "pkg_id")) || has(u, "view_unlocked", str(v, "v_id"))
				|| str(v, "p_uid").equals(str(u, "p_uid"));
	}

	private JsonObject pkgOut(JsonObject k, JsonObject u) {
		JsonObject o = new JsonObject();
		String id = str(k, "pkg_id");
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(k, "p_uid"));
		for (String key : new String[] {"pkg_id", "p_uid", "title", "image", "summary", "subscription_price", "c_time"}) {
			o.add(key, k.get(key));
		}
		o.addProperty("id", id);
		o.add("charge_attrs", k.getAsJsonArray("charge_attrs").deepCopy());
		int paidUsers = count(list("users"), x -> paid(x, id));
		int cols = count(list("users"), x -> has(x, "pkg_col", id));
		o.addProperty("view_num", String.valueOf(num(k, "view_num")));
		o.addProperty("sub_num", String.valueOf(num(k, "sub_base") + paidUsers));
		o.addProperty("collect_num", String.valueOf(num(k, "collect_base") + cols));
		o.addProperty("is_col", has(u, "pkg_col", id) ? "1" : "0");
		o.addProperty("is_sub", paid(u, id) ? "1" : "0");
		o.addProperty("is_paid", dbl(k, "subscription_price") > 0 && paid(u, id) ? "1" : "0");
		JsonObject paid = u.getAsJsonObject("pkg_paid");
		o.addProperty("end_time", paid.has(id) ? str(paid, id) : "");
		o.addProperty("sys_time", now());
		o.addProperty("count_down", "");
		String last = str(k, "c_time");
		for (JsonObject v : list("views")) {
			if (id.equals(str(v, "pkg_id"))) {
				last = max(last, str(v, "p_time"));
			}
		}
		o.addProperty("view_time", last);
		o.addProperty("u_time", last);
		o.addProperty("p_name", str(pl, "name"));
		o.addProperty("p_img", str(pl, "image"));
		o.addProperty("p_position", str(pl, "company_name") + " " + str(pl, "position_name"));
		return o;
	}

	private JsonObject askOut(JsonObject q, JsonObject u, boolean asPlanner) {
		JsonObject o = new JsonObject();
		JsonObject pl = planner(q);
		String ind = str(q, "ind_id");
		o.addProperty("id", str(q, "q_id"));
		o.addProperty("q_id", str(q, "q_id"));
		o.addProperty("uid", str(q, "uid"));
		o.addProperty("wb_name", "1".equals(str(q, "is_anonymous")) ? "匿名用户" : askerName(str(q, "uid")));
		o.addProperty("p_uid", str(q, "p_uid"));
		o.addProperty("p_name", str(pl, "name"));
		o.addProperty("p_image", str(pl, "image"));
		o.addProperty("p_company_name", str(pl, "company_name"));
		o.addProperty("p_position_name", str(pl, "position_name"));
		o.addProperty("content", str(q, "content"));
		o.addProperty("ind_id", num(q, "ind_id"));
		JsonObject industry = find(db.getAsJsonArray("industries"), "ind_id", ind);
		o.addProperty("ind_name", industry == null ? "" : str(industry, "name"));
		o.addProperty("tags", str(q, "tags"));
		o.addProperty("is_anonymous", str(q, "is_anonymous"));
		o.addProperty("price", dbl(q, "price"));
		o.addProperty("is_price", dbl(q, "price") > 0 ? "1" : "0");
		o.addProperty("status", num(q, "status"));
		o.addProperty("c_time", str(q, "c_time"));
		o.addProperty("sys_time", now());
		o.addProperty("is_score", q.has("score") ? "1" : "0");
		o.addProperty("is_blind", empty(str(q, "p_uid")) ? "1" : "0");
		JsonArray adds = q.getAsJsonArray("adds");
		if (adds.size() > 0) {
			o.addProperty("q_add_id", str(adds.get(adds.size() - 1).getAsJsonObject(), "q_add_id"));
		}
		String time = str(q, "c_time");
		if (q.has("answer")) {
			JsonObject a = q.getAsJsonObject("answer");
			boolean locked = !str(a, "content_pay").isEmpty();
			boolean readable = canReadPaid(u, q) || asPlanner && str(q, "p_uid").equals(str(u, "p_uid"));
			o.addProperty("a_id", str(a, "a_id"));
			o.addProperty("a_summary", str(a, "content"));
			o.addProperty("a_content", str(a, "content"));
			o.addProperty("a_has_lock", locked ? "1" : "0");
			o.addProperty("a_summary_lock", locked && !readable ? "私密内容，解锁后可见" : "");
			if (readable) {
				o.addProperty("a_content_pay", str(a, "content_pay"));
			}
			o.addProperty("a_unlock_num", str(a, "unlock_num"));
			o.addProperty("a_c_time", str(a, "c_time"));
			o.addProperty("answer_time", str(a, "c_time"));
			o.addProperty("unlock", readable ? "1" : "0");
			time = str(a, "c_time");
			if (q.has("score")) {
				o.addProperty("a_score", str(q, "score"));
				o.addProperty("a_score_reason", str(q, "score_reason"));
			}
		} else {
			o.addProperty("answer_time", str(q, "c_time"));
			o.addProperty("unlock", "0");
		}
		for (JsonElement e : adds) {
			time = max(time, str(e.getAsJsonObject(), "c_time"));
		}
		o.addProperty("u_time", time);
		return o;
	}

	private boolean canReadPaid(JsonObject u, JsonObject q) {
		return uid(u).equals(str(q, "uid")) || has(u, "answer_unlocked", str(q, "q_id"))
				|| (!str(q, "p_uid").isEmpty() && str(q, "p_uid").equals(str(u, "p_uid")));
	}

	private JsonObject planOut(JsonObject pn, JsonObject u) {
		JsonObject o = pn.deepCopy();
		o.remove("trades");
		o.remove("comments");
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(pn, "p_uid"));
		o.add("planner_info", plannerOut(pl, u));
		o.addProperty("run_days", runDays(pn));
		o.addProperty("time_left", Math.max(0, num(pn, "invest_days") - runDays(pn)));
		o.addProperty("comment_count", pn.getAsJsonArray("comments").size());
		o.addProperty("sys_time", now());
		o.addProperty("operate_time", pn.getAsJsonArray("trades").size() == 0 ? ""
				: str(newestOf(list(pn.getAsJsonArray("trades")), "c_time"), "c_time"));
		double weight = 0;
		for (JsonObject t : list(pn.getAsJsonArray("trades"))) {
			weight += dbl(t, "wgt_after") - dbl(t, "wgt_before");
		}
		o.addProperty("total_weight", fmt(weight));
		o.addProperty("weight", weight);
		o.addProperty("user_values", has(u, "plans_bought", str(pn, "pln_id")) ? 1 : 0);
		JsonObject profit = new JsonObject();
		profit.addProperty("pln_id", num(pn, "pln_id"));
		profit.addProperty("day_profit", 0);
		profit.addProperty("total_profit", dbl(pn, "curr_ror") * dbl(pn, "init_value"));
		o.add("profit", profit);
		JsonObject sale = new JsonObject();
		sale.addProperty("buy_status", num(pn, "status") < 2 ? 1 : 0);
		sale.addProperty("start_time", str(pn, "c_time"));
		o.add("panic_buy_info", sale);
		return o;
	}

	private JsonObject talkOut(JsonObject c, JsonObject pn) {
		JsonObject o = c.deepCopy();
		o.addProperty("pln_id", str(pn, "pln_id"));
		List<JsonObject> replies = repliesOf(pn, str(c, "cmn_id"));
		o.addProperty("replay_num", String.valueOf(replies.size()));
		o.addProperty("floor_num", String.valueOf(floor(c, pn)));
		JsonArray last = new JsonArray();
		replies.sort(newest("c_time"));
		for (JsonObject r : replies.subList(0, Math.min(3, replies.size()))) {
			JsonObject x = r.deepCopy();
			x.addProperty("pln_id", str(pn, "pln_id"));
			x.addProperty("floor_num", String.valueOf(floor(r, pn)));
			x.addProperty("replay_num", "0");
			x.add("last_replays", new JsonArray());
			last.add(x);
		}
		o.add("last_replays", last);
		return o;
	}

	/** A thread's place among the plan's threads; a reply's place in its thread. */
	private int floor(JsonObject c, JsonObject pn) {
		if (!empty(str(c, "replay_id"))) {
			JsonObject root = c;
			while (!empty(str(root, "replay_id"))) {
				root = find(pn.getAsJsonArray("comments"), "cmn_id", str(root, "replay_id"));
			}
			return repliesOf(pn, str(root, "cmn_id")).indexOf(c) + 1;
		}
		int floor = 1;
		for (JsonElement e : pn.getAsJsonArray("comments")) {
			JsonObject x = e.getAsJsonObject();
			if (x == c) {
				break;
			}
			if (empty(str(x, "replay_id"))) {
				floor++;
			}
		}
		return floor;
	}

	private List<JsonObject> repliesOf(JsonObject pn, String root) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : list(pn.getAsJsonArray("comments"))) {
			String parent = str(c, "replay_id");
			while (!empty(parent) && !parent.equals(root)) {
				JsonObject up = find(pn.getAsJsonArray("comments"), "cmn_id", parent);
				parent = up == null ? "" : str(up, "replay_id");
			}
			if (root.equals(parent)) {
				out.add(c);
			}
		}
		return out;
	}

	private JsonObject brokerOut(JsonObject bind) {
		JsonObject o = find(db.getAsJsonArray("brokers"), "id", str(bind, "broker_id")).deepCopy();
		o.addProperty("broker_u_id", str(bind, "broker_u_id"));
		o.addProperty("broker_uid", str(bind, "broker_uid"));
		String buid = str(bind, "broker_uid");
		o.addProperty("broker_uid_fmt", buid.length() > 4 ? "****" + buid.substring(buid.length() - 4) : buid);
		o.addProperty("user_status", str(bind, "user_status"));
		o.addProperty("user_c_time", str(bind, "user_c_time"));
		o.addProperty("user_u_time", str(bind, "user_u_time"));
		o.addProperty("user_time_fmt", str(bind, "user_u_time"));
		return o;
	}

	private JsonObject stockOut(JsonObject s) {
		JsonObject o = new JsonObject();
		o.addProperty("name", str(s, "name"));
		o.addProperty("symbol", str(s, "symbol"));
		o.addProperty("type", str(s, "market"));
		o.addProperty("url", "http://finance.example/advisor/hqcard.shtml?symbol=" + str(s, "symbol"));
		o.addProperty("pic_url", "http://img.example/chart/" + str(s, "symbol") + ".png");
		JsonObject hq = new JsonObject();
		double price = dbl(s, "price");
		double prev = dbl(s, "prev_close");
		hq.addProperty("code", str(s, "symbol"));
		hq.addProperty("name", str(s, "name"));
		hq.addProperty("cur_price", fmt(price));
		hq.addProperty("drift_price", fmt(price - prev));
		hq.addProperty("drift_rate", fmt((price / prev - 1) * 100));
		hq.addProperty("time", now());
		o.add("stock_hq_sz", hq);
		return o;
	}

	private JsonObject viewsOf(JsonObject u, String pUid, Map<String, String> p) {
		List<JsonObject> views = filter(db.getAsJsonArray("views"), v -> pUid.equals(str(v, "p_uid")));
		views.sort(newest("p_time"));
		return paged(map(views, v -> viewOut(v, u)), p, "num", false);
	}

	private JsonObject pkgsOf(JsonObject u, String pUid, Map<String, String> p) {
		return paged(map(filter(db.getAsJsonArray("packages"), k -> pUid.equals(str(k, "p_uid"))), k -> pkgOut(k, u)), p, "num", false);
	}

	private JsonObject asksOf(JsonObject u, String pUid, Map<String, String> p) {
		List<JsonObject> qs = filter(db.getAsJsonArray("questions"), q -> pUid.equals(str(q, "p_uid")) && num(q, "status") >= 3);
		qs.sort(newest("c_time"));
		JsonObject data = paged(map(qs, q -> askOut(q, u, false)), p, "num", false);
		data.addProperty("p_uid", pUid);
		data.add("ability_industrys", find(db.getAsJsonArray("planners"), "p_uid", pUid).getAsJsonArray("ability_industrys").deepCopy());
		return data;
	}

	private void message(String toUid, int type, int rel, int child, String... parts) {
		JsonObject m = new JsonObject();
		int id = 0;
		for (JsonObject x : list("messages")) {
			id = Math.max(id, num(x, "id"));
		}
		m.addProperty("id", id + 1);
		m.addProperty("uid", toUid);
		m.addProperty("type", type);
		m.addProperty("relation_id", rel);
		m.addProperty("child_relation_id", child);
		m.addProperty("title", "");
		JsonArray content = new JsonArray();
		for (String s : parts) {
			JsonObject c = new JsonObject();
			c.addProperty("value", s);
			content.add(c);
		}
		m.add("content", content);
		m.addProperty("content_client", "");
		m.addProperty("p_time", now());
		m.addProperty("c_time", now());
		m.addProperty("is_read", 0);
		db.getAsJsonArray("messages").add(m);
	}

	// ------------------------------------------------------------------ helpers

	private JsonObject user(Map<String, String> p) {
		String token = p.getOrDefault("wb_actoken", "");
		JsonArray users = db.getAsJsonArray("users");
		return token.isEmpty() ? users.get(0).getAsJsonObject() : find(users, "token", token);
	}

	private String uid(JsonObject u) {
		return str(u, "uid");
	}

	private String askerName(String uid) {
		JsonObject u = find(db.getAsJsonArray("users"), "uid", uid);
		if (u != null) {
			return str(u, "name");
		}
		JsonObject askers = db.getAsJsonObject("askers");
		return askers.has(uid) ? str(askers, uid) : "用户" + uid;
	}

	private JsonObject planner(JsonObject q) {
		JsonObject pl = find(db.getAsJsonArray("planners"), "p_uid", str(q, "p_uid"));
		return pl == null ? new JsonObject() : pl;
	}

	private List<String> abilities(JsonObject pl) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : pl.getAsJsonArray("ability_industrys")) {
			out.add(str(e.getAsJsonObject(), "ind_id"));
		}
		return out;
	}

	private List<JsonObject> messagesOf(JsonObject u) {
		return filter(db.getAsJsonArray("messages"), m -> uid(u).equals(str(m, "uid")));
	}

	private JsonObject stockBy(String s) {
		String k = s.trim().toLowerCase();
		for (JsonObject st : list("stocks")) {
			if (!k.isEmpty() && (k.equals(str(st, "symbol")) || k.equals(str(st, "code")) || k.equals(str(st, "name"))
					|| k.equals(str(st, "pinyin")))) {
				return st;
			}
		}
		return null;
	}

	/** Paid and not yet expired. */
	private boolean paid(JsonObject u, String pkgId) {
		JsonObject paid = u.getAsJsonObject("pkg_paid");
		return paid.has(pkgId) && str(paid, pkgId).compareTo(now()) > 0;
	}

	private int runDays(JsonObject pn) {
		Date start = parse(str(pn, "start_date") + " 00:00:00");
		Date end = num(pn, "status") >= 3 ? parse(str(pn, "end_date") + " 00:00:00") : new Date();
		return (int) Math.max(0, (end.getTime() - start.getTime()) / 86400000L);
	}

	private static boolean matches(List<String> keys, String... texts) {
		for (String k : keys) {
			if (k.isEmpty()) {
				continue;
			}
			for (String t : texts) {
				if (t.toLowerCase().contains(k.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean has(JsonObject u, String key, String value) {
		for (JsonElement e : u.getAsJsonArray(key)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	private List<JsonObject> list(String key) {
		return list(db.getAsJsonArray(key));
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static List<JsonObject> filter(Iterable<?> a, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Object e : a) {
			JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private static int count(List<JsonObject> a, Predicate<JsonObject> p) {
		return filter(a, p).size();
	}

	private static List<JsonObject> map(List<JsonObject> a, java.util.function.Function<JsonObject, JsonObject> f) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : a) {
			out.add(f.apply(o));
		}
		return out;
	}

	private static JsonArray array(List<JsonObject> a) {
		JsonArray out = new JsonArray();
		for (JsonObject o : a) {
			out.add(o);
		}
		return out;
	}

	private static JsonObject listOf(List<JsonObject> a) {
		JsonObject o = new JsonObject();
		o.add("data", array(a));
		o.addProperty("total", a.size());
		return o;
	}

	/** {data, total} for page (from 1) of num rows (15 when not sent); with pages when asked. */
	private static JsonObject paged(List<JsonObject> all, Map<String, String> p, String numKey, boolean withPages) {
		int page = Math.max(1, intOf(p.get("page"), 1));
		int num = Math.max(1, intOf(p.get(numKey), 15));
		int from = Math.min(all.size(), (page - 1) * num);
		JsonObject o = listOf(all.subList(from, Math.min(all.size(), from + num)));
		o.addProperty("total", all.size());
		o.addProperty("page", page);
		o.addProperty("num", num);
		if (withPages) {
			o.addProperty("pages", (all.size() + num - 1) / num);
		}
		return o;
	}

	private static Comparator<JsonObject> newest(String key) {
		return (a, b) -> str(b, key).compareTo(str(a, key));
	}

	private static JsonObject newestOf(List<JsonObject> a, String key) {
		a.sort(newest(key));
		return a.get(0);
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		return (int) dbl(o, key);
	}

	static double dbl(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s.isEmpty() ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int intOf(String s, int def) {
		try {
			return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	private static String max(String a, String b) {
		return a.compareTo(b) >= 0 ? a : b;
	}

	private static String fmt(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static Date parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (ParseException e) {
			return new Date();
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ replies

	private static Reply ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 0);
		r.addProperty("msg", "成功");
		r.add("data", data);
		return json(200, r);
	}

	private static Reply fail(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return json(200, r);
	}

	private static Reply json(int status, Reply r) {
		return new Reply(status, r.type, r.body);
	}

	private static Reply json(int status, JsonObject r) {
		return new Reply(status, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A w x h PNG of one colour (8-bit RGB, no filter). */
	private static byte[] solidPng(int w, int h, int r, int g, int b) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(r);
					raw.write(g);
					raw.write(b);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			byte[] buf = new byte[4096];
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			while (!d.finished()) {
				z.write(buf, 0, d.deflate(buf));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
					.put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(out, "IHDR", ihdr.array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
