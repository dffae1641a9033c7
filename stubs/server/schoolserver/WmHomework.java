/* Part of the stand-in school server (see SchoolServer): the resource server's (WM) homework. */
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Homework on the WM side, from the seed's "wm": homework a teacher assigned to classes, with its
 * items (library resources, papers); the submissions of the classes' students (a student who
 * submitted an item has finished it; a paper's submission holds an answer per exercise item,
 * objective items marked by the server, subjective ones by the teacher's tscore); the statistics
 * computed from them; answer cards read from the card images' "card" text chunk.
 */
class WmHomework extends Area {

	private static final List<String> NAMES = Arrays.asList("teachingV3/homework/getClass", "teachingV3/homework/list",
			"dsapi/job/historySituation", "teachingV3/homework/assign", "teachingV3/homework/check",
			"teachingV3/homework/getMembers", "card/recognizeImage", "dsapi/sjob/submitExam2", "teachingV3/stat/examSituation",
			"teachingV3/stat/examResult", "teachingV3/stat/examScoreDistribution", "teachingV3/stat/getExerciseRate",
			"dsapi/exam/detailTopic", "dsapi/job/teachAppraiseSituation", "dsapi/job/teachAppraiseList", "dsapi/job/teachAppraise");

	private final Wm wm;
	private final List<JsonObject> homework = new ArrayList<JsonObject>();
	/** {aeid, assignmentItemID, uid, submit, answers:[{aexid, exerciseID, itemID, option|answer, score, tscore}]} */
	private final List<JsonObject> submissions = new ArrayList<JsonObject>();
	private int nextId = 19800;

	WmHomework(SchoolServer school, JsonObject seed, Wm wm) {
		super(school);
		this.wm = wm;
		JsonObject s = seed.getAsJsonObject("wm");
		for (JsonElement e : s.getAsJsonArray("homework")) {
			homework.add(e.getAsJsonObject());
		}
		// seed answers: {assignmentItemID, uid, submit, items:{itemID:{option:[..]} | {text, tscore}}}
		for (JsonElement e : s.getAsJsonArray("answers")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject sub = submission(a.get("assignmentItemID").getAsInt(), SchoolServer.str(a, "uid"), true);
			sub.add("submit", a.get("submit"));
			JsonObject items = a.has("items") ? a.getAsJsonObject("items") : new JsonObject();
			for (Map.Entry<String, JsonElement> i : items.entrySet()) {
				JsonObject v = i.getValue().getAsJsonObject();
				String answer = null;
				if (v.has("text")) {
					JsonArray list = new JsonArray();
					list.add(Wm.one("text", v.get("text")).toString());
					answer = list.toString();
				}
				JsonObject ans = answer(sub, Integer.parseInt(i.getKey()), v.getAsJsonArray("option"), answer);
				if (v.has("tscore")) {
					ans.add("tscore", v.get("tscore"));
				}
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		return null;
	}

	@Override
	JsonObject wm(String r, Map<String, String> p, SchoolServer.Teacher user) {
		if (!NAMES.contains(r)) {
			return null;
		}
		if (user == null) {
			return SchoolServer.wmReply(401, null, "登录失效", null);
		}
		switch (r) {
		case "teachingV3/homework/getClass": {
			JsonArray list = new JsonArray();
			for (int c : classes(user)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", c);
				o.addProperty("title", className(c));
				list.add(o);
			}
			return Wm.ok(Wm.one("classes", list));
		}
		case "teachingV3/homework/list":
			return list(p, user);
		case "dsapi/job/historySituation": {
			Map<String, Integer> months = new LinkedHashMap<String, Integer>();
			for (JsonObject h : mine(user, Wm.parse(p.get("classID")), "0")) {
				String month = new SimpleDateFormat("yyyyMM").format(new Date(h.get("begin").getAsLong()));
				months.put(month, months.containsKey(month) ? months.get(month) + 1 : 1);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, Integer> m : months.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("month", m.getKey());
				o.addProperty("total", String.valueOf(m.getValue()));
				list.add(o);
			}
			return Wm.ok(Wm.one("situation", list));
		}
		case "teachingV3/homework/assign":
			return assign(Wm.nested(p).getAsJsonObject("data"), user);
		case "card/recognizeImage":
			return recognize(p);
		case "dsapi/sjob/submitExam2":
			return submit(Wm.nested(p).getAsJsonObject("data"), user);
		case "dsapi/job/teachAppraise":
			return appraise(p, user);
		case "dsapi/exam/detailTopic":
			return detailTopic(Wm.parse(p.get("aeid")), user);
		default:
			break;
		}
		// the rest reads one homework (assignmentID) or one of its items (assignmentItemID) in a class
		int classId = Wm.parse(p.get("classID"));
		JsonObject h = null;
		JsonObject item = null;
		for (JsonObject o : homework) {
			for (JsonElement i : o.getAsJsonArray("items")) {
				if (i.getAsJsonObject().get("id").getAsString().equals(p.get("assignmentItemID"))
						|| o.get("id").getAsString().equals(p.get("assignmentID"))) {
					h = o;
					item = i.getAsJsonObject();
				}
			}
		}
		if (h == null || !user.id().equals(SchoolServer.str(h, "uid")) || !h.getAsJsonArray("classes").contains(new JsonPrimitive(classId))) {
			return Wm.fail("作业不存在");
		}
		if (r.equals("teachingV3/homework/check")) {
			return check(h, classId, user);
		}
		if (r.equals("teachingV3/homework/getMembers")) {
			JsonArray list = new JsonArray();
			for (JsonObject s : students(classId)) {
				list.add(student(s));
			}
			return Wm.ok(list);
		}
		JsonObject paper = wm.resource(item.has("examID") ? item.get("examID").getAsInt() : 0);
		if (paper == null) {
			return Wm.fail("该作业不是试卷");
		}
		List<JsonObject> subs = new ArrayList<JsonObject>();
		for (JsonObject s : students(classId)) {
			JsonObject sub = submission(item.get("id").getAsInt(), SchoolServer.str(s, "FK_USERID"), false);
			if (sub != null) {
				subs.add(sub);
			}
		}
		switch (r) {
		case "teachingV3/stat/examSituation":
			return situation(paper, subs);
		case "teachingV3/stat/examResult": {
			JsonArray list = new JsonArray();
			for (JsonObject s : students(classId)) {
				JsonObject o = student(s);
				JsonObject sub = submission(item.get("id").getAsInt(), SchoolServer.str(s, "FK_USERID"), false);
				o.addProperty("score", sub == null ? -1 : score(sub));
				list.add(o);
			}
			return Wm.ok(Wm.one("result", list));
		}
		case "teachingV3/stat/examScoreDistribution": {
			double full = wm.paperScore(paper);
			JsonObject d = situationNumbers(full, subs);
			JsonArray list = new JsonArray();
			for (JsonObject sub : subs) {
				JsonObject result = new JsonObject();
				result.addProperty("type", 2);
				result.addProperty("aeid", sub.get("aeid").getAsString());
				result.addProperty("score", Wm.format(score(sub)));
				result.addProperty("scoreRate", Wm.format(score(sub) * 100 / full));
				JsonObject o = new JsonObject();
				o.addProperty("uid", Wm.parse(SchoolServer.str(sub, "uid")));
				o.add("result", new JsonArray());
				o.getAsJsonArray("result").add(result);
				list.add(o);
			}
			d.add("distribution", list);
			return Wm.ok(d);
		}
		case "teachingV3/stat/getExerciseRate": {
			JsonArray list = new JsonArray();
			for (JsonObject x : wm.exercises(paper)) {
				double got = 0;
				for (JsonObject sub : subs) {
					got += exerciseScore(sub, x);
				}
				JsonObject o = new JsonObject();
				o.addProperty("exerciseID", x.get("id").getAsString());
				o.addProperty("rate", Wm.format(subs.isEmpty() ? 0 : got * 100 / subs.size() / Wm.exerciseScore(x)));
				list.add(o);
			}
			return Wm.ok(Wm.one("rates", list));
		}
		case "dsapi/job/teachAppraiseSituation": {
			// the exercises with subjective items; unfinish: the submissions still to be marked in it
			JsonArray list = new JsonArray();
			for (JsonObject x : wm.exercises(paper)) {
				int unmarked = 0;
				boolean subjective = false;
				for (JsonElement i : x.getAsJsonArray("items")) {
					subjective |= !Wm.objective(i.getAsJsonObject());
				}
				for (JsonObject sub : subs) {
					unmarked += unmarked(sub, x) ? 1 : 0;
				}
				if (subjective) {
					JsonObject o = new JsonObject();
					o.add("eid", x.get("id"));
					o.addProperty("finish", subs.size() - unmarked);
					o.addProperty("unfinish", unmarked);
					list.add(o);
				}
			}
			return Wm.ok(Wm.one("exercises", list));
		}
		case "dsapi/job/teachAppraiseList":
			return appraiseList(wm.resource(Wm.parse(p.get("eid"))), subs);
		default:
			return null;
		}
	}

	/** homework/list: the teacher's homework of a class (and course), newest first, within begin..end, paged. */
	private JsonObject list(Map<String, String> p, SchoolServer.Teacher user) {
		long begin = p.get("begin") == null || p.get("begin").isEmpty() ? Long.MIN_VALUE : Long.parseLong(p.get("begin"));
		long end = p.get("end") == null || p.get("end").isEmpty() ? Long.MAX_VALUE : Long.parseLong(p.get("end"));
		int classId = Wm.parse(p.get("classid"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject h : mine(user, classId, p.get("subjectID"))) {
			long at = h.get("begin").getAsLong();
			if (at >= begin && at <= end) {
				all.add(h);
			}
		}
		int start = Math.max(Wm.parse(p.get("start")), 0);
		JsonArray list = new JsonArray();
		for (int i = start; i < Math.min(all.size(), start + Wm.parse(p.get("len"))); i++) {
			JsonObject h = all.get(i);
			JsonObject o = new JsonObject();
			o.add("id", h.get("id"));
			o.add("subject", book(h).get("subject"));
			o.add("title", h.get("name"));
			o.add("begin", h.get("begin"));
			o.add("timing", h.get("timing"));
			list.add(o);
		}
		JsonObject d = Wm.one("list", list);
		d.addProperty("total", all.size());
		// subjectInt 1: the courses of the class's homework too
		JsonArray subjects = new JsonArray();
		if ("1".equals(p.get("subjectInt"))) {
			for (JsonObject h : mine(user, classId, "0")) {
				JsonObject o = new JsonObject();
				o.add("subject", book(h).get("subject"));
				o.add("subjectID", book(h).get("subjectID"));
				if (!subjects.contains(o)) {
					subjects.add(o);
				}
			}
		}
		d.add("subject", subjects);
		return Wm.ok(d);
	}

	/** The teacher's homework of a class (and course, "0" for all), newest first. */
	private List<JsonObject> mine(SchoolServer.Teacher user, int classId, String subjectId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject h : homework) {
			if (user.id().equals(SchoolServer.str(h, "uid")) && h.getAsJsonArray("classes").contains(new JsonPrimitive(classId))
					&& ("0".equals(subjectId) || SchoolServer.str(book(h), "subjectID").equals(subjectId))) {
				int i = 0;
				while (i < list.size() && list.get(i).get("begin").getAsLong() >= h.get("begin").getAsLong()) {
					i++;
				}
				list.add(i, h);
			}
		}
		return list;
	}

	/**
	 * homework/assign: data[name], [description], [tagid] (the book), [class][i], [timing] with
	 * [begin], [date] (deadline) and [worklist][n]: a resource (resourceType, name, contentID), a
	 * paper (resourceType 7, examID) or exercises that become a new paper (resourceType 6,
	 * exercise[j][eid]).
	 */
	private JsonObject assign(JsonObject d, SchoolServer.Teacher user) {
		JsonArray classes = new JsonArray();
		for (Map.Entry<String, JsonElement> c : (d.has("class") ? d.getAsJsonObject("class") : new JsonObject()).entrySet()) {
			int id = Wm.parse(c.getValue().getAsString());
			if (!classes(user).contains(id)) {
				return Wm.fail("请选择班级");
			}
			classes.add(id);
		}
		if (classes.size() == 0) {
			return Wm.fail("请选择班级");
		}
		if (wm.textbook(Wm.parse(SchoolServer.str(d, "tagid"))) == null) {
			return Wm.fail("请选择章节");
		}
		JsonArray items = new JsonArray();
		for (JsonObject w : Wm.entries(d.getAsJsonObject("worklist"))) {
			JsonObject item = new JsonObject();
			item.addProperty("id", nextId++);
			item.addProperty("resourceType", Wm.parse(SchoolServer.str(w, "resourceType")));
			item.add("name", w.get("name"));
			if (item.get("resourceType").getAsInt() == 6) {
				JsonArray ids = new JsonArray();
				for (JsonObject x : Wm.entries(w.getAsJsonObject("exercise"))) {
					ids.add(Wm.parse(SchoolServer.str(x, "eid")));
				}
				item.addProperty("resourceType", 7);
				item.add("examID", wm.paper(SchoolServer.str(w, "name"), ids, user).get("id"));
			} else {
				String key = w.has("examID") ? "examID" : "contentID";
				JsonObject o = wm.resource(Wm.parse(SchoolServer.str(w, key)));
				if (o == null) {
					return Wm.fail("资源不存在");
				}
				item.add(key, o.get("id"));
			}
			items.add(item);
		}
		long now = System.currentTimeMillis();
		JsonObject h = new JsonObject();
		h.addProperty("id", nextId++);
		h.addProperty("uid", user.id());
		h.add("name", d.get("name"));
		h.add("description", d.get("description"));
		h.addProperty("tagid", Wm.parse(SchoolServer.str(d, "tagid")));
		h.add("classes", classes);
		boolean timing = "1".equals(SchoolServer.str(d, "timing"));
		h.addProperty("timing", timing ? 1 : 0);
		h.addProperty("begin", timing ? Long.parseLong(SchoolServer.str(d, "begin")) : now);
		h.addProperty("date", Long.parseLong(SchoolServer.str(d, "date")));
		h.addProperty("create", now);
		h.add("items", items);
		homework.add(h);
		return Wm.ok(Wm.one("id", h.get("id")));
	}

	/** homework/check: the homework in a class, each item with who finished it and who didn't. */
	private JsonObject check(JsonObject h, int classId, SchoolServer.Teacher user) {
		List<JsonObject> students = students(classId);
		JsonObject d = new JsonObject();
		d.add("subject", book(h).get("subject"));
		d.add("date", h.get("date"));
		d.add("create", h.get("create"));
		d.add("description", h.get("description"));
		d.addProperty("studentTotal", String.valueOf(students.size()));
		JsonArray classList = new JsonArray();
		for (JsonElement c : h.getAsJsonArray("classes")) {
			JsonObject o = new JsonObject();
			o.add("id", c);
			o.addProperty("title", className(c.getAsInt()));
			classList.add(o);
		}
		JsonArray items = new JsonArray();
		JsonArray unfinishAll = new JsonArray();
		for (JsonElement e : h.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("title", item.get("name"));
			o.add("resourceType", item.get("resourceType"));
			o.addProperty("assignmentItemID", item.get("id").getAsString());
			// a paper's content is the paper
			JsonObject res = wm.resource(item.has("contentID") ? item.get("contentID").getAsInt() : item.get("examID").getAsInt());
			o.addProperty("contentID", res.get("id").getAsString());
			o.addProperty("examID", item.has("examID") ? item.get("examID").getAsString() : "");
			o.add("url", wm.url(res.get("url")));
			o.add("thumb", wm.url(res.get("thumb")));
			JsonArray finished = new JsonArray();
			JsonArray unfinish = new JsonArray();
			for (JsonObject s : students) {
				boolean done = submission(item.get("id").getAsInt(), SchoolServer.str(s, "FK_USERID"), false) != null;
				(done ? finished : unfinish).add(student(s));
				if (!done && !unfinishAll.contains(student(s))) {
					unfinishAll.add(student(s));
				}
			}
			o.add("finished", finished);
			o.add("unfinish", unfinish);
			items.add(o);
		}
		JsonObject situation = Wm.one("classList", classList);
		situation.add("unfinish", unfinishAll);
		situation.add("items", items);
		d.add("situation", situation);
		return Wm.ok(d);
	}

	/** examSituation: the paper's full score, the class's average, rate, top and low, unmarked count. */
	private JsonObject situation(JsonObject paper, List<JsonObject> subs) {
		double full = wm.paperScore(paper);
		JsonObject d = situationNumbers(full, subs);
		double top = 0;
		double low = subs.isEmpty() ? 0 : Double.MAX_VALUE;
		int unCorrects = 0;
		for (JsonObject sub : subs) {
			top = Math.max(top, score(sub));
			low = Math.min(low, score(sub));
			boolean unmarked = false;
			for (JsonObject x : wm.exercises(paper)) {
				unmarked |= unmarked(sub, x);
			}
			unCorrects += unmarked ? 1 : 0;
		}
		d.addProperty("examScore", (int) full);
		d.addProperty("scoreTop", Wm.format(top));
		d.addProperty("scoreLow", Wm.format(low));
		d.addProperty("total", subs.size());
		d.addProperty("timeAvg", 0);
		d.addProperty("unCorrects", unCorrects);
		return Wm.ok(d);
	}

	/** {scoreAvg, rateAvg (percent)} of the submissions. */
	private JsonObject situationNumbers(double full, List<JsonObject> subs) {
		double sum = 0;
		for (JsonObject sub : subs) {
			sum += score(sub);
		}
		double avg = subs.isEmpty() ? 0 : sum / subs.size();
		JsonObject d = new JsonObject();
		d.addProperty("scoreAvg", Wm.format(avg));
		d.addProperty("rateAvg", Wm.format(avg * 100 / full));
		return d;
	}

	/** teachAppraiseList: each submitted student's answers to an exercise's items, and its options. */
	private JsonObject appraiseList(JsonObject x, List<JsonObject> subs) {
		if (x == null || !x.has("items")) {
			return Wm.fail("试题不存在");
		}
		JsonArray situation = new JsonArray();
		for (JsonObject sub : subs) {
			JsonObject o = student(studentById(SchoolServer.str(sub, "uid")));
			JsonArray list = new JsonArray();
			for (JsonElement i : x.getAsJsonArray("items")) {
				JsonObject item = i.getAsJsonObject();
				JsonObject a = answerOf(sub, item.get("id").getAsInt());
				JsonObject v = new JsonObject();
				v.addProperty("aexid", a == null ? "" : a.get("aexid").getAsString());
				v.addProperty("optionID", a == null || !a.has("option") ? "" : join(a.getAsJsonArray("option")));
				v.addProperty("answer", a == null || !a.has("answer") ? "" : a.get("answer").getAsString());
				v.addProperty("itemScore", Wm.format(item.get("score").getAsDouble()));
				v.addProperty("score", a == null || !a.has("score") ? "" : Wm.format(a.get("score").getAsDouble()));
				v.addProperty("tscore", a == null || !a.has("tscore") ? "" : Wm.format(a.get("tscore").getAsDouble()));
				v.add("type", item.get("type"));
				list.add(v);
			}
			o.add("item", list);
			situation.add(o);
		}
		JsonArray questions = new JsonArray();
		for (JsonElement i : x.getAsJsonArray("items")) {
			JsonObject q = Wm.one("options", i.getAsJsonObject().has("options") ? i.getAsJsonObject().get("options") : new JsonArray());
			JsonArray question = new JsonArray();
			question.add(q);
			questions.add(Wm.one("question", question));
		}
		JsonObject d = Wm.one("situation", situation);
		d.add("exercise", Wm.one("item", questions));
		return Wm.ok(d);
	}

	/** teachAppraise: the teacher's score (0 to the item's full score) for a subjective answer (aexid). */
	private JsonObject appraise(Map<String, String> p, SchoolServer.Teacher user) {
		for (JsonObject sub : submissions) {
			for (JsonElement e : sub.getAsJsonArray("answers")) {
				JsonObject a = e.getAsJsonObject();
				if (!a.get("aexid").getAsString().equals(p.get("aexid"))) {
					continue;
				}
				JsonObject h = homeworkOf(sub.get("assignmentItemID").getAsInt());
				JsonObject item = itemOf(wm.resource(a.get("exerciseID").getAsInt()), a.get("itemID").getAsInt());
				if (!user.id().equals(SchoolServer.str(h, "uid")) || Wm.objective(item)) {
					return Wm.fail("该题无需批改");
				}
				double score;
				try {
					score = Double.parseDouble(p.get("score"));
				} catch (RuntimeException ex) {
					return Wm.fail("请填写有效分数");
				}
				if (score < 0 || score > item.get("score").getAsDouble()) {
					return Wm.fail("填写的分数不能大于总分");
				}
				a.addProperty("tscore", score);
				return Wm.ok(null);
			}
		}
		return Wm.fail("答案不存在");
	}

	/** exam/detailTopic: one submission's paper, each exercise with its full score and the student's. */
	private JsonObject detailTopic(int aeid, SchoolServer.Teacher user) {
		for (JsonObject sub : submissions) {
			JsonObject h = homeworkOf(sub.get("assignmentItemID").getAsInt());
			if (sub.get("aeid").getAsInt() != aeid || !user.id().equals(SchoolServer.str(h, "uid"))) {
				continue;
			}
			JsonObject paper = wm.resource(item(h, sub.get("assignmentItemID").getAsInt()).get("examID").getAsInt());
			JsonArray topics = new JsonArray();
			for (JsonElement t : paper.getAsJsonArray("topic")) {
				JsonArray exercises = new JsonArray();
				for (JsonElement id : t.getAsJsonObject().getAsJsonArray("exercises")) {
					JsonObject x = wm.resource(id.getAsInt());
					JsonObject o = new JsonObject();
					o.add("id", id);
					o.addProperty("exerciseScore", Wm.format(Wm.exerciseScore(x)));
					o.addProperty("score", Wm.format(exerciseScore(sub, x)));
					exercises.add(o);
				}
				topics.add(Wm.one("exercises", exercises));
			}
			return Wm.ok(Wm.one("detail", Wm.one("topic", topics)));
		}
		return Wm.fail("答卷不存在");
	}

	/**
	 * card/recognizeImage: reads an uploaded card image (url) of a paper (examID). The card carries
	 * its marks as JSON in a PNG "card" text chunk: {examID, studentID, marks:{itemID:[optionIDs]},
	 * written:[itemIDs]}; a written (subjective) item's answer is the card image itself. The reply is
	 * what sjob/submitExam2 takes: {cardInfo{eid}, studentID, exam{exercises[items]}}.
	 */
	private JsonObject recognize(Map<String, String> p) {
		JsonObject marks = cardMarks(school.file(p.get("url")));
		JsonObject d = new JsonObject();
		JsonObject paper = wm.resource(Wm.parse(p.get("examID")));
		if (marks == null || paper == null || !SchoolServer.str(marks, "examID").equals(p.get("examID"))) {
			d.addProperty("status", 1);
			d.addProperty("msg", marks == null ? "未识别到题卡" : "题卡与试卷不符");
			return SchoolServer.wmReply(1, null, SchoolServer.str(d, "msg"), d);
		}
		JsonObject chosen = marks.has("marks") ? marks.getAsJsonObject("marks") : new JsonObject();
		JsonArray written = marks.has("written") ? marks.getAsJsonArray("written") : new JsonArray();
		JsonArray exercises = new JsonArray();
		for (JsonObject x : wm.exercises(paper)) {
			JsonArray items = new JsonArray();
			for (JsonElement e : x.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("exerciseItemID", item.get("id").getAsString());
				o.addProperty("type", item.get("type").getAsString());
				o.addProperty("itemScore", Wm.format(item.get("score").getAsDouble()));
				if (chosen.has(item.get("id").getAsString())) {
					o.add("option", chosen.get(item.get("id").getAsString()));
				} else if (written.contains(item.get("id"))) {
					JsonObject a = new JsonObject();
					a.addProperty("answer", p.get("url"));
					a.addProperty("order", 1);
					a.addProperty("total", 1);
					a.addProperty("subjectiveID", item.get("id").getAsString());
					o.add("answers", new JsonArray());
					o.getAsJsonArray("answers").add(a);
				} else {
					continue;
				}
				items.add(o);
			}
			if (items.size() > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("exerciseID", x.get("id").getAsString());
				o.addProperty("type", SchoolServer.str(x, "etype"));
				o.addProperty("itemCount", x.getAsJsonArray("items").size());
				o.add("items", items);
				exercises.add(o);
			}
		}
		JsonObject card = new JsonObject();
		card.addProperty("eid", paper.get("id").getAsString());
		card.add("examTitle", paper.get("title"));
		d.addProperty("status", exercises.size() > 0 ? 0 : 1);
		d.addProperty("msg", exercises.size() > 0 ? "识别成功" : "未识别到答案");
		d.add("studentID", marks.get("studentID"));
		d.addProperty("cardPath", p.get("url"));
		d.add("cardInfo", card);
		d.add("exam", Wm.one("exercises", exercises));
		return SchoolServer.wmReply(0, null, SchoolServer.str(d, "msg"), d);
	}

	/** The JSON of a PNG's "card" text chunk, or null. */
	private static JsonObject cardMarks(byte[] b) {
		byte[] key = "tEXtcard\0".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = 4; b != null && at + key.length <= b.length; at++) {
			int j = 0;
			while (j < key.length && b[at + j] == key[j]) {
				j++;
			}
			if (j == key.length) {
				int len = (b[at - 4] & 0xff) << 24 | (b[at - 3] & 0xff) << 16 | (b[at - 2] & 0xff) << 8 | b[at - 1] & 0xff;
				try {
					return JsonParser.parseString(new String(b, at + key.length, len - 5, StandardCharsets.UTF_8)).getAsJsonObject();
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * sjob/submitExam2: a student's (data[uid]) answers to a paper item (data[assignmentItemID]),
	 * added to the answer sheet data[exam][answerExamID] or the student's earlier one; objective
	 * items are marked here. Replies the sheet's aeid.
	 */
	private JsonObject submit(JsonObject d, SchoolServer.Teacher user) {
		int itemId = Wm.parse(SchoolServer.str(d, "assignmentItemID"));
		JsonObject h = homeworkOf(itemId);
		JsonObject exam = d.getAsJsonObject("exam");
		JsonObject item = h == null ? null : item(h, itemId);
		if (item == null || !user.id().equals(SchoolServer.str(h, "uid")) || !item.has("examID")
				|| !item.get("examID").getAsString().equals(SchoolServer.str(exam, "examID"))) {
			return Wm.fail("作业不存在");
		}
		JsonObject student = studentById(SchoolServer.str(d, "uid"));
		if (student == null || !h.getAsJsonArray("classes").contains(student.get("FK_CLASSID"))) {
			return Wm.fail("该学生不在作业班级中");
		}
		JsonObject sub = submission(itemId, SchoolServer.str(d, "uid"), true);
		sub.addProperty("submit", System.currentTimeMillis());
		JsonObject paper = wm.resource(item.get("examID").getAsInt());
		for (JsonObject x : Wm.entries(exam.getAsJsonObject("exercises"))) {
			for (JsonObject i : Wm.entries(x.getAsJsonObject("items"))) {
				int id = Wm.parse(SchoolServer.str(i, "exerciseItemID"));
				boolean inPaper = false;
				for (JsonObject px : wm.exercises(paper)) {
					inPaper |= itemOf(px, id) != null;
				}
				if (!inPaper) {
					return Wm.fail("试题不属于该试卷");
				}
				JsonArray option = null;
				if (i.has("option")) {
					option = new JsonArray();
					for (JsonObject o : Wm.entries(i.getAsJsonObject("option"))) {
						option.add(Wm.parse(SchoolServer.str(o, "value")));
					}
				}
				JsonObject answers = i.has("answers") ? Wm.entries(i.getAsJsonObject("answers")).get(0) : null;
				answer(sub, id, option, answers == null ? null : SchoolServer.str(answers, "answer"));
			}
		}
		return Wm.ok(Wm.one("aeid", new JsonPrimitive(sub.get("aeid").getAsString())));
	}

	/** Sets a submission's answer to an item (an exercise item of the library), marking it if objective. */
	private JsonObject answer(JsonObject sub, int itemId, JsonArray option, String answer) {
		JsonObject exercise = null;
		JsonObject item = null;
		for (JsonObject o : wm.resources) {
			if (o.has("items") && itemOf(o, itemId) != null) {
				exercise = o;
				item = itemOf(o, itemId);
			}
		}
		JsonObject a = answerOf(sub, itemId);
		if (a == null) {
			a = new JsonObject();
			a.addProperty("aexid", nextId++);
			sub.getAsJsonArray("answers").add(a);
		}
		a.add("exerciseID", exercise.get("id"));
		a.addProperty("itemID", itemId);
		a.remove("tscore");
		if (option != null) {
			a.add("option", option);
			boolean right = option.size() == item.getAsJsonArray("answer").size();
			for (JsonElement o : option) {
				right &= item.getAsJsonArray("answer").contains(o);
			}
			a.addProperty("score", right ? item.get("score").getAsDouble() : 0);
		}
		if (answer != null) {
			a.addProperty("answer", answer);
		}
		return a;
	}

	/** The student's submission of an item; with create, a new one if there is none. */
	private JsonObject submission(int itemId, String uid, boolean create) {
		for (JsonObject s : submissions) {
			if (s.get("assignmentItemID").getAsInt() == itemId && SchoolServer.str(s, "uid").equals(uid)) {
				return s;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject s = new JsonObject();
		s.addProperty("aeid", nextId++);
		s.addProperty("assignmentItemID", itemId);
		s.addProperty("uid", uid);
		s.add("answers", new JsonArray());
		submissions.add(s);
		return s;
	}

	private static JsonObject answerOf(JsonObject sub, int itemId) {
		for (JsonElement e : sub.getAsJsonArray("answers")) {
			if (e.getAsJsonObject().get("itemID").getAsInt() == itemId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject itemOf(JsonObject exercise, int itemId) {
		for (JsonElement e : exercise.getAsJsonArray("items")) {
			if (e.getAsJsonObject().get("id").getAsInt() == itemId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A submission's score: the objective items' and the teacher's scores. */
	private double score(JsonObject sub) {
		double score = 0;
		for (JsonElement e : sub.getAsJsonArray("answers")) {
			JsonObject a = e.getAsJsonObject();
			score += a.has("score") ? a.get("score").getAsDouble() : a.has("tscore") ? a.get("tscore").getAsDouble() : 0;
		}
		return score;
	}

	private double exerciseScore(JsonObject sub, JsonObject exercise) {
		double score = 0;
		for (JsonElement e : exercise.getAsJsonArray("items")) {
			JsonObject a = answerOf(sub, e.getAsJsonObject().get("id").getAsInt());
			score += a == null ? 0 : a.has("score") ? a.get("score").getAsDouble() : a.has("tscore") ? a.get("tscore").getAsDouble() : 0;
		}
		return score;
	}

	/** True when a subjective item of the exercise was answered and has no teacher's score yet. */
	private static boolean unmarked(JsonObject sub, JsonObject exercise) {
		for (JsonElement e : exercise.getAsJsonArray("items")) {
			JsonObject a = answerOf(sub, e.getAsJsonObject().get("id").getAsInt());
			if (a != null && a.has("answer") && !a.has("tscore")) {
				return true;
			}
		}
		return false;
	}

	private JsonObject homeworkOf(int itemId) {
		for (JsonObject h : homework) {
			if (item(h, itemId) != null) {
				return h;
			}
		}
		return null;
	}

	private static JsonObject item(JsonObject h, int itemId) {
		for (JsonElement i : h.getAsJsonArray("items")) {
			if (i.getAsJsonObject().get("id").getAsInt() == itemId) {
				return i.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject book(JsonObject h) {
		return wm.textbook(h.get("tagid").getAsInt());
	}

	/** The classes of the teacher's roles. */
	private static List<Integer> classes(SchoolServer.Teacher user) {
		List<Integer> list = new ArrayList<Integer>();
		for (JsonElement e : user.seed.getAsJsonArray("roles")) {
			int c = e.getAsJsonObject().get("FK_CLASSID").getAsInt();
			if (!list.contains(c)) {
				list.add(c);
			}
		}
		return list;
	}

	private String className(int classId) {
		for (JsonElement c : school.classes) {
			if (c.getAsJsonObject().get("FK_CLASSID").getAsInt() == classId) {
				return SchoolServer.fullName(c.getAsJsonObject());
			}
		}
		return "";
	}

	private List<JsonObject> students(int classId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement s : school.students) {
			if (s.getAsJsonObject().get("FK_CLASSID").getAsInt() == classId) {
				list.add(s.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject studentById(String uid) {
		for (JsonElement s : school.students) {
			if (SchoolServer.str(s.getAsJsonObject(), "FK_USERID").equals(uid)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	/** {uid, uname, avatar} of a seed student. */
	private static JsonObject student(JsonObject s) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", SchoolServer.str(s, "FK_USERID"));
		o.addProperty("uname", SchoolServer.str(s, "NAME"));
		o.addProperty("avatar", "");
		return o;
	}

	private static String join(JsonArray ids) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(e.getAsString());
		}
		return sb.toString();
	}
}
