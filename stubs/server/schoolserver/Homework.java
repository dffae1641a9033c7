/* Part of the stand-in school server (see SchoolServer): homework published without the resource server. */
package schoolserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Homework: the subjects each teacher teaches in each class, and the homework they publish to
 * their classes, with what the parents did with it (the students whose parents read it, the
 * answers they submitted) and the teacher's reviews of the answers. Lists, counts and who read or
 * submitted are computed from these records; publishing earns the "homework" points, a review the
 * "check" points. Seed: "homework" {subjects, list}.
 */
class Homework extends Area {

	/** the number of homework the recent list shows */
	private static final int RECENT = 10;

	/** {FK_USERID, FK_CLASSID, FK_SUBJECTID, SUBJECTNAME}: who teaches what where */
	private final JsonArray subjects;
	/** the homework: its bean fields, "classes" (ids), "read" (student ids), "answers" (with "review") */
	private final JsonArray list;

	Homework(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject h = seed.getAsJsonObject("homework");
		subjects = h.getAsJsonArray("subjects");
		list = h.getAsJsonArray("list");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "TeacherClassSubject":
			return SchoolServer.reply(200, "成功", classSubjects(user));
		case "GetRecentHomeWork":
			return rows(published(user, in, null), RECENT);
		case "GetHomeWorkByHistiryTime":
			return rows(published(user, in, String.format("%s-%02d", SchoolServer.str(in, "Year"), SchoolServer.num(in, "Month"))),
					Integer.MAX_VALUE);
		case "GetAllHomeworkList": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : published(user, in, null)) {
				rows.add(row(h));
			}
			return SchoolServer.page(rows, in);
		}
		case "GetHistoryHomeWorkTime":
			return history(published(user, in, null));
		case "DeleteHomework": {
			JsonObject h = homework(in);
			if (h == null || !SchoolServer.str(h, "FK_USERID").equals(user.id())) {
				return SchoolServer.reply(400, "只能删除自己发布的作业", null);
			}
			list.remove(h);
			return SchoolServer.reply(200, "删除作业成功", null);
		}
		case "PublishHomework":
			return publish(in, user);
		case "GetContentByHomeworkIDWithTeacher":
		case "GetReadStatisSum":
		case "GetStudentReadStatis":
			return detail(name, homework(in), SchoolServer.num(in, "ReadType"));
		case "GetContentByHomeworkID":
			return answerOf(homework(in), SchoolServer.str(in, "UserID"));
		case "SubmitHomeworkReview":
			return review(in, user);
		default:
			return null;
		}
	}

	/** TeacherClassSubject: a GragedClassBean for each class and subject the teacher teaches. */
	private JsonArray classSubjects(SchoolServer.Teacher user) {
		JsonArray r = new JsonArray();
		for (JsonElement e : subjects) {
			JsonObject s = e.getAsJsonObject();
			if (SchoolServer.str(s, "FK_USERID").equals(user.id())) {
				JsonObject b = SchoolServer.bean(school.schoolClass(SchoolServer.num(s, "FK_CLASSID")));
				for (String k : s.keySet()) {
					b.add(k, s.get(k));
				}
				r.add(b);
			}
		}
		return r;
	}

	/** The teacher's homework in class ClassID (published in month "yyyy-MM" when given), newest first. */
	private List<JsonObject> published(SchoolServer.Teacher user, JsonObject in, String month) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			JsonObject h = e.getAsJsonObject();
			if (SchoolServer.str(h, "FK_USERID").equals(user.id())
					&& h.getAsJsonArray("classes").contains(new JsonPrimitive(SchoolServer.num(in, "ClassID")))
					&& (month == null || SchoolServer.str(h, "PUBLISHTIME").startsWith(month))) {
				r.add(h);
			}
		}
		Collections.sort(r, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return SchoolServer.str(b, "PUBLISHTIME").compareTo(SchoolServer.str(a, "PUBLISHTIME"));
			}
		});
		return r;
	}

	/** The list reply of the first max homework (HomeWorkSubjectListBean). */
	private static JsonObject rows(List<JsonObject> homework, int max) {
		JsonArray r = new JsonArray();
		for (int i = 0; i < Math.min(max, homework.size()); i++) {
			r.add(row(homework.get(i)));
		}
		return SchoolServer.reply(200, r.size() > 0 ? "成功" : "暂无作业", r);
	}

	private static JsonObject row(JsonObject h) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "HOMEWORKID", "PUBLISHTIME", "SUBJECTID", "SUBJECTNAME" }) {
			r.add(k, h.get(k));
		}
		String content = SchoolServer.str(h, "HOMEWORKCONTENT");
		r.addProperty("TITLE", content.isEmpty() ? "[图片]" : content.length() > 20 ? content.substring(0, 20) + "…" : content);
		r.addProperty("ISREAD", 1);
		// a timed homework shows its sending time until it is sent
		r.addProperty("SHOWTIMEING", SchoolServer.str(h, "PUBLISHTIME").compareTo(SchoolServer.time()) > 0 ? 1 : 0);
		return r;
	}

	/** GetHistoryHomeWorkTime: the years (newest first) with their months and how much homework each has. */
	private static JsonObject history(List<JsonObject> homework) {
		JsonArray years = new JsonArray();
		JsonObject year = null;
		JsonObject month = null;
		for (JsonObject h : homework) {
			String time = SchoolServer.str(h, "PUBLISHTIME");
			if (year == null || !SchoolServer.str(year, "YEAR").equals(time.substring(0, 4))) {
				year = new JsonObject();
				year.addProperty("YEAR", time.substring(0, 4));
				year.add("MONTHLIST", new JsonArray());
				years.add(year);
				month = null;
			}
			String m = String.valueOf(Integer.parseInt(time.substring(5, 7)));
			if (month == null || !SchoolServer.str(month, "MONTH").equals(m)) {
				month = new JsonObject();
				month.addProperty("MONTH", m);
				month.addProperty("HOMEWORKCOUNT", 0);
				year.getAsJsonArray("MONTHLIST").add(month);
			}
			month.addProperty("HOMEWORKCOUNT", SchoolServer.num(month, "HOMEWORKCOUNT") + 1);
		}
		return SchoolServer.reply(200, years.size() > 0 ? "成功" : "暂无作业", years);
	}

	private JsonObject homework(JsonObject in) {
		return SchoolServer.byId(list, "HOMEWORKID", SchoolServer.num(in, "HomeworkID"));
	}

	/** PublishHomework: to the classes (ClassIDs) where the teacher teaches SubjectID, with text or media. */
	private JsonObject publish(JsonObject in, SchoolServer.Teacher user) {
		JsonArray classes = JsonParser.parseString(SchoolServer.str(in, "ClassIDs").isEmpty() ? "[]" : SchoolServer.str(in, "ClassIDs"))
				.getAsJsonArray();
		String subject = null;
		for (JsonElement c : classes) {
			subject = null;
			for (JsonElement e : classSubjects(user)) {
				JsonObject s = e.getAsJsonObject();
				if (SchoolServer.num(s, "FK_CLASSID") == c.getAsInt() && SchoolServer.num(s, "FK_SUBJECTID") == SchoolServer.num(in, "SubjectID")) {
					subject = SchoolServer.str(s, "SUBJECTNAME");
				}
			}
			if (subject == null) {
				break;
			}
		}
		JsonArray media = SchoolServer.media(SchoolServer.str(in, "Media"));
		if (subject == null) {
			return SchoolServer.reply(400, "请选择班级", null);
		}
		if (SchoolServer.str(in, "HomeworkContent").trim().isEmpty() && media.size() == 0) {
			return SchoolServer.reply(400, "请输入作业内容", null);
		}
		JsonObject h = new JsonObject();
		h.addProperty("HOMEWORKID", SchoolServer.nextId(list, "HOMEWORKID"));
		h.addProperty("FK_USERID", user.id());
		h.addProperty("SUBJECTID", SchoolServer.num(in, "SubjectID"));
		h.addProperty("SUBJECTNAME", subject);
		h.addProperty("HOMEWORKCONTENT", SchoolServer.str(in, "HomeworkContent"));
		h.addProperty("PUBLISHTIME", "1".equals(SchoolServer.str(in, "IsTimed")) && !SchoolServer.str(in, "TimedDate").isEmpty()
				? SchoolServer.str(in, "TimedDate") : SchoolServer.time());
		h.addProperty("LATEFINISHTIME", SchoolServer.str(in, "LateFinishTime"));
		h.add("MEDIA", media);
		h.add("classes", classes);
		h.add("read", new JsonArray());
		h.add("answers", new JsonArray());
		list.add(h);
		JsonObject r = SchoolServer.reply(200, "发布作业成功", null);
		r.add("other", school.points.earn(user, "homework"));
		return r;
	}

	/** The homework's fields the detail beans read (its MEDIA included). */
	private static JsonObject fields(JsonObject h) {
		JsonObject b = SchoolServer.bean(h);
		b.remove("FK_USERID");
		return b;
	}

	/**
	 * GetContentByHomeworkIDWithTeacher (HomeWorkBean with ISREAD, NOTREAD), GetReadStatisSum
	 * (NewHomeWorkDetailsBean with STATIS) and GetStudentReadStatis (HomeWorkStatusBean: ReadType 0
	 * NOTREAD, 1 ISSUBMIT and NOTSUBMIT) of the homework's students.
	 */
	private JsonObject detail(String name, JsonObject h, int readType) {
		if (h == null) {
			return SchoolServer.reply(400, "作业不存在或已被删除", null);
		}
		JsonArray read = new JsonArray();
		JsonArray notRead = new JsonArray();
		JsonArray submitted = new JsonArray();
		JsonArray notSubmitted = new JsonArray();
		for (JsonElement c : h.getAsJsonArray("classes")) {
			for (JsonObject s : school.studentsOf(c.getAsInt())) {
				JsonObject p = new JsonObject();
				p.add("FK_USERID", s.get("FK_USERID"));
				p.add("NAME", s.get("NAME"));
				p.add("HOMEWORKID", h.get("HOMEWORKID"));
				p.addProperty("SENDSMS", 0);
				p.addProperty("ISREGISTER", s.getAsJsonArray("parents").size() > 0 ? 1 : 0);
				(h.getAsJsonArray("read").contains(s.get("FK_USERID")) ? read : notRead).add(p);
				JsonObject answer = answer(h, SchoolServer.str(s, "FK_USERID"));
				p = p.deepCopy();
				p.addProperty("ISREVIEW", answer != null && answer.getAsJsonArray("review").size() > 0 ? 1 : 0);
				(answer != null ? submitted : notSubmitted).add(p);
			}
		}
		JsonObject b = name.equals("GetStudentReadStatis") ? new JsonObject() : fields(h);
		if (name.equals("GetContentByHomeworkIDWithTeacher")) {
			b.add("ISREAD", read);
			b.add("NOTREAD", notRead);
		} else if (name.equals("GetReadStatisSum")) {
			JsonObject statis = new JsonObject();
			statis.addProperty("ISANSWER", submitted.size());
			statis.addProperty("ISNOTANSWER", notSubmitted.size());
			statis.addProperty("ISNOTREAD", notRead.size());
			b.add("STATIS", statis);
		} else if (readType == 0) {
			b.add("NOTREAD", notRead);
		} else {
			b.add("ISSUBMIT", submitted);
			b.add("NOTSUBMIT", notSubmitted);
		}
		return SchoolServer.reply(200, "成功", b);
	}

	private static JsonObject answer(JsonObject h, String studentId) {
		for (JsonElement e : h.getAsJsonArray("answers")) {
			if (SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(studentId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** GetContentByHomeworkID: the homework with the student's answer and the reviews of it (HomeworkCheckBean). */
	private JsonObject answerOf(JsonObject h, String studentId) {
		JsonObject answer = h == null ? null : answer(h, studentId);
		if (answer == null) {
			return SchoolServer.reply(400, "该学生还没有提交作业", null);
		}
		JsonObject b = fields(h);
		JsonObject a = SchoolServer.bean(answer);
		a.add("FK_HOMEWORKID", h.get("HOMEWORKID"));
		a.add("USERNAME", school.student(studentId).get("NAME"));
		b.add("answer", a);
		JsonArray reviews = new JsonArray();
		for (JsonElement e : answer.getAsJsonArray("review")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.add("FK_HOMEWORKANSWERID", answer.get("HOMEWORKANSWERID"));
			r.add("USERNAME", school.teacherBy("FK_USERID", SchoolServer.str(r, "FK_USERID")).seed.get("NAME"));
			reviews.add(r);
		}
		b.add("review", reviews);
		return SchoolServer.reply(200, "成功", b);
	}

	/** SubmitHomeworkReview: the publisher's note and media (base64 FileData) on an answer (HomeworkAnswerID). */
	private JsonObject review(JsonObject in, SchoolServer.Teacher user) {
		JsonObject answer = null;
		for (JsonElement e : list) {
			JsonObject h = e.getAsJsonObject();
			for (JsonElement a : h.getAsJsonArray("answers")) {
				if (SchoolServer.num(a.getAsJsonObject(), "HOMEWORKANSWERID") == SchoolServer.num(in, "HomeworkAnswerID")
						&& SchoolServer.str(h, "FK_USERID").equals(user.id())) {
					answer = a.getAsJsonObject();
				}
			}
		}
		if (answer == null) {
			return SchoolServer.reply(400, "只能批改自己发布的作业", null);
		}
		JsonArray media = new JsonArray();
		String files = SchoolServer.str(in, "Media");
		for (JsonElement e : JsonParser.parseString(files.isEmpty() ? "[]" : files).getAsJsonArray()) {
			JsonObject f = e.getAsJsonObject();
			// the app sends a picture as image/png and its voice note as video/mp4
			boolean picture = SchoolServer.str(f, "FileType").startsWith("image/");
			byte[] data = Base64.getMimeDecoder().decode(SchoolServer.str(f, "FileData"));
			media.add(SchoolServer.mediaItem(picture ? 0 : 1, school.store(picture ? "review.png" : "review.m4a", data)));
		}
		if (SchoolServer.str(in, "Note").trim().isEmpty() && media.size() == 0) {
			return SchoolServer.reply(400, "请输入批改内容", null);
		}
		JsonArray reviews = new JsonArray();
		for (JsonElement e : list) {
			for (JsonElement a : e.getAsJsonObject().getAsJsonArray("answers")) {
				reviews.addAll(a.getAsJsonObject().getAsJsonArray("review"));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("HOMEWORKREVIEWID", SchoolServer.nextId(reviews, "HOMEWORKREVIEWID"));
		r.addProperty("FK_USERID", user.id());
		r.addProperty("NOTE", SchoolServer.str(in, "Note"));
		r.addProperty("REVIEWTIME", SchoolServer.time());
		r.addProperty("STUDENT_ISREAD", 0);
		r.add("MEDIA", media);
		answer.getAsJsonArray("review").add(r);
		JsonObject reply = SchoolServer.reply(200, "作业批改成功", null);
		reply.add("other", school.points.earn(user, "check"));
		return reply;
	}
}
