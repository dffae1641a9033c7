/* Part of the stand-in school server (see SchoolServer): the home screen's menu order, read
 * reports, global search and feedback. */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The home screen: the order of "my apps" each teacher reports (ReportAppModel, read by
 * GetAppModel), the messages read (IsReadReport), the search over modules and people
 * (SearchByGloble) and the feedback conversation with the school (GetFeedback, SubmitFeedback).
 * Its home messages are the school's replies to a teacher's feedback (APPCODE 20), the school's
 * activities (80, pages beside the seed) and the teacher's seed "messages" of the parts whose data
 * no area keeps yet (homework 0, leave 2). Feedback and activities come from the seed's "home".
 */
class Home extends Area {

	/** the APPCODEs of each teacher's "my apps", in the reported order */
	private final Map<String, List<Integer>> orders = new HashMap<String, List<Integer>>();
	/** each teacher's feedback conversation (HelpMessageBean, with its ID), oldest first */
	private final Map<String, List<JsonObject>> feedback = new HashMap<String, List<JsonObject>>();
	private final JsonArray activities;
	private int nextId = 20350;

	Home(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject home = seed.getAsJsonObject("home");
		activities = home.getAsJsonArray("activities");
		for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("feedback").entrySet()) {
			for (JsonElement m : e.getValue().getAsJsonArray()) {
				conversation(e.getKey()).add(m.getAsJsonObject().deepCopy());
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "IsReadReport":
			school.markRead(user.id(), SchoolServer.num(in, "AppCode"), SchoolServer.num(in, "ID"));
			return SchoolServer.reply(200, "成功", null);
		case "ReportAppModel":
			return reportOrder(in, user);
		case "SearchByGloble":
			return search(in, user);
		case "GetFeedback": {
			JsonArray list = new JsonArray();
			for (JsonObject m : conversation(user.id())) {
				list.add(SchoolServer.bean(m));
			}
			return SchoolServer.reply(200, list.size() > 0 ? "成功" : "暂无数据", list);
		}
		case "SubmitFeedback": {
			String text = SchoolServer.str(in, "Recommend");
			if (text.trim().isEmpty()) {
				return SchoolServer.reply(400, "请填写反馈意见后再提交哦！", null);
			}
			JsonObject m = new JsonObject();
			m.addProperty("ID", nextId++);
			m.addProperty("FEEDTYPE", 0);
			m.addProperty("CONTENT", text);
			m.addProperty("CREATEDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			conversation(user.id()).add(m);
			return SchoolServer.reply(200, "提交成功，感谢您的反馈", null);
		}
		default:
			return null;
		}
	}

	@Override
	List<JsonObject> messages(SchoolServer.Teacher t) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : t.seed.getAsJsonArray("messages")) {
			list.add(e.getAsJsonObject());
		}
		for (JsonObject f : conversation(t.id())) {
			if (f.get("FEEDTYPE").getAsInt() != 0) {
				JsonObject m = new JsonObject();
				m.add("ID", f.get("ID"));
				m.addProperty("APPCODE", 20);
				m.addProperty("TITLE", "意见反馈有新回复");
				m.add("SMALLTITLE", f.get("CONTENT"));
				m.addProperty("CURRENTTIME", SchoolServer.str(f, "CREATEDATE").substring(0, 16));
				list.add(m);
			}
		}
		for (JsonElement e : activities) {
			JsonObject m = SchoolServer.bean(e.getAsJsonObject());
			m.addProperty("APPCODE", 80);
			m.addProperty("APPURL", school.host() + "/files/" + SchoolServer.str(e.getAsJsonObject(), "page"));
			list.add(m);
		}
		return list;
	}

	/** The APPCODEs of the teacher's "my apps" in its reported order, or null before it reported one. */
	List<Integer> order(SchoolServer.Teacher t) {
		return orders.get(t.id());
	}

	/** ReportAppModel: APPCode, a JSON list of {APPCODE, SORTNO}, becomes the teacher's "my apps". */
	private JsonObject reportOrder(JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(SchoolServer.str(in, "APPCode")).getAsJsonArray()) {
			items.add(e.getAsJsonObject());
		}
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return SchoolServer.num(a, "SORTNO") - SchoolServer.num(b, "SORTNO");
			}
		});
		List<Integer> order = new ArrayList<Integer>();
		for (JsonObject item : items) {
			int code = SchoolServer.num(item, "APPCODE");
			if (module(code) != null && !order.contains(code)) {
				order.add(code);
			}
		}
		if (order.isEmpty()) {
			return SchoolServer.reply(400, "我的应用个数不能小于1！", null);
		}
		orders.put(user.id(), order);
		return SchoolServer.reply(200, "保存成功", null);
	}

	private JsonObject module(int code) {
		for (JsonElement e : school.modules) {
			if (e.getAsJsonObject().get("APPCODE").getAsInt() == code) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * SearchByGloble: the modules whose name holds KeyWord (MODEL) and the teacher's contacts whose
	 * name holds it (GROUPMEMEBERS: the school's teachers and the students of the teacher's classes).
	 */
	private JsonObject search(JsonObject in, SchoolServer.Teacher user) {
		String key = SchoolServer.str(in, "KeyWord").trim();
		if (key.isEmpty()) {
			return SchoolServer.reply(400, "请输入搜索内容", null);
		}
		JsonArray models = new JsonArray();
		for (JsonElement e : school.modules) {
			if (SchoolServer.str(e.getAsJsonObject(), "APPNAME").contains(key)) {
				models.add(school.menu(e.getAsJsonObject(), user));
			}
		}
		JsonArray members = new JsonArray();
		for (SchoolServer.Teacher t : school.teachers) {
			if (t != user && SchoolServer.str(t.seed, "NAME").contains(key)) {
				JsonObject p = SchoolServer.bean(t.seed);
				p.addProperty("USERTYPE", 1);
				members.add(p);
			}
		}
		List<String> classes = new ArrayList<String>();
		for (JsonElement e : user.seed.getAsJsonArray("roles")) {
			classes.add(SchoolServer.str(e.getAsJsonObject(), "FK_CLASSID"));
		}
		for (JsonElement e : school.students) {
			JsonObject s = e.getAsJsonObject();
			if (classes.contains(SchoolServer.str(s, "FK_CLASSID")) && SchoolServer.str(s, "NAME").contains(key)) {
				JsonObject p = SchoolServer.bean(s);
				p.addProperty("USERTYPE", 0);
				for (JsonElement c : school.classes) {
					if (c.getAsJsonObject().get("FK_CLASSID").equals(s.get("FK_CLASSID"))) {
						p.add("CLASSNAME", c.getAsJsonObject().get("CLASSNAME"));
					}
				}
				members.add(p);
			}
		}
		JsonObject r = new JsonObject();
		r.add("MODEL", models);
		r.add("GROUPMEMEBERS", members);
		return SchoolServer.reply(200, "成功", r);
	}

	private List<JsonObject> conversation(String userId) {
		List<JsonObject> list = feedback.get(userId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			feedback.put(userId, list);
		}
		return list;
	}
}
