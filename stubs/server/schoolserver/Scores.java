/* Part of the stand-in school server (see SchoolServer): exams, their marks and who looked at them. */
package schoolserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Scores: the exams of each grade, with each student's marks in each subject and the students
 * whose parents have looked at them. A teacher queries the exams of a class where it has a role;
 * the results per subject and in total, with the ranks in the class and in the grade, are computed
 * from the marks. Seed: "scores" (ExamBean fields, "grade", "marks" {student id: [mark per SUBJECT]},
 * "read" (student ids)).
 */
class Scores extends Area {

	/** the SUBJECTID of the totals, as ExamSubjectBean.Total_Score_Id */
	private static final int TOTAL = -100;

	private final JsonArray exams;

	Scores(SchoolServer school, JsonObject seed) {
		super(school);
		exams = seed.getAsJsonArray("scores");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetClassByRole": {
			// the teacher's classes where it has one of the roles RoleID ("[2,1]")
			JsonArray roles = JsonParser.parseString(SchoolServer.str(in, "RoleID").isEmpty() ? "[]" : SchoolServer.str(in, "RoleID"))
					.getAsJsonArray();
			JsonArray list = new JsonArray();
			for (JsonElement e : user.seed.getAsJsonArray("roles")) {
				if (roles.contains(e.getAsJsonObject().get("ROLECODE"))) {
					list.add(SchoolServer.bean(school.schoolClass(SchoolServer.num(e.getAsJsonObject(), "FK_CLASSID"))));
				}
			}
			return SchoolServer.reply(200, "成功", list);
		}
		case "ExamQuery": {
			JsonObject c = school.schoolClass(SchoolServer.num(in, "ClassID"));
			if (c == null || SchoolServer.role(user, SchoolServer.num(c, "FK_CLASSID")) < 0) {
				return SchoolServer.reply(400, "您不是该班级的老师", null);
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : exams) {
				JsonObject x = e.getAsJsonObject();
				if (SchoolServer.num(x, "grade") == SchoolServer.num(c, "FK_GRADEID")) {
					JsonObject b = SchoolServer.bean(x);
					b.add("FK_USERNAME", school.teacherBy("FK_USERID", SchoolServer.str(x, "FK_USERID")).seed.get("NAME"));
					list.add(b);
				}
			}
			return SchoolServer.reply(200, list.size() > 0 ? "成功" : "暂无考试", list);
		}
		case "ExamQueryResult":
			return result(SchoolServer.byId(exams, "QUESTIONID", SchoolServer.num(in, "QUESTIONID")), SchoolServer.num(in, "ClassID"), user);
		case "GetReadStatis":
			return read(SchoolServer.byId(exams, "QUESTIONID", SchoolServer.num(in, "QuestionID")), user);
		default:
			return null;
		}
	}

	/** ExamQueryResult: SUBJECTEXAM, the marks of the class's students in each subject, and SUMSCORT, their totals. */
	private JsonObject result(JsonObject exam, int classId, SchoolServer.Teacher user) {
		if (exam == null || SchoolServer.role(user, classId) < 0) {
			return SchoolServer.reply(400, "没有成绩数据", null);
		}
		JsonArray subjects = exam.getAsJsonArray("SUBJECT");
		JsonObject marks = exam.getAsJsonObject("marks");
		JsonObject r = new JsonObject();
		JsonArray bySubject = new JsonArray();
		for (int i = 0; i <= subjects.size(); i++) {
			JsonObject subject = i < subjects.size() ? subjects.get(i).getAsJsonObject() : null;
			// every mark in the grade (that the ranks count) and the rows of the class's students
			List<Integer> grade = new ArrayList<Integer>();
			List<Integer> inClass = new ArrayList<Integer>();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String id : marks.keySet()) {
				int mark = score(marks.getAsJsonArray(id), i);
				grade.add(mark);
				JsonObject s = school.student(id);
				if (s != null && SchoolServer.num(s, "FK_CLASSID") == classId) {
					inClass.add(mark);
					JsonObject row = new JsonObject();
					row.add("FK_USERID", s.get("FK_USERID"));
					row.add("FK_USERNAME", s.get("NAME"));
					row.addProperty("SUBJECTID", subject == null ? TOTAL : SchoolServer.num(subject, "SUBJECTID"));
					row.addProperty("SUBJECTNAME", subject == null ? "总分" : SchoolServer.str(subject, "SUBJECTNAME"));
					row.addProperty("SCORE", String.valueOf(mark));
					rows.add(row);
				}
			}
			for (JsonObject row : rows) {
				row.addProperty("CLSRANKING", String.valueOf(rank(inClass, row.get("SCORE").getAsInt())));
				row.addProperty("GRADERANKING", String.valueOf(rank(grade, row.get("SCORE").getAsInt())));
			}
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return b.get("SCORE").getAsInt() - a.get("SCORE").getAsInt();
				}
			});
			JsonArray list = subject == null ? new JsonArray() : bySubject;
			for (JsonObject row : rows) {
				list.add(row);
			}
			if (subject == null) {
				r.add("SUMSCORT", list);
			}
		}
		r.add("SUBJECTEXAM", bySubject);
		return SchoolServer.reply(200, "成功", r);
	}

	/** The mark in subject i of a student's marks, or the total for i == their count. */
	private static int score(JsonArray marks, int i) {
		if (i < marks.size()) {
			return marks.get(i).getAsInt();
		}
		int total = 0;
		for (JsonElement m : marks) {
			total += m.getAsInt();
		}
		return total;
	}

	/** 1 + how many marks are higher: equal marks share a rank. */
	private static int rank(List<Integer> marks, int mark) {
		int rank = 1;
		for (int m : marks) {
			if (m > mark) {
				rank++;
			}
		}
		return rank;
	}

	/** GetReadStatis: the students of the teacher's classes in the exam, ISREAD when their parents looked, else ISNOTREAD. */
	private JsonObject read(JsonObject exam, SchoolServer.Teacher user) {
		if (exam == null) {
			return SchoolServer.reply(400, "考试不存在", null);
		}
		JsonArray read = new JsonArray();
		JsonArray notRead = new JsonArray();
		for (String id : exam.getAsJsonObject("marks").keySet()) {
			JsonObject s = school.student(id);
			if (s != null && SchoolServer.role(user, SchoolServer.num(s, "FK_CLASSID")) >= 0) {
				JsonObject b = new JsonObject();
				b.add("USERID", s.get("FK_USERID"));
				b.add("NAME", s.get("NAME"));
				(exam.getAsJsonArray("read").contains(s.get("FK_USERID")) ? read : notRead).add(b);
			}
		}
		JsonObject r = new JsonObject();
		r.add("ISREAD", read);
		r.add("ISNOTREAD", notRead);
		return SchoolServer.reply(200, "成功", r);
	}
}
