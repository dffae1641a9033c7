/* Part of the stand-in school server (see SchoolServer): repair requests and their maintenance. */
package schoolserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Repairs: a teacher reports a repair to one of the school's repairers (the teachers with the
 * maintenance permission), with text and photos; the repairer accepts it (STATUS 0 to 1), the
 * reporter confirms it done (1 to 2) or cancels it while still unaccepted. Lists: the reporter's
 * own (RepairType 0), the whole school's (1, with the repair-school permission) and the
 * repairer's (2). Seed: "repair" (MaintenanceRecordBean fields without the names and phones,
 * which come from the teachers).
 */
class Repair extends Area {

	/** AuthorityManagementType.REPAIR_SCHOOL and PUBLIC_MAINTENANCE */
	private static final int REPAIR_SCHOOL = 1801;
	private static final int MAINTENANCE = 1802;

	private final JsonArray records;

	Repair(SchoolServer school, JsonObject seed) {
		super(school);
		records = seed.getAsJsonArray("repair");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetRepairUser": {
			JsonArray list = new JsonArray();
			for (SchoolServer.Teacher t : school.teachers()) {
				if (has(t, MAINTENANCE)) {
					JsonObject b = SchoolServer.bean(t.seed);
					b.remove("ACCOUNT");
					b.addProperty("USERTYPE", 1);
					list.add(b);
				}
			}
			return SchoolServer.reply(200, "成功", list);
		}
		case "GetPropertyList":
			return list(in, user);
		case "SubmitProperty": {
			SchoolServer.Teacher repairer = school.teacherBy("FK_USERID", SchoolServer.str(in, "RepairUserID"));
			if (repairer == null || !has(repairer, MAINTENANCE)) {
				return SchoolServer.reply(400, "请选择维修人员", null);
			}
			if (SchoolServer.str(in, "Content").trim().isEmpty()) {
				return SchoolServer.reply(400, "请输入要报修的内容", null);
			}
			JsonObject r = new JsonObject();
			r.addProperty("ID", SchoolServer.nextId(records, "ID"));
			r.addProperty("CONTENT", SchoolServer.str(in, "Content"));
			r.addProperty("CREATDATE", SchoolServer.time());
			r.addProperty("CREATUSERID", user.id());
			r.addProperty("REPAIRUSERID", repairer.id());
			r.addProperty("STATUS", 0);
			r.add("MEDIA", SchoolServer.media(SchoolServer.str(in, "Media")));
			records.add(r);
			return SchoolServer.reply(200, "报修成功", null);
		}
		case "DeleteProperty": {
			JsonObject r = SchoolServer.byId(records, "ID", SchoolServer.num(in, "ID"));
			if (r == null || !SchoolServer.str(r, "CREATUSERID").equals(user.id()) || SchoolServer.num(r, "STATUS") != 0) {
				return SchoolServer.reply(400, "只能取消自己未被确认的报修", null);
			}
			records.remove(r);
			return SchoolServer.reply(200, "取消成功", null);
		}
		case "UpdateStatus": {
			// the repairer accepts (0 to 1), the reporter confirms it done (1 to 2)
			JsonObject r = SchoolServer.byId(records, "ID", SchoolServer.num(in, "ID"));
			int status = SchoolServer.num(in, "Status");
			String who = status == 1 ? "REPAIRUSERID" : "CREATUSERID";
			if (r == null || status < 1 || status > 2 || SchoolServer.num(r, "STATUS") != status - 1
					|| !SchoolServer.str(r, who).equals(user.id())) {
				return SchoolServer.reply(400, "状态修改失败", null);
			}
			r.addProperty("STATUS", status);
			return SchoolServer.reply(200, "状态修改成功", null);
		}
		default:
			return null;
		}
	}

	private static boolean has(SchoolServer.Teacher t, int function) {
		for (JsonElement f : t.seed.getAsJsonArray("functions")) {
			if (f.getAsInt() == function) {
				return true;
			}
		}
		return false;
	}

	/** GetPropertyList: RepairType 0 the teacher's reports, 1 the school's, 2 those it is to repair; newest first, paged. */
	private JsonObject list(JsonObject in, SchoolServer.Teacher user) {
		int type = SchoolServer.num(in, "RepairType");
		if (type == 1 && !has(user, REPAIR_SCHOOL) || type == 2 && !has(user, MAINTENANCE)) {
			return SchoolServer.reply(400, "您没有查看权限", null);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = records.size() - 1; i >= 0; i--) {
			JsonObject r = records.get(i).getAsJsonObject();
			if (type == 1 || SchoolServer.str(r, type == 0 ? "CREATUSERID" : "REPAIRUSERID").equals(user.id())) {
				JsonObject b = r.deepCopy();
				for (String who : new String[] { "CREAT", "REPAIR" }) {
					JsonObject t = school.teacherBy("FK_USERID", SchoolServer.str(r, who + "USERID")).seed;
					b.add(who + "USERNAME", t.get("NAME"));
					b.add(who + "USERPHONE", t.get("PHONE"));
				}
				list.add(b);
			}
		}
		return SchoolServer.page(list, in);
	}
}
