/* Part of the stand-in school server (see SchoolServer): the school's notices and their audit. */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Notices ("通知"): a teacher publishes one to the people picked from a tree (classes, departments,
 * people found by name) and an audience (teachers, students, both, head teachers, admins); the
 * recipients are worked out when it is published. Where the school requires it (the seed's
 * "audit"), a notice waits (CHECKSTATUS 0) until a teacher with the audit function passes it (1) or
 * fails it with reasons (2); only then do its recipients receive it. Whether a recipient has read it
 * is what IsReadReport marked (SchoolServer.isRead, APPCODE 1). Departments, earlier notices and
 * their attachments (files beside the seed) come from the seed's "notices".
 */
class Notices extends Area {

	/** the function (GetAllFunction) that lets a teacher audit notices */
	private static final int AUDIT = 2101;
	/** NoticeCategory → who of a class (or department) receives: 0 teachers, 1 students, 2 both, 5 head teachers, 6 admins */
	private static final List<Integer> TEACHERS = Arrays.asList(0, 2, 5, 6);

	private final boolean audit;
	private final String schoolName;
	private final JsonArray departments;
	/** every notice, with its "recipients" (user ids) and MEDIA as stored */
	private final List<JsonObject> notices = new ArrayList<JsonObject>();
	/** the people each teacher added by search (ReportSearchUser), oldest first */
	private final Map<String, List<String>> searched = new HashMap<String, List<String>>();
	private int nextId = 20150;

	Notices(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject n = seed.getAsJsonObject("notices");
		audit = n.get("audit").getAsBoolean();
		schoolName = seed.getAsJsonObject("school").get("ORGANIZATIONNAME").getAsString();
		departments = n.getAsJsonArray("departments");
		for (JsonElement e : n.getAsJsonArray("list")) {
			notices.add(e.getAsJsonObject().deepCopy());
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetReceivedNotice":
			return list(in, user, false);
		case "GetPublishedNotice":
			return list(in, user, true);
		case "GetNoticeContent": {
			JsonObject n = visible(in, user);
			return n == null ? gone() : SchoolServer.reply(200, "成功", bean(n, user));
		}
		case "GetNotReadUserByNoticeID":
			return notRead(visible(in, user));
		case "GetUserByNoticeID":
			return recipients(visible(in, user), in);
		case "GetDeptByTeacher": {
			JsonArray list = new JsonArray();
			for (JsonObject d : departments(user)) {
				list.add(SchoolServer.bean(d));
			}
			return SchoolServer.reply(200, "成功", list);
		}
		case "GetNoticeLeftTreeData":
			return SchoolServer.reply(200, "成功", tree(user));
		case "SearchStudent":
			return search(in);
		case "ReportSearchUser":
			return reportSearched(in, user);
		case "GetReportSearchStudent":
			return page(people(searched(user.id()), "6"), in);
		case "SubmitNotice":
			return submit(in, user);
		case "GetNotCheckNotice":
			return toCheck(in, user);
		case "CheckNotice":
			return check(in, user);
		default:
			return null;
		}
	}

	/**
	 * The home messages of notices: each passed notice the teacher received (APPCODE 1) and, for an
	 * auditor, each notice waiting for audit (APPCODE 32).
	 */
	@Override
	List<JsonObject> messages(SchoolServer.Teacher t) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : notices) {
			String status = SchoolServer.str(n, "CHECKSTATUS");
			if ("1".equals(status) && ids(n).contains(t.id())) {
				list.add(message(n, 1, SchoolServer.str(n, "NOTICETITLE")));
			} else if ("0".equals(status) && auditor(t)) {
				list.add(message(n, 32, "通知审核：" + SchoolServer.str(n, "NOTICETITLE")));
			}
		}
		return list;
	}

	private static JsonObject message(JsonObject n, int appCode, String title) {
		JsonObject m = new JsonObject();
		m.add("ID", n.get("NOTICEID"));
		m.addProperty("APPCODE", appCode);
		m.addProperty("TITLE", title);
		String content = SchoolServer.str(n, "NOTICECONTENT");
		m.addProperty("SMALLTITLE", content.length() > 30 ? content.substring(0, 30) : content);
		m.addProperty("CURRENTTIME", SchoolServer.str(n, "PUBLISHTIME").substring(0, 16));
		return m;
	}

	/** GetReceivedNotice (passed notices the teacher is a recipient of) or GetPublishedNotice (the teacher's own), newest first. */
	private JsonObject list(JsonObject in, SchoolServer.Teacher user, boolean published) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : newestFirst()) {
			if (published ? user.id().equals(SchoolServer.str(n, "FK_USERID"))
					: "1".equals(SchoolServer.str(n, "CHECKSTATUS")) && ids(n).contains(user.id())) {
				rows.add(bean(n, user));
			}
		}
		return page(rows, in);
	}

	/** The notice NoticeID if the teacher may see it (publisher, recipient of a passed notice, auditor), else null. */
	private JsonObject visible(JsonObject in, SchoolServer.Teacher user) {
		JsonObject n = notice(SchoolServer.num(in, "NoticeID"));
		if (n == null || user.id().equals(SchoolServer.str(n, "FK_USERID")) || auditor(user)
				|| "1".equals(SchoolServer.str(n, "CHECKSTATUS")) && ids(n).contains(user.id())) {
			return n;
		}
		return null;
	}

	private JsonObject notice(int id) {
		for (JsonObject n : notices) {
			if (n.get("NOTICEID").getAsInt() == id) {
				return n;
			}
		}
		return null;
	}

	private static JsonObject gone() {
		return SchoolServer.reply(400, "通知不存在或已删除", null);
	}

	/** A notice as the app reads it (NoticeBean), seen by user. */
	private JsonObject bean(JsonObject n, SchoolServer.Teacher user) {
		JsonObject b = SchoolServer.bean(n);
		SchoolServer.Teacher publisher = school.teacherBy("FK_USERID", SchoolServer.str(n, "FK_USERID"));
		b.addProperty("USERNAME", SchoolServer.str(publisher.seed, "NAME"));
		b.addProperty("PHONE", SchoolServer.str(publisher.seed, "PHONE"));
		b.addProperty("PHOTOURL", "");
		b.addProperty("ORGANIZATIONNAME", schoolName);
		int id = n.get("NOTICEID").getAsInt();
		b.addProperty("ISREAD", school.isRead(user.id(), 1, id) || !ids(n).contains(user.id()) ? 1 : 0);
		b.addProperty("NOTREADNUM", unread(n).size());
		JsonArray media = new JsonArray();
		for (JsonElement e : n.getAsJsonArray("media")) {
			media.add(media(e.getAsJsonObject()));
		}
		b.add("MEDIA", media);
		return b;
	}

	/** An attachment (NetworkFileBean): MEDIATYPE 0 image, 3 pdf, 4 text, 5 other office documents. */
	private JsonObject media(JsonObject m) {
		String url = m.has("file") ? school.host() + "/files/" + SchoolServer.str(m, "file") : SchoolServer.str(m, "url");
		String name = SchoolServer.str(m, "MEDIANAME");
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		int type = ext.matches("png|jpg|jpeg|gif|bmp") ? 0 : ext.equals("pdf") ? 3 : ext.equals("txt") ? 4 : 5;
		byte[] data = school.file(url);
		JsonObject b = new JsonObject();
		b.addProperty("MEDIANAME", name);
		b.addProperty("MEDIASIZE", String.format(Locale.ROOT, "%.1fKB", (data == null ? 0 : data.length) / 1024.0));
		b.addProperty("MEDIATYPE", type);
		b.addProperty("MEDIAURL", url);
		if (type == 0) {
			b.addProperty("BIGMEDIAURL", url);
			b.addProperty("SMALLMEDIAURL", url);
			b.addProperty("PHOTOURL", url);
		}
		return b;
	}

	private static Set<String> ids(JsonObject n) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonElement e : n.getAsJsonArray("recipients")) {
			ids.add(e.getAsString());
		}
		return ids;
	}

	/** The recipients who have not read the notice yet. */
	private List<String> unread(JsonObject n) {
		List<String> list = new ArrayList<String>();
		for (String id : ids(n)) {
			if (!school.isRead(id, 1, n.get("NOTICEID").getAsInt())) {
				list.add(id);
			}
		}
		return list;
	}

	/** GetNotReadUserByNoticeID: the recipients who have not read it, as TEACHER and STUDENT (TeaAndStuBean). */
	private JsonObject notRead(JsonObject n) {
		if (n == null) {
			return gone();
		}
		JsonArray teachers = new JsonArray();
		JsonArray students = new JsonArray();
		for (String id : unread(n)) {
			JsonObject p = person(id);
			(p.get("USERTYPE").getAsInt() == 1 ? teachers : students).add(p);
		}
		JsonObject r = new JsonObject();
		r.add("TEACHER", teachers);
		r.add("STUDENT", students);
		return SchoolServer.reply(200, "成功", r);
	}

	/** GetUserByNoticeID: all recipients (NoticePeople), paged. */
	private JsonObject recipients(JsonObject n, JsonObject in) {
		if (n == null) {
			return gone();
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids(n)) {
			JsonObject p = person(id);
			JsonObject r = new JsonObject();
			r.addProperty("FK_USERID", Integer.parseInt(id));
			r.add("NAME", p.get("NAME"));
			r.add("USERTYPE", p.get("USERTYPE"));
			r.addProperty("ROW_ID", rows.size() + 1);
			rows.add(r);
		}
		return page(rows, in);
	}

	/** A teacher or student of the school as a contact (TeaAndStuBean), by user id. */
	private JsonObject person(String id) {
		SchoolServer.Teacher t = school.teacherBy("FK_USERID", id);
		JsonObject p;
		if (t != null) {
			p = SchoolServer.bean(t.seed);
			p.addProperty("USERTYPE", 1);
		} else {
			p = SchoolServer.bean(student(id));
			p.addProperty("USERTYPE", 0);
			p.addProperty("CLASSNAME", SchoolServer.str(classOf(p.get("FK_CLASSID").getAsInt()), "CLASSNAME"));
		}
		p.addProperty("ISREGISTER", 1);
		return p;
	}

	private JsonObject student(String id) {
		for (JsonElement e : school.students) {
			if (id.equals(SchoolServer.str(e.getAsJsonObject(), "FK_USERID"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject classOf(int classId) {
		for (JsonElement e : school.classes) {
			if (e.getAsJsonObject().get("FK_CLASSID").getAsInt() == classId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private List<JsonObject> departments(SchoolServer.Teacher t) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : departments) {
			for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
				if (t.id().equals(m.getAsString())) {
					list.add(e.getAsJsonObject());
				}
			}
		}
		return list;
	}

	private static Set<Integer> roleCodes(SchoolServer.Teacher t) {
		Set<Integer> codes = new LinkedHashSet<Integer>();
		for (JsonElement e : t.seed.getAsJsonArray("roles")) {
			codes.add(e.getAsJsonObject().get("ROLECODE").getAsInt());
		}
		return codes;
	}

	private static boolean auditor(SchoolServer.Teacher t) {
		for (JsonElement e : t.seed.getAsJsonArray("functions")) {
			if (e.getAsInt() == AUDIT) {
				return true;
			}
		}
		return false;
	}

	// ---- picking the recipients

	/**
	 * GetNoticeLeftTreeData: what the teacher may send to (NoticeTreeServiceBean): "4" the classes it
	 * has a role in, "1" the school's departments (for school and department roles 0 and 1) and "6"
	 * the people it added by search; each list starts with a select-all row ("-1").
	 */
	private JsonArray tree(SchoolServer.Teacher user) {
		JsonArray tree = new JsonArray();
		List<JsonObject> classes = new ArrayList<JsonObject>();
		for (JsonElement e : user.seed.getAsJsonArray("roles")) {
			JsonObject c = classOf(e.getAsJsonObject().get("FK_CLASSID").getAsInt());
			if (c != null && !classes.contains(c)) {
				classes.add(c);
			}
		}
		if (!classes.isEmpty()) {
			JsonArray list = selectAll();
			for (JsonObject c : classes) {
				list.add(node(SchoolServer.str(c, "FK_CLASSID"), "4", SchoolServer.fullName(c), null));
			}
			tree.add(node("4", "4", "我的班级", list));
		}
		Set<Integer> roles = roleCodes(user);
		if (roles.contains(0) || roles.contains(1)) {
			JsonArray list = selectAll();
			for (JsonElement e : departments) {
				JsonObject d = e.getAsJsonObject();
				list.add(node(SchoolServer.str(d, "DEPARTMENTID"), "1", SchoolServer.str(d, "DEPARTMENTNAME"), null));
			}
			tree.add(node("1", "1", "部门", list));
		}
		JsonArray free = new JsonArray();
		for (JsonObject p : people(searched(user.id()), "6")) {
			free.add(p);
		}
		tree.add(node("6", "6", "自由添加", free));
		return tree;
	}

	private static JsonArray selectAll() {
		JsonArray list = new JsonArray();
		list.add(node("-1", "-1", "全选", null));
		return list;
	}

	private static JsonObject node(String id, String type, String name, JsonArray children) {
		JsonObject n = new JsonObject();
		n.addProperty("OBJID", id);
		n.addProperty("OBJTYPE", type);
		n.addProperty("OBJNAME", name);
		n.add("OBJLIST", children == null ? new JsonArray() : children);
		return n;
	}

	/** People (user ids) as tree leaves of type: name, USERTYPE and their class or "教职工". */
	private List<JsonObject> people(List<String> ids, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject p = person(id);
			JsonObject leaf = node(id, type, SchoolServer.str(p, "NAME"), null);
			leaf.add("USERTYPE", p.get("USERTYPE"));
			leaf.addProperty("DEPT_CLASS_NAME", p.has("CLASSNAME") ? SchoolServer.fullName(classOf(p.get("FK_CLASSID").getAsInt())) : "教职工");
			list.add(leaf);
		}
		return list;
	}

	private List<String> searched(String userId) {
		List<String> list = searched.get(userId);
		if (list == null) {
			list = new ArrayList<String>();
			searched.put(userId, list);
		}
		return list;
	}

	/** SearchStudent: the school's students and teachers whose name holds SearchName, paged. */
	private JsonObject search(JsonObject in) {
		String name = SchoolServer.str(in, "SearchName").trim();
		if (name.isEmpty()) {
			return SchoolServer.reply(400, "请输入姓名", null);
		}
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : school.students) {
			if (SchoolServer.str(e.getAsJsonObject(), "NAME").contains(name)) {
				ids.add(SchoolServer.str(e.getAsJsonObject(), "FK_USERID"));
			}
		}
		for (SchoolServer.Teacher t : school.teachers) {
			if (SchoolServer.str(t.seed, "NAME").contains(name)) {
				ids.add(t.id());
			}
		}
		return page(people(ids, "6"), in);
	}

	/** ReportSearchUser: keeps the people (SearchAddUserID, a JSON array of user ids) the teacher added by search. */
	private JsonObject reportSearched(JsonObject in, SchoolServer.Teacher user) {
		List<String> list = searched(user.id());
		for (JsonElement e : JsonParser.parseString(SchoolServer.str(in, "SearchAddUserID")).getAsJsonArray()) {
			String id = e.getAsString();
			if ((school.teacherBy("FK_USERID", id) != null || student(id) != null) && !list.contains(id)) {
				list.add(id);
			}
		}
		return SchoolServer.reply(200, "成功", null);
	}

	// ---- publishing and audit

	/**
	 * SubmitNotice: NoticeTitle (at most 40), NoticeContent, PublishDept, NoticeObjects (a JSON list
	 * of {NoticeType, NoticeData}), NoticeCategory, Media (the AppUploadFile results); stored waiting
	 * for audit where the school requires it.
	 */
	private JsonObject submit(JsonObject in, SchoolServer.Teacher user) {
		String title = SchoolServer.str(in, "NoticeTitle").trim();
		String content = SchoolServer.str(in, "NoticeContent").trim();
		if (title.isEmpty() || title.length() > 40 || content.isEmpty()) {
			return SchoolServer.reply(400, "标题不能为空且不超过40个字，内容不能为空", null);
		}
		boolean publisher = false;
		for (int code : roleCodes(user)) {
			publisher |= code <= 3 || code == 5;
		}
		if (!publisher) {
			return SchoolServer.reply(400, "您没有发布通知的权限", null);
		}
		int category = SchoolServer.num(in, "NoticeCategory");
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonElement e : JsonParser.parseString(SchoolServer.str(in, "NoticeObjects")).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			addRecipients(SchoolServer.str(o, "NoticeType"), JsonParser.parseString(SchoolServer.str(o, "NoticeData")), category, ids);
		}
		ids.remove(user.id());
		for (String id : new ArrayList<String>(ids)) {
			if (school.teacherBy("FK_USERID", id) == null && student(id) == null) {
				ids.remove(id);
			}
		}
		if (ids.isEmpty()) {
			return SchoolServer.reply(400, "所选对象中没有可接收通知的人", null);
		}
		JsonArray media = new JsonArray();
		if (in.has("Media")) {
			for (JsonElement e : JsonParser.parseString(SchoolServer.str(in, "Media")).getAsJsonArray()) {
				String url = SchoolServer.str(e.getAsJsonObject(), "fileUrl");
				if (school.file(url) == null) {
					return SchoolServer.reply(400, "附件不存在，请重新上传", null);
				}
				JsonObject m = new JsonObject();
				m.add("MEDIANAME", e.getAsJsonObject().get("fileName"));
				m.addProperty("url", url);
				media.add(m);
			}
		}
		JsonObject n = new JsonObject();
		n.addProperty("NOTICEID", nextId++);
		n.addProperty("FK_USERID", user.id());
		n.addProperty("PUBLISHDEPT", SchoolServer.str(in, "PublishDept"));
		n.addProperty("NOTICECATEGORY", String.valueOf(category));
		n.addProperty("NOTICETITLE", title);
		n.addProperty("NOTICECONTENT", content);
		n.addProperty("PUBLISHTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		n.addProperty("CHECKSTATUS", audit ? "0" : "1");
		JsonArray recipients = new JsonArray();
		for (String id : ids) {
			recipients.add(id);
		}
		n.add("recipients", recipients);
		n.add("media", media);
		notices.add(n);
		return SchoolServer.reply(200, audit ? "发布成功，等待审核" : "发布成功", null);
	}

	/**
	 * The people one picked object stands for: classes ("4"; "2" grades as {GradeID, ClassID}) and
	 * departments ("1") give their teachers and/or students by category; the school ("0") everyone
	 * by category; people ("5", "6") themselves.
	 */
	private void addRecipients(String type, JsonElement data, int category, Set<String> ids) {
		if (type.equals("5") || type.equals("6")) {
			for (JsonElement e : data.getAsJsonArray()) {
				ids.add(e.getAsString());
			}
			return;
		}
		Set<Integer> classes = new LinkedHashSet<Integer>();
		if (type.equals("0")) {
			for (JsonElement e : school.classes) {
				classes.add(e.getAsJsonObject().get("FK_CLASSID").getAsInt());
			}
		} else if (type.equals("2") || type.equals("4")) {
			JsonObject d = data.getAsJsonArray().get(0).getAsJsonObject();
			for (String grade : SchoolServer.str(d, "GradeID").split(",")) {
				for (JsonElement e : school.classes) {
					if (grade.equals(SchoolServer.str(e.getAsJsonObject(), "FK_GRADEID"))) {
						classes.add(e.getAsJsonObject().get("FK_CLASSID").getAsInt());
					}
				}
			}
			for (String c : SchoolServer.str(d, "ClassID").split(",")) {
				if (!c.isEmpty()) {
					classes.add(Integer.parseInt(c));
				}
			}
		} else if (type.equals("1")) {
			for (JsonElement e : data.getAsJsonArray()) {
				for (JsonElement d : departments) {
					if (e.getAsString().equals(SchoolServer.str(d.getAsJsonObject(), "DEPARTMENTID")) && category != 1) {
						for (JsonElement m : d.getAsJsonObject().getAsJsonArray("members")) {
							ids.add(m.getAsString());
						}
					}
				}
			}
		}
		for (SchoolServer.Teacher t : school.teachers) {
			for (JsonElement e : t.seed.getAsJsonArray("roles")) {
				JsonObject role = e.getAsJsonObject();
				int code = role.get("ROLECODE").getAsInt();
				if (classes.contains(role.get("FK_CLASSID").getAsInt()) && TEACHERS.contains(category)
						&& (category != 5 || code == 2) && (category != 6 || code == 0)) {
					ids.add(t.id());
				}
			}
		}
		if (category == 1 || category == 2) {
			for (JsonElement e : school.students) {
				if (classes.contains(e.getAsJsonObject().get("FK_CLASSID").getAsInt())) {
					ids.add(SchoolServer.str(e.getAsJsonObject(), "FK_USERID"));
				}
			}
		}
	}

	/** GetNotCheckNotice: for auditors, the notices waiting (Status 0) or audited (1: passed or failed), newest first. */
	private JsonObject toCheck(JsonObject in, SchoolServer.Teacher user) {
		if (!auditor(user)) {
			return SchoolServer.reply(400, "您没有审核通知的权限", null);
		}
		boolean waiting = SchoolServer.num(in, "Status") == 0;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : newestFirst()) {
			if ("0".equals(SchoolServer.str(n, "CHECKSTATUS")) == waiting) {
				rows.add(bean(n, user));
			}
		}
		return page(rows, in);
	}

	/** CheckNotice: an auditor passes (Status 1) or fails (Status 0, with the reasons Desc "1,2") a waiting notice. */
	private JsonObject check(JsonObject in, SchoolServer.Teacher user) {
		if (!auditor(user)) {
			return SchoolServer.reply(400, "您没有审核通知的权限", null);
		}
		JsonObject n = notice(SchoolServer.num(in, "NoticeID"));
		if (n == null || !"0".equals(SchoolServer.str(n, "CHECKSTATUS"))) {
			return SchoolServer.reply(400, "该通知已审核或不存在", null);
		}
		boolean pass = SchoolServer.num(in, "Status") == 1;
		String desc = SchoolServer.str(in, "Desc");
		if (!pass && desc.isEmpty()) {
			return SchoolServer.reply(400, "请选择不通过的原因", null);
		}
		n.addProperty("CHECKSTATUS", pass ? "1" : "2");
		n.addProperty("CHECKDESC", pass ? "" : desc);
		n.addProperty("CHECKTIME", System.currentTimeMillis());
		return SchoolServer.reply(200, "审核成功", null);
	}

	private List<JsonObject> newestFirst() {
		List<JsonObject> list = new ArrayList<JsonObject>(notices);
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return SchoolServer.str(b, "PUBLISHTIME").compareTo(SchoolServer.str(a, "PUBLISHTIME"));
			}
		});
		return list;
	}

	/** One page of rows (PageNO from 0, PageSize) with pageCount, as the list endpoints answer. */
	static JsonObject page(List<JsonObject> rows, JsonObject in) {
		int size = Math.max(SchoolServer.num(in, "PageSize"), 1);
		int page = Math.max(SchoolServer.num(in, "PageNO"), 0);
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
			list.add(rows.get(i));
		}
		JsonObject r = SchoolServer.reply(200, list.size() > 0 ? "成功" : "暂无数据", list);
		r.addProperty("pageCount", (rows.size() + size - 1) / size);
		return r;
	}
}
