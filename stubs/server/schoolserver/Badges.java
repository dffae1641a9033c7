/* Part of the stand-in school server (see SchoolServer): the counts behind the home badges. */
package schoolserver;

import com.google.gson.JsonObject;

/**
 * AccountNumber: what a push makes the app refresh in its badge table (DrumStatisticsBean), the
 * teacher's unread notices (APPCODE 1), homework (0) and leave requests (2).
 */
class Badges extends Area {

	Badges(SchoolServer school) {
		super(school);
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		if (!name.equals("AccountNumber")) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("NOTICENUM", school.unread(user, 1).size());
		r.addProperty("HOMEWORKNUM", school.unread(user, 0).size());
		r.addProperty("LEAVENUM", school.unread(user, 2).size());
		return SchoolServer.reply(200, "成功", r);
	}
}
