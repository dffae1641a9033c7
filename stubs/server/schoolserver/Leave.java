/* Part of the stand-in school server (see SchoolServer): the parents' leave requests. */
package schoolserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Leave: the requests the parents made for their children, each pending (LEAVESTATUS 2), approved
 * (1) or rejected (0, with a reason). A class's teachers see its requests by state; its head
 * teacher answers them, which earns the "leave" points. Seed: "leave" (LeaveBean fields of each
 * request, without the names, which come from the students, classes and teachers).
 */
class Leave extends Area {

	private final JsonArray leaves;

	Leave(SchoolServer school, JsonObject seed) {
		super(school);
		leaves = seed.getAsJsonArray("leave");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "LeavesWithClassID":
			return list(in, user);
		case "GetLeaveByID": {
			JsonObject l = SchoolServer.byId(leaves, "FK_LEAVEID", SchoolServer.num(in, "LeaveID"));
			return l == null ? SchoolServer.reply(400, "请假记录不存在", null) : SchoolServer.reply(200, "成功", bean(l));
		}
		case "ReplyLeave":
			return reply(in, user);
		default:
			return null;
		}
	}

	/** LeavesWithClassID: the class's requests (IsApproved 0 pending, 2 approved, 3 rejected), newest first, paged. */
	private JsonObject list(JsonObject in, SchoolServer.Teacher user) {
		int classId = SchoolServer.num(in, "ClassID");
		if (SchoolServer.role(user, classId) < 0) {
			return SchoolServer.reply(400, "您不是该班级的老师", null);
		}
		int approved = SchoolServer.num(in, "IsApproved");
		int status = approved == 0 ? 2 : approved == 2 ? 1 : 0;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : leaves) {
			JsonObject l = e.getAsJsonObject();
			if (SchoolServer.num(l, "FK_CLASSID") == classId && SchoolServer.num(l, "LEAVESTATUS") == status) {
				list.add(bean(l));
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return SchoolServer.str(b, "LEAVEAPPLYTIME").compareTo(SchoolServer.str(a, "LEAVEAPPLYTIME"));
			}
		});
		return SchoolServer.page(list, in);
	}

	/** ReplyLeave: the class's head teacher approves (LeaveStatus 1) or rejects (0, with ReplyContent) a pending request. */
	private JsonObject reply(JsonObject in, SchoolServer.Teacher user) {
		JsonObject l = SchoolServer.byId(leaves, "FK_LEAVEID", SchoolServer.num(in, "LeaveID"));
		if (l == null) {
			return SchoolServer.reply(400, "请假记录不存在", null);
		}
		if (SchoolServer.role(user, SchoolServer.num(l, "FK_CLASSID")) != 2) {
			return SchoolServer.reply(400, "只有班主任可以审批请假", null);
		}
		if (SchoolServer.num(l, "LEAVESTATUS") != 2) {
			return SchoolServer.reply(400, "该请假已经处理过了", null);
		}
		int status = SchoolServer.num(in, "LeaveStatus");
		if (status == 0 && SchoolServer.str(in, "ReplyContent").trim().isEmpty()) {
			return SchoolServer.reply(400, "请输入不通过的原因", null);
		}
		l.addProperty("LEAVESTATUS", status == 1 ? 1 : 0);
		l.addProperty("FK_REPLYUSERID", user.id());
		l.addProperty("REPLYCONTENT", SchoolServer.str(in, "ReplyContent"));
		l.addProperty("REPLYTIME", SchoolServer.time());
		JsonObject r = SchoolServer.reply(200, "审批完成", null);
		r.add("other", school.points.earn(user, "leave"));
		return r;
	}

	/** The request as LeaveBean and LeaveDetailsBean read it: with the student's, class's and replier's names. */
	private JsonObject bean(JsonObject l) {
		JsonObject b = l.deepCopy();
		JsonObject student = school.student(SchoolServer.str(l, "FK_STUDENTUSERID"));
		b.add("STUDENTUSERNAME", student == null ? null : student.get("NAME"));
		b.add("CLASSNAME", school.schoolClass(SchoolServer.num(l, "FK_CLASSID")).get("CLASSNAME"));
		SchoolServer.Teacher replier = school.teacherBy("FK_USERID", SchoolServer.str(l, "FK_REPLYUSERID"));
		if (replier != null) {
			b.add("REPLYUSERNAME", replier.seed.get("NAME"));
		}
		return b;
	}
}
