/* Part of the stand-in school server (see SchoolServer): the school's attendance cards and swipes. */
package schoolserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Attendance ("考勤"): the card bound to each person and the swipes of those cards at the school
 * gate, from the seed's "attendance": the school's times (in, out), the cards (FK_USERID -> card
 * number) and the swipes ({user, day, in, out}: day is an offset from the day the server starts,
 * 0 = today, -1 = yesterday...; in and out are HH:mm, either may be missing).
 * <p>
 * Everything shown is worked out from the swipes when asked. A school day is a day on which some
 * card was swiped. A person's day: no swipe is absent (3); no enter or no leave swipe is abnormal
 * (-1); a first enter after the in time is late (1); else a last leave before the out time is early
 * (2); else normal (0). An enter swipe is late (1) or normal, a leave swipe early (2) or normal.
 * Students are counted when they have a card; a teacher is in school when the day's last swipe is
 * an enter.
 */
class Attendance extends Area {

	private static final int LOOK_SCHOOL_ATTENDANCE = 2003;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] GROUPS = { "LATE", "EARLY", "ABSENCE", "OTHER" };
	private static final int[] GROUP_STATES = { 1, 2, 3, -1 };

	/** One swipe of a person's card: TYPE 1 enter, 0 leave. */
	private static class Swipe {
		final int id;
		final String user;
		final int type;
		LocalDateTime time;

		Swipe(int id, String user, int type, LocalDateTime time) {
			this.id = id;
			this.user = user;
			this.type = type;
			this.time = time;
		}
	}

	private final LocalTime in;
	private final LocalTime out;
	/** card number per FK_USERID */
	private final Map<String, String> cards = new HashMap<String, String>();
	private final List<Swipe> swipes = new ArrayList<Swipe>();

	Attendance(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject a = seed.getAsJsonObject("attendance");
		in = LocalTime.parse(SchoolServer.str(a, "in"));
		out = LocalTime.parse(SchoolServer.str(a, "out"));
		for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("cards").entrySet()) {
			cards.put(e.getKey(), e.getValue().getAsString());
		}
		LocalDate today = LocalDate.now();
		for (JsonElement e : a.getAsJsonArray("swipes")) {
			JsonObject s = e.getAsJsonObject();
			LocalDate day = today.plusDays(s.get("day").getAsInt());
			String user = SchoolServer.str(s, "user");
			if (s.has("in")) {
				swipes.add(new Swipe(swipes.size() + 1, user, 1, day.atTime(LocalTime.parse(SchoolServer.str(s, "in")))));
			}
			if (s.has("out")) {
				swipes.add(new Swipe(swipes.size() + 1, user, 0, day.atTime(LocalTime.parse(SchoolServer.str(s, "out")))));
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetAttendInfoWithTeacher":
			return classDay(in, user);
		case "GetAttendDetailsByTimeAndStudent":
			return personDay(SchoolServer.str(in, "UserID"), day(in));
		case "UpdateAttendInfo":
			return update(in, user);
		case "GetAttendStatisWithStudent":
			return history(SchoolServer.str(in, "UserID"));
		case "BindAttendCard":
			return bind(SchoolServer.str(in, "CardNum").trim(), user);
		case "GetAttendBySchool":
		case "GetAbnormalAttendByClass":
			if (!user.seed.getAsJsonArray("functions").contains(new JsonPrimitive(LOOK_SCHOOL_ATTENDANCE))) {
				return SchoolServer.reply(400, "您没有查看全校考勤的权限", null);
			}
			if (name.equals("GetAbnormalAttendByClass")) {
				return SchoolServer.reply(200, "成功", abnormal(SchoolServer.str(in, "ClassID"), day(in)));
			}
			return "1".equals(SchoolServer.str(in, "UserType")) ? teachers(day(in)) : grades(day(in));
		default:
			return null;
		}
	}

	/** GetAttendInfoWithTeacher: ClassID on DateStr, for a teacher of the class; AttendanceBean. */
	private JsonObject classDay(JsonObject in, SchoolServer.Teacher user) {
		String classId = SchoolServer.str(in, "ClassID");
		if (role(user, classId) == 0) {
			return SchoolServer.reply(400, "您没有查看该班级考勤的权限", null);
		}
		LocalDate day = day(in);
		JsonObject r = new JsonObject();
		r.addProperty("CARDNO", cards.containsKey(user.id()) ? cards.get(user.id()) : "");
		r.addProperty("FK_USERID", user.id());
		r.addProperty("NAME", SchoolServer.str(user.seed, "NAME"));
		List<JsonObject> rows = rows(classId, day);
		r.add("ALL", group(rows, null));
		for (int i = 0; i < GROUPS.length; i++) {
			r.add(GROUPS[i], group(rows, GROUP_STATES[i]));
		}
		return SchoolServer.reply(200, "成功", r);
	}

	/** AttendanceStateBean: the rows of one state (all for null) and their COUNT. */
	private static JsonObject group(List<JsonObject> rows, Integer state) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			if (state == null || row.get("STATE").getAsInt() == state) {
				list.add(row);
			}
		}
		JsonObject g = new JsonObject();
		g.addProperty("COUNT", list.size());
		g.add("DETAILS", list);
		return g;
	}

	/** AttendanceListBean of each carded student of the class on a school day; none on another day. */
	private List<JsonObject> rows(String classId, LocalDate day) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (day == null || !schoolDays().contains(day)) {
			return rows;
		}
		for (JsonElement e : school.students) {
			JsonObject s = e.getAsJsonObject();
			String id = SchoolServer.str(s, "FK_USERID");
			if (SchoolServer.str(s, "FK_CLASSID").equals(classId) && cards.containsKey(id)) {
				JsonObject row = new JsonObject();
				row.addProperty("FK_USERID", id);
				row.addProperty("NAME", SchoolServer.str(s, "NAME"));
				row.addProperty("STATE", state(swipes(id, day)));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * GetAttendDetailsByTimeAndStudent: a person's day (AttendanceDetail and HistoryDetailsOneDayBean):
	 * NAME, TIME, STATE and the swipes as ATTEND [{ID, TYPE, TIME yyyy-MM-dd HH:mm:ss, STATE}].
	 */
	private JsonObject personDay(String userId, LocalDate day) {
		String name = name(userId);
		if (name == null || day == null) {
			return SchoolServer.reply(400, "没有该考勤记录", null);
		}
		List<Swipe> list = swipes(userId, day);
		JsonArray attend = new JsonArray();
		for (Swipe s : list) {
			JsonObject a = new JsonObject();
			a.addProperty("ID", s.id);
			a.addProperty("TYPE", s.type);
			a.addProperty("TIME", TIME.format(s.time));
			a.addProperty("STATE", state(s));
			attend.add(a);
		}
		JsonObject r = new JsonObject();
		r.addProperty("NAME", name);
		r.addProperty("TIME", DAY.format(day));
		r.addProperty("STATE", state(list));
		r.add("ATTEND", attend);
		return SchoolServer.reply(200, "成功", r);
	}

	/** UpdateAttendInfo: swipe ID gets the time DateStr, today only, by the head teacher of the student's class. */
	private JsonObject update(JsonObject in, SchoolServer.Teacher user) {
		Swipe swipe = null;
		for (Swipe s : swipes) {
			if (String.valueOf(s.id).equals(SchoolServer.str(in, "ID"))) {
				swipe = s;
			}
		}
		if (swipe == null) {
			return SchoolServer.reply(400, "没有该考勤记录", null);
		}
		LocalDateTime time;
		try {
			time = LocalDateTime.parse(SchoolServer.str(in, "DateStr"), TIME);
		} catch (DateTimeParseException e) {
			return SchoolServer.reply(400, "时间格式错误", null);
		}
		if (!swipe.time.toLocalDate().equals(LocalDate.now()) || !time.toLocalDate().equals(LocalDate.now())) {
			return SchoolServer.reply(400, "只能修改当天的考勤", null);
		}
		if (role(user, classOf(swipe.user)) != 2) {
			return SchoolServer.reply(400, "只有班主任可以修改考勤时间", null);
		}
		swipe.time = time;
		return SchoolServer.reply(200, "修改成功", null);
	}

	/** GetAttendStatisWithStudent: a person's school days up to today, newest first, per state (HistoryAttendancBean). */
	private JsonObject history(String userId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (cards.containsKey(userId)) {
			for (LocalDate day : schoolDays().descendingSet()) {
				if (!day.isAfter(LocalDate.now())) {
					JsonObject row = new JsonObject();
					row.addProperty("TIME", DAY.format(day));
					row.addProperty("STATE", state(swipes(userId, day)));
					rows.add(row);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.add("ALL", group(rows, null));
		for (int i = 0; i < GROUPS.length; i++) {
			r.add(GROUPS[i], group(rows, GROUP_STATES[i]));
		}
		return SchoolServer.reply(200, "成功", r);
	}

	/** BindAttendCard: binds CardNum to the signed-in teacher, unless it is someone else's. */
	private JsonObject bind(String card, SchoolServer.Teacher user) {
		if (card.isEmpty()) {
			return SchoolServer.reply(400, "请输入考勤卡号", null);
		}
		for (Map.Entry<String, String> e : cards.entrySet()) {
			if (e.getValue().equals(card) && !e.getKey().equals(user.id())) {
				return SchoolServer.reply(400, "该考勤卡已被他人绑定", null);
			}
		}
		cards.put(user.id(), card);
		return SchoolServer.reply(200, "绑定成功", null);
	}

	/** GetAttendBySchool UserType 1: the teachers of each grade's classes, INSCHOOL 1 in, 0 out, 2 no card. */
	private JsonObject teachers(LocalDate day) {
		JsonArray groups = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> grade : grades().entrySet()) {
			JsonArray members = new JsonArray();
			for (SchoolServer.Teacher t : school.teachers) {
				boolean teaches = false;
				for (JsonObject c : grade.getValue()) {
					teaches |= role(t, SchoolServer.str(c, "FK_CLASSID")) != 0;
				}
				if (teaches) {
					List<Swipe> list = swipes(t.id(), day);
					JsonObject m = new JsonObject();
					m.addProperty("ID", SchoolServer.num(t.seed, "FK_USERID"));
					m.addProperty("NAME", SchoolServer.str(t.seed, "NAME"));
					m.addProperty("INSCHOOL", !cards.containsKey(t.id()) ? 2
							: !list.isEmpty() && list.get(list.size() - 1).type == 1 ? 1 : 0);
					members.add(m);
				}
			}
			groups.add(group(grade.getKey(), members));
		}
		return SchoolServer.reply(200, "成功", groups);
	}

	/** GetAttendBySchool UserType 0: the classes of each grade, COUNT = their students' days that were not normal. */
	private JsonObject grades(LocalDate day) {
		JsonArray groups = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> grade : grades().entrySet()) {
			JsonArray members = new JsonArray();
			for (JsonObject c : grade.getValue()) {
				JsonObject m = new JsonObject();
				m.addProperty("ID", SchoolServer.num(c, "FK_CLASSID"));
				m.addProperty("NAME", SchoolServer.fullName(c));
				m.addProperty("COUNT", abnormal(SchoolServer.str(c, "FK_CLASSID"), day).size());
				members.add(m);
			}
			groups.add(group(grade.getKey(), members));
		}
		return SchoolServer.reply(200, "成功", groups);
	}

	/** TeacherOrGradeAttendanceBean. */
	private static JsonObject group(String name, JsonArray members) {
		JsonObject g = new JsonObject();
		g.addProperty("GROUPNAME", name);
		g.add("GROUPMEMEBERS", members);
		return g;
	}

	/** The seed's classes by GRADENAME, in their order. */
	private Map<String, List<JsonObject>> grades() {
		Map<String, List<JsonObject>> grades = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonElement e : school.classes) {
			String grade = SchoolServer.str(e.getAsJsonObject(), "GRADENAME");
			if (!grades.containsKey(grade)) {
				grades.put(grade, new ArrayList<JsonObject>());
			}
			grades.get(grade).add(e.getAsJsonObject());
		}
		return grades;
	}

	/** GetAbnormalAttendByClass: the carded students of ClassID whose day on DateStr was not normal. */
	private JsonArray abnormal(String classId, LocalDate day) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows(classId, day)) {
			if (row.get("STATE").getAsInt() != 0) {
				list.add(row);
			}
		}
		return list;
	}
	// ---- the rules

	/** The day's state of a person's swipes on it (in time order). */
	private int state(List<Swipe> day) {
		Swipe enter = null;
		Swipe leave = null;
		for (Swipe s : day) {
			if (s.type == 1 && enter == null) {
				enter = s;
			} else if (s.type == 0) {
				leave = s;
			}
		}
		if (day.isEmpty()) {
			return 3;
		}
		if (enter == null || leave == null) {
			return -1;
		}
		return state(enter) != 0 ? state(enter) : state(leave);
	}

	/** A swipe's state: an enter after the in time is late (1), a leave before the out time early (2). */
	private int state(Swipe s) {
		LocalTime t = s.time.toLocalTime();
		if (s.type == 1) {
			return t.isAfter(in) ? 1 : 0;
		}
		return t.isBefore(out) ? 2 : 0;
	}

	private List<Swipe> swipes(String userId, LocalDate day) {
		List<Swipe> list = new ArrayList<Swipe>();
		for (Swipe s : swipes) {
			if (s.user.equals(userId) && s.time.toLocalDate().equals(day)) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<Swipe>() {
			@Override
			public int compare(Swipe a, Swipe b) {
				return a.time.compareTo(b.time);
			}
		});
		return list;
	}

	private TreeSet<LocalDate> schoolDays() {
		TreeSet<LocalDate> days = new TreeSet<LocalDate>();
		for (Swipe s : swipes) {
			days.add(s.time.toLocalDate());
		}
		return days;
	}

	/** DateStr as a day, or null. */
	private static LocalDate day(JsonObject in) {
		try {
			return LocalDate.parse(SchoolServer.str(in, "DateStr"), DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** The teacher's ROLECODE in the class (0 without a role there). */
	private static int role(SchoolServer.Teacher t, String classId) {
		for (JsonElement e : t.seed.getAsJsonArray("roles")) {
			if (SchoolServer.str(e.getAsJsonObject(), "FK_CLASSID").equals(classId)) {
				return SchoolServer.num(e.getAsJsonObject(), "ROLECODE");
			}
		}
		return 0;
	}

	private String classOf(String studentId) {
		for (JsonElement e : school.students) {
			if (SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(studentId)) {
				return SchoolServer.str(e.getAsJsonObject(), "FK_CLASSID");
			}
		}
		return "";
	}

	/** The NAME of a student or teacher, or null. */
	private String name(String userId) {
		SchoolServer.Teacher t = school.teacherBy("FK_USERID", userId);
		if (t != null) {
			return SchoolServer.str(t.seed, "NAME");
		}
		for (JsonElement e : school.students) {
			if (SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(userId)) {
				return SchoolServer.str(e.getAsJsonObject(), "NAME");
			}
		}
		return null;
	}
}
