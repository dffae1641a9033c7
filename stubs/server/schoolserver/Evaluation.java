/* Part of the stand-in school server (see SchoolServer): the teachers' evaluations of their students. */
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Evaluations ("点评"): the templates a teacher picks from, and the evaluations teachers wrote,
 * one per student, each with the templates it used. A teacher evaluates the students of the
 * classes where it has a role (which earns the "evaluate" points), reads every evaluation of them
 * and deletes its own. Seed: "evaluation" {templates, reviews}.
 */
class Evaluation extends Area {

	private static final int MAX_LENGTH = 150;

	/** {REVIEWMODEID, CONTENT, icon (a file under /files/)} */
	private final JsonArray templates;
	/** {REVIEWSTUDENTID, FK_USERID (student), TEACHERUSERID, CONTENT, REVIEWTIME, ISREAD, modes (template ids)} */
	private final JsonArray reviews;

	Evaluation(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject e = seed.getAsJsonObject("evaluation");
		templates = e.getAsJsonArray("templates");
		reviews = e.getAsJsonArray("reviews");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetReviewMode": {
			JsonObject r = new JsonObject();
			int count = 0;
			for (JsonElement c : classes(user)) {
				count += c.getAsJsonObject().get("STUDENTCOUNT").getAsInt();
			}
			r.addProperty("STUDENTCOUNT", count);
			JsonArray modes = new JsonArray();
			for (JsonElement t : templates) {
				modes.add(template(t.getAsJsonObject()));
			}
			r.add("MODELIST", modes);
			return SchoolServer.reply(200, "成功", r);
		}
		case "GetStudentByTeacher":
			return SchoolServer.reply(200, "成功", classes(user));
		case "SubmitReview":
			return submit(in, user);
		case "GetReviewDetails":
			return details(in, user);
		case "DeleteReview":
			for (JsonElement e : reviews) {
				JsonObject r = e.getAsJsonObject();
				if (SchoolServer.num(r, "REVIEWSTUDENTID") == SchoolServer.num(in, "REVIEWSTUDENTID")) {
					if (!SchoolServer.str(r, "TEACHERUSERID").equals(user.id())) {
						return SchoolServer.reply(400, "只能删除自己的点评", null);
					}
					reviews.remove(r);
					return SchoolServer.reply(200, "删除成功", null);
				}
			}
			return SchoolServer.reply(400, "点评不存在", null);
		default:
			return null;
		}
	}

	private JsonObject template(JsonObject t) {
		JsonObject b = SchoolServer.bean(t);
		b.addProperty("PHOTOURL", school.host() + "/files/" + SchoolServer.str(t, "icon"));
		return b;
	}

	/** The classes where the teacher has a role, each with its students (EvaluateSelectParentBean, StudentForLookEvaluteBean). */
	private JsonArray classes(SchoolServer.Teacher user) {
		JsonArray list = new JsonArray();
		for (JsonElement e : user.seed.getAsJsonArray("roles")) {
			JsonObject c = school.schoolClass(SchoolServer.num(e.getAsJsonObject(), "FK_CLASSID"));
			JsonArray students = new JsonArray();
			for (JsonObject s : school.studentsOf(SchoolServer.num(c, "FK_CLASSID"))) {
				JsonObject b = SchoolServer.bean(s);
				b.addProperty("REVIEWCOUNT", reviewsOf(SchoolServer.str(s, "FK_USERID")).size());
				students.add(b);
			}
			JsonObject b = new JsonObject();
			b.add("CLASSID", c.get("FK_CLASSID"));
			b.add("CLASSNAME", c.get("CLASSNAME"));
			b.addProperty("STUDENTCOUNT", students.size());
			b.add("STUDENT", students);
			list.add(b);
		}
		return list;
	}

	/** The evaluations of a student, newest first. */
	private List<JsonObject> reviewsOf(String studentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : reviews) {
			if (SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(studentId)) {
				list.add(0, e.getAsJsonObject());
			}
		}
		return list;
	}

	/** SubmitReview: Content (1 to 150 characters) with the templates ModeID ("a,b") for each of StudentID ("x,y"). */
	private JsonObject submit(JsonObject in, SchoolServer.Teacher user) {
		String content = SchoolServer.str(in, "Content").trim();
		if (content.isEmpty() || content.length() > MAX_LENGTH) {
			return SchoolServer.reply(400, "点评内容为1到" + MAX_LENGTH + "个字", null);
		}
		List<String> ids = Arrays.asList(SchoolServer.str(in, "StudentID").split(","));
		for (String id : ids) {
			JsonObject s = school.student(id);
			if (s == null || SchoolServer.role(user, SchoolServer.num(s, "FK_CLASSID")) < 0) {
				return SchoolServer.reply(400, "请选择点评对象", null);
			}
		}
		JsonArray modes = new JsonArray();
		for (String m : SchoolServer.str(in, "ModeID").split(",")) {
			if (!m.isEmpty()) {
				modes.add(Integer.parseInt(m));
			}
		}
		for (String id : ids) {
			JsonObject r = new JsonObject();
			r.addProperty("REVIEWSTUDENTID", SchoolServer.nextId(reviews, "REVIEWSTUDENTID"));
			r.addProperty("FK_USERID", id);
			r.addProperty("TEACHERUSERID", user.id());
			r.addProperty("CONTENT", content);
			r.addProperty("REVIEWTIME", SchoolServer.time());
			r.addProperty("ISREAD", 0);
			r.add("modes", modes);
			reviews.add(r);
		}
		JsonObject r = SchoolServer.reply(200, "点评成功", null);
		r.add("other", school.points.earn(user, "evaluate"));
		return r;
	}

	/** GetReviewDetails: the student (UserID) with a page of its evaluations (EvaluateDetailsBean). */
	private JsonObject details(JsonObject in, SchoolServer.Teacher user) {
		JsonObject s = school.student(SchoolServer.str(in, "UserID"));
		if (s == null || SchoolServer.role(user, SchoolServer.num(s, "FK_CLASSID")) < 0) {
			return SchoolServer.reply(400, "您不是该学生的老师", null);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : reviewsOf(SchoolServer.str(s, "FK_USERID"))) {
			JsonObject b = SchoolServer.bean(r);
			b.add("TEACHERNAME", school.teacherBy("FK_USERID", SchoolServer.str(r, "TEACHERUSERID")).seed.get("NAME"));
			JsonArray photos = new JsonArray();
			for (JsonElement m : r.getAsJsonArray("modes")) {
				for (JsonElement t : templates) {
					if (t.getAsJsonObject().get("REVIEWMODEID").equals(m)) {
						photos.add(template(t.getAsJsonObject()).get("PHOTOURL"));
					}
				}
			}
			b.add("PHOTOURL", photos);
			list.add(b);
		}
		JsonObject page = SchoolServer.page(list, in);
		JsonObject b = new JsonObject();
		b.add("FK_USERID", s.get("FK_USERID"));
		b.add("NAME", s.get("NAME"));
		b.add("CLASSNAME", school.schoolClass(SchoolServer.num(s, "FK_CLASSID")).get("CLASSNAME"));
		b.add("REVIEW", page.get("response"));
		page.add("response", b);
		page.addProperty("msg", "成功");
		return page;
	}
}
