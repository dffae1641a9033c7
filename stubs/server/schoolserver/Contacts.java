/* Part of the stand-in school server (see SchoolServer): the address book and the students' profiles. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Contacts: a teacher's address book, made from the school's records (the school's teachers, then
 * the students of each class where the teacher has a role), and a student's profile with its
 * parents. No data of its own.
 */
class Contacts extends Area {

	Contacts(SchoolServer school) {
		super(school);
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetGroupData": {
			JsonArray groups = new JsonArray();
			JsonArray teachers = new JsonArray();
			for (SchoolServer.Teacher t : school.teachers()) {
				JsonObject b = SchoolServer.bean(t.seed);
				b.remove("ACCOUNT");
				b.addProperty("USERTYPE", 1);
				teachers.add(b);
			}
			groups.add(group(0, "全体教师", teachers));
			for (JsonElement e : user.seed.getAsJsonArray("roles")) {
				JsonObject c = school.schoolClass(SchoolServer.num(e.getAsJsonObject(), "FK_CLASSID"));
				JsonArray students = new JsonArray();
				for (JsonObject s : school.studentsOf(SchoolServer.num(c, "FK_CLASSID"))) {
					JsonObject b = SchoolServer.bean(s);
					JsonArray parents = s.getAsJsonArray("parents");
					// a student is reached through its parents: their phone, and registered when it has one
					b.addProperty("PHONE", parents.size() > 0 ? SchoolServer.str(parents.get(0).getAsJsonObject(), "PHONE") : "");
					b.addProperty("ISREGISTER", parents.size() > 0 ? 1 : 0);
					b.addProperty("USERTYPE", 0);
					b.add("CLASSNAME", c.get("CLASSNAME"));
					students.add(b);
				}
				groups.add(group(SchoolServer.num(c, "FK_CLASSID"), SchoolServer.fullName(c), students));
			}
			return SchoolServer.reply(200, "成功", groups);
		}
		case "GetStudentInfoByID": {
			JsonObject s = school.student(SchoolServer.str(in, "UserID"));
			if (s == null) {
				return SchoolServer.reply(400, "该学生不存在", null);
			}
			JsonObject b = SchoolServer.bean(s);
			b.add("USERID", b.remove("FK_USERID"));
			JsonArray parents = new JsonArray();
			for (JsonElement e : s.getAsJsonArray("parents")) {
				JsonObject p = SchoolServer.bean(e.getAsJsonObject());
				p.add("PARENT_USERID", p.remove("FK_USERID"));
				parents.add(p);
			}
			b.add("PARENT", parents);
			return SchoolServer.reply(200, "成功", b);
		}
		default:
			return null;
		}
	}

	private static JsonObject group(int id, String name, JsonArray members) {
		JsonObject g = new JsonObject();
		g.addProperty("GROUPID", id);
		g.addProperty("GROUPNAME", name);
		g.add("GROUPMEMEBERS", members);
		return g;
	}
}
