/* Part of the stand-in school server (see SchoolServer): the teachers' points ledger. */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Points ("积分"): each teacher's total (INTEGRATION) and ledger. An action that earns points
 * (sign-in, a class-circle post, an album, a photo, a homework, a leave answered...) adds its rule's
 * score, as far as the day's cap allows; the action's reply carries what was added as its "other"
 * ({ADDINTEGRATION, ISFULL}). Rules, cap and earlier ledger entries come from the seed's "integral".
 */
class Points extends Area {

	private final JsonArray rules;
	private final int dailyMax;
	/** ledger entries (IntegralsGetDetailsBean) per FK_USERID, newest first */
	private final Map<String, List<JsonObject>> ledger = new HashMap<String, List<JsonObject>>();
	private int nextId = 1;
	/** the day (yyyy-MM-dd) of each FK_USERID's last sign-in, which counts even when the day's cap left no points */
	private final Map<String, String> signed = new HashMap<String, String>();

	Points(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject integral = seed.getAsJsonObject("integral");
		rules = integral.getAsJsonArray("rules");
		dailyMax = integral.get("dailyMax").getAsInt();
		for (Map.Entry<String, JsonElement> e : integral.getAsJsonObject("history").entrySet()) {
			// the seed lists the oldest first; the teacher's INTEGRATION is the total after the last
			SchoolServer.Teacher t = school.teacherBy("FK_USERID", e.getKey());
			double total = t.seed.get("INTEGRATION").getAsDouble();
			List<JsonObject> list = entries(e.getKey());
			JsonArray seeded = e.getValue().getAsJsonArray();
			for (int i = seeded.size() - 1; i >= 0; i--) {
				JsonObject h = seeded.get(i).getAsJsonObject().deepCopy();
				h.addProperty("ID", nextId++);
				h.addProperty("TOTAL", format(total));
				total -= h.get("INTEGRAL").getAsDouble();
				list.add(h);
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetIntegration2": {
			JsonObject r = new JsonObject();
			r.addProperty("INTEGRATION", total(user));
			return SchoolServer.reply(200, "成功", r);
		}
		case "GetIntegralHistory":
			return history(in, user);
		case "GetIntegralRule": {
			JsonArray list = new JsonArray();
			for (JsonElement e : rules) {
				list.add(SchoolServer.bean(e.getAsJsonObject()));
			}
			JsonObject r = SchoolServer.reply(200, "成功", list);
			r.addProperty("other", String.valueOf(dailyMax));
			return r;
		}
		case "UserSign":
			if (today().equals(signed.put(user.id(), today()))) {
				return SchoolServer.reply(400, "今天已经签到过了", null);
			}
			JsonObject r = SchoolServer.reply(200, "签到成功", null);
			r.add("other", earn(user, "sign"));
			return r;
		default:
			return null;
		}
	}

	/** GetIntegralHistory: the teacher's ledger, newest first, PageNO from 0, with pageCount. */
	private JsonObject history(JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> list = entries(user.id());
		int size = Math.max(SchoolServer.num(in, "PageSize"), 1);
		int page = Math.max(SchoolServer.num(in, "PageNO"), 0);
		JsonArray rows = new JsonArray();
		for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
			rows.add(SchoolServer.bean(list.get(i)));
		}
		JsonObject r = SchoolServer.reply(200, rows.size() > 0 ? "成功" : "暂无数据", rows);
		r.addProperty("pageCount", (list.size() + size - 1) / size);
		return r;
	}

	/**
	 * Adds the score of rule (a rule's "code") to the teacher's points, as far as today's cap allows,
	 * and answers the reply's "other": {ADDINTEGRATION, ISFULL (1 when the cap is reached)}.
	 */
	synchronized JsonObject earn(SchoolServer.Teacher user, String rule) {
		JsonObject r = null;
		for (JsonElement e : rules) {
			if (rule.equals(SchoolServer.str(e.getAsJsonObject(), "code"))) {
				r = e.getAsJsonObject();
			}
		}
		double today = 0;
		for (JsonObject h : entries(user.id())) {
			if (SchoolServer.str(h, "REVDATE").startsWith(today())) {
				today += Math.max(h.get("INTEGRAL").getAsDouble(), 0); // what was spent does not free the cap
			}
		}
		double add = r == null ? 0 : Math.min(r.get("SCORE").getAsDouble(), dailyMax - today);
		JsonObject other = new JsonObject();
		if (add > 0) {
			double total = total(user) + add;
			user.seed.addProperty("INTEGRATION", total);
			JsonObject h = new JsonObject();
			h.addProperty("ID", nextId++);
			h.addProperty("RULENAME", SchoolServer.str(r, "NAME"));
			h.addProperty("INTEGRAL", add);
			h.addProperty("REVDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
			h.addProperty("TOTAL", format(total));
			entries(user.id()).add(0, h);
		}
		other.addProperty("ADDINTEGRATION", Math.max(add, 0));
		other.addProperty("ISFULL", today + Math.max(add, 0) >= dailyMax ? 1 : 0);
		return other;
	}

	private double total(SchoolServer.Teacher user) {
		JsonElement e = user.seed.get("INTEGRATION");
		return e == null ? 0 : e.getAsDouble();
	}

	private List<JsonObject> entries(String userId) {
		List<JsonObject> list = ledger.get(userId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			ledger.put(userId, list);
		}
		return list;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	private static String format(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
