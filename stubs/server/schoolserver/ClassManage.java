/* Part of the stand-in school server (see SchoolServer): a head teacher's management of its class. */
package schoolserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Class management, for the class's head teacher only: its members (the school's students, with
 * their parents), the requests of parents to join it with a child, which the head teacher approves
 * (the child becomes a student of the class, the parent its parent) or rejects, its invite code,
 * and the students' details. Seed: "classManage" {codes (invite code by class id), applies
 * (NotReviewStudent fields, FK_CLASSID and the parent's name)}.
 */
class ClassManage extends Area {

	private final JsonObject codes;
	private final JsonArray applies;

	ClassManage(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject c = seed.getAsJsonObject("classManage");
		codes = c.getAsJsonObject("codes");
		applies = c.getAsJsonArray("applies");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetClassMessageContent":
			return members(SchoolServer.num(in, "ClassID"), user);
		case "ReplyApply":
			return replyApply(in, user);
		case "UpdateInviteCode": {
			String code = SchoolServer.str(in, "InviteCode");
			if (SchoolServer.role(user, SchoolServer.num(in, "ClassID")) != 2) {
				return SchoolServer.reply(400, "您不是该班级的班主任", null);
			}
			if (!code.matches("[0-9A-Za-z]{6}")) {
				return SchoolServer.reply(400, "班级编码为6位字母或数字", null);
			}
			for (Map.Entry<String, JsonElement> e : codes.entrySet()) {
				if (e.getValue().getAsString().equalsIgnoreCase(code) && !e.getKey().equals(SchoolServer.str(in, "ClassID"))) {
					return SchoolServer.reply(400, "该班级编码已被使用", null);
				}
			}
			codes.addProperty(SchoolServer.str(in, "ClassID"), code);
			return SchoolServer.reply(200, "修改成功", null);
		}
		case "UpdateStudentInfo":
			return update(in, user);
		case "DeleteStudentOrParentUser":
			return delete(in, user);
		default:
			return null;
		}
	}

	/** GetClassMessageContent: the class's INVITECODE, its STUDENT (with PARENTLIST) and the join requests NOTREVIEW. */
	private JsonObject members(int classId, SchoolServer.Teacher user) {
		if (SchoolServer.role(user, classId) != 2) {
			return SchoolServer.reply(400, "您不是该班级的班主任", null);
		}
		JsonArray students = new JsonArray();
		for (JsonObject s : school.studentsOf(classId)) {
			JsonObject b = SchoolServer.bean(s);
			b.add("USERID", s.get("FK_USERID"));
			b.add("STUDENTNAME", s.get("NAME"));
			JsonArray parents = new JsonArray();
			for (JsonElement e : s.getAsJsonArray("parents")) {
				JsonObject p = SchoolServer.bean(e.getAsJsonObject());
				p.add("PARENT_USERID", p.remove("FK_USERID"));
				p.add("PARENTNAME", p.remove("NAME"));
				parents.add(p);
			}
			b.add("PARENTLIST", parents);
			students.add(b);
		}
		JsonArray requests = new JsonArray();
		for (JsonElement e : applies) {
			if (SchoolServer.num(e.getAsJsonObject(), "FK_CLASSID") == classId) {
				requests.add(SchoolServer.bean(e.getAsJsonObject()));
			}
		}
		JsonObject r = new JsonObject();
		r.add("INVITECODE", codes.get(String.valueOf(classId)));
		r.add("STUDENT", students);
		r.add("NOTREVIEW", requests);
		return SchoolServer.reply(200, "成功", r);
	}

	/** ReplyApply: approves (ApplyStatus 1) or rejects (0) the join requests ApplyIDArray ("[1,2]") of the teacher's class. */
	private JsonObject replyApply(JsonObject in, SchoolServer.Teacher user) {
		String ids = SchoolServer.str(in, "ApplyIDArray");
		for (JsonElement id : JsonParser.parseString(ids.isEmpty() ? "[]" : ids).getAsJsonArray()) {
			JsonObject apply = SchoolServer.byId(applies, "APPLYID", id.getAsInt());
			if (apply == null || SchoolServer.role(user, SchoolServer.num(apply, "FK_CLASSID")) != 2) {
				return SchoolServer.reply(400, "申请不存在或已处理", null);
			}
			applies.remove(apply);
			if (SchoolServer.num(in, "ApplyStatus") == 1) {
				JsonArray parents = new JsonArray();
				for (JsonElement e : school.students) {
					parents.addAll(e.getAsJsonObject().getAsJsonArray("parents"));
				}
				JsonObject p = new JsonObject();
				p.addProperty("FK_USERID", String.valueOf(SchoolServer.nextId(parents, "FK_USERID")));
				p.add("NAME", apply.get("parent"));
				p.add("PHONE", apply.get("PHONE"));
				p.add("RELATION", apply.get("RELATION"));
				JsonObject s = new JsonObject();
				s.addProperty("FK_USERID", String.valueOf(SchoolServer.nextId(school.students, "FK_USERID")));
				s.add("NAME", apply.get("STUDENTNAME"));
				s.add("FK_CLASSID", apply.get("FK_CLASSID"));
				s.add("parents", new JsonArray());
				s.getAsJsonArray("parents").add(p);
				school.students.add(s);
			}
		}
		return SchoolServer.reply(200, "审核成功", null);
	}

	/** The student UserID when the teacher is the head teacher of its class, else null. */
	private JsonObject studentOf(JsonObject in, SchoolServer.Teacher user) {
		JsonObject s = school.student(SchoolServer.str(in, "UserID"));
		return s != null && SchoolServer.role(user, SchoolServer.num(s, "FK_CLASSID")) == 2 ? s : null;
	}

	/** UpdateStudentInfo: the fields given (Name, Gender, Birthday, Address, Phone) of a student of the teacher's class. */
	private JsonObject update(JsonObject in, SchoolServer.Teacher user) {
		JsonObject s = studentOf(in, user);
		if (s == null) {
			return SchoolServer.reply(400, "您不是该学生的班主任", null);
		}
		if (in.has("Name") && SchoolServer.str(in, "Name").trim().isEmpty()) {
			return SchoolServer.reply(400, "请输入学生姓名", null);
		}
		String[][] fields = { { "Name", "NAME" }, { "Gender", "GENDER" }, { "Birthday", "BIRTHDAY" }, { "Address", "ADDRESS" },
				{ "Phone", "PHONE" } };
		for (String[] f : fields) {
			if (in.has(f[0])) {
				s.add(f[1], in.get(f[0]));
			}
		}
		return SchoolServer.reply(200, "修改信息成功", null);
	}

	/** DeleteStudentOrParentUser: removes a student of the teacher's class (DeleteType 0) or one of its parents (1, ParentUserID). */
	private JsonObject delete(JsonObject in, SchoolServer.Teacher user) {
		JsonObject s = studentOf(in, user);
		if (s == null) {
			return SchoolServer.reply(400, "您不是该学生的班主任", null);
		}
		if (SchoolServer.num(in, "DeleteType") == 0) {
			school.students.remove(s);
			return SchoolServer.reply(200, "删除成功", null);
		}
		for (JsonElement p : s.getAsJsonArray("parents")) {
			if (SchoolServer.str(p.getAsJsonObject(), "FK_USERID").equals(SchoolServer.str(in, "ParentUserID"))) {
				s.getAsJsonArray("parents").remove(p);
				return SchoolServer.reply(200, "删除成功", null);
			}
		}
		return SchoolServer.reply(400, "家长不存在", null);
	}
}
