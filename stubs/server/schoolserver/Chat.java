/* Part of the stand-in school server (see SchoolServer): what the chat screens ask the school. */
package schoolserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The people behind the chat accounts (the chat user names are the school's user ids): the
 * students of a class group's parents, of one parent, of the teacher's classes; the school's
 * teachers for a new group; anyone's profile. The school made one parents' group per class in
 * the chat world (stubs/jmessage/seed.json); the seed's "chat.classGroups" keeps each class's
 * group id.
 */
class Chat extends Area {

	/** FK_CLASSID -> IM group id of the class's parents' group */
	private final Map<String, String> classGroups = new HashMap<String, String>();

	Chat(SchoolServer school, JsonObject seed) {
		super(school);
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("chat").getAsJsonObject("classGroups").entrySet()) {
			classGroups.put(e.getKey(), e.getValue().getAsString());
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetStudentByIMGid":
			return studentsByGroup(SchoolServer.str(in, "IMGid"));
		case "GetStudentByParentID":
			return studentsOfParent(SchoolServer.str(in, "ParentUserID"));
		case "GetParentByTeacherClass":
			return parentsOfClasses(user);
		case "GetSchoolTeacher":
			return teachers(SchoolServer.num(in, "classID"), SchoolServer.str(in, "graderID"));
		case "GetUserWithID":
			return userWithId(SchoolServer.str(in, "UserID"));
		default:
			return null;
		}
	}

	/** GetStudentByIMGid: each parent (chat user name) of the group's class with its children there (StudentToParentInfo). */
	private JsonObject studentsByGroup(String groupId) {
		for (Map.Entry<String, String> e : classGroups.entrySet()) {
			if (e.getValue().equals(groupId)) {
				JsonObject byParent = new JsonObject();
				for (Map.Entry<String, JsonArray> p : parents(e.getKey()).entrySet()) {
					byParent.add(p.getKey(), p.getValue());
				}
				return SchoolServer.reply(200, "成功", byParent);
			}
		}
		return SchoolServer.reply(400, "该群不是班级群", null);
	}

	/** GetStudentByParentID: the parent's children (ParentStudentInfo). */
	private JsonObject studentsOfParent(String parentId) {
		JsonArray all = new JsonArray();
		for (JsonElement s : school.students) {
			if (parentOf(s.getAsJsonObject(), parentId) != null) {
				all.add(SchoolServer.bean(s.getAsJsonObject()));
			}
		}
		JsonObject r = new JsonObject();
		r.add("ALLSTUDENT", all);
		return SchoolServer.reply(200, "成功", r);
	}

	/** GetParentByTeacherClass: the teacher's classes, each with its parents and their children (StudentMemberGoupBean). */
	private JsonObject parentsOfClasses(SchoolServer.Teacher user) {
		JsonArray list = new JsonArray();
		for (JsonElement r : user.seed.getAsJsonArray("roles")) {
			String classId = SchoolServer.str(r.getAsJsonObject(), "FK_CLASSID");
			JsonObject c = classOf(classId);
			if (c == null || contains(list, classId)) {
				continue;
			}
			JsonObject g = SchoolServer.bean(c);
			g.add("CLASSID", c.get("FK_CLASSID"));
			JsonArray members = new JsonArray();
			int count = 0;
			for (JsonElement s : school.students) {
				count += SchoolServer.str(s.getAsJsonObject(), "FK_CLASSID").equals(classId) ? 1 : 0;
			}
			for (Map.Entry<String, JsonArray> p : parents(classId).entrySet()) {
				JsonObject parent = SchoolServer.bean(parentById(p.getKey()));
				parent.addProperty("PARENT_USERID", p.getKey());
				parent.add("STUDENT", p.getValue());
				members.add(parent);
			}
			g.addProperty("STUDENTCOUNT", count);
			g.add("PARENT", members);
			list.add(g);
		}
		return SchoolServer.reply(200, "成功", list);
	}

	/** GetSchoolTeacher: the school's teachers, of one class (classID > 0) or grade (graderID) when given (TeaAndStuBean). */
	private JsonObject teachers(int classId, String gradeId) {
		JsonArray list = new JsonArray();
		for (SchoolServer.Teacher t : school.teachers) {
			boolean in = classId <= 0 && gradeId.isEmpty();
			for (JsonElement r : t.seed.getAsJsonArray("roles")) {
				JsonObject c = classOf(SchoolServer.str(r.getAsJsonObject(), "FK_CLASSID"));
				in |= c != null && (classId > 0 ? SchoolServer.num(c, "FK_CLASSID") == classId
						: SchoolServer.str(c, "FK_GRADEID").equals(gradeId));
			}
			if (in) {
				JsonObject b = SchoolServer.bean(t.seed);
				b.addProperty("USERTYPE", 1);
				b.add("ACCOUNTNAME", t.seed.get("CODE"));
				list.add(b);
			}
		}
		return SchoolServer.reply(200, "成功", list);
	}

	/** GetUserWithID: a teacher's, student's or parent's profile under its kind (UserInforBeanResponse). */
	private JsonObject userWithId(String id) {
		JsonObject r = new JsonObject();
		SchoolServer.Teacher t = school.teacherBy("FK_USERID", id);
		if (t != null) {
			JsonObject b = SchoolServer.bean(t.seed);
			b.add("ACCOUNTNAME", t.seed.get("CODE"));
			r.add("teacher", b);
		}
		for (JsonElement e : school.students) {
			JsonObject s = e.getAsJsonObject();
			if (SchoolServer.str(s, "FK_USERID").equals(id)) {
				JsonObject b = SchoolServer.bean(s);
				b.add("ACCOUNTNAME", s.get("CODE"));
				b.add("CLASSNAME", classOf(SchoolServer.str(s, "FK_CLASSID")).get("CLASSNAME"));
				r.add("student", b);
			}
		}
		JsonObject parent = parentById(id);
		if (parent != null) {
			r.add("parent", SchoolServer.bean(parent));
		}
		return r.size() == 0 ? SchoolServer.reply(400, "用户不存在", null) : SchoolServer.reply(200, "成功", r);
	}

	/** The parents of a class's students (by FK_USERID, in the students' order), each with its children there. */
	private Map<String, JsonArray> parents(String classId) {
		Map<String, JsonArray> byParent = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : school.students) {
			JsonObject s = e.getAsJsonObject();
			if (SchoolServer.str(s, "FK_CLASSID").equals(classId)) {
				for (JsonElement p : s.getAsJsonArray("parents")) {
					String id = SchoolServer.str(p.getAsJsonObject(), "FK_USERID");
					if (!byParent.containsKey(id)) {
						byParent.put(id, new JsonArray());
					}
					byParent.get(id).add(SchoolServer.bean(s));
				}
			}
		}
		return byParent;
	}

	private JsonObject parentById(String id) {
		for (JsonElement s : school.students) {
			JsonObject p = parentOf(s.getAsJsonObject(), id);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject parentOf(JsonObject student, String parentId) {
		for (JsonElement p : student.getAsJsonArray("parents")) {
			if (SchoolServer.str(p.getAsJsonObject(), "FK_USERID").equals(parentId)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject classOf(String classId) {
		for (JsonElement c : school.classes) {
			if (SchoolServer.str(c.getAsJsonObject(), "FK_CLASSID").equals(classId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean contains(JsonArray classes, String classId) {
		for (JsonElement c : classes) {
			if (SchoolServer.str(c.getAsJsonObject(), "FK_CLASSID").equals(classId)) {
				return true;
			}
		}
		return false;
	}
}
