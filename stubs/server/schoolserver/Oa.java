/* Part of the stand-in school server (see SchoolServer): the OA side's people, messages and notices. */
package schoolserver;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The OA side (/oa/...): the organisations (an education bureau and the schools in its scope), their
 * groups of people (departments, duties and subjects from the seed, the school's grades worked out
 * from the teachers' class roles), each user's system (msgType 1, 2) and OA-assistant (3 mail, 4
 * notice) messages with their read state, the OA notices (scope organisations, must-read people,
 * files, read records) and the OA upload. People are the school's teachers; a teacher belongs to
 * its seed's ORGANIZATIONID, else to the school. Publishing a notice makes it visible to everyone of
 * its organisations and gives each must-read person an OA-assistant message; Mail adds the mail
 * ones. Times are epoch milliseconds (seed: "yyyy-MM-dd HH:mm"). Replies carry code and success;
 * files are answered relative, with the server as baseUrl. Seed: "oa".
 */
class Oa extends Area {

	/** the right to publish OA notices (GetAllFunction) */
	private static final int OA_MESSAGE = 4201;
	private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** the parameter of getGroupUser naming each kind of group */
	private static final String[][] GROUP_KEYS = { { "deptid", "dept" }, { "gradeid", "grade" }, { "subjectid", "subject" },
			{ "duty", "duty" } };

	private final String schoolOrg;
	/** id, name, parent */
	private final JsonArray orgs;
	/** kind (dept, duty, subject), id, org, name, users */
	private final JsonArray groups;
	/** every user's messages: id, user, msgType, msgTitle, msgContent, msgFromName, sendTime, isread, relid[, mailInfo] */
	private final List<JsonObject> messages = new ArrayList<JsonObject>();
	/** id, title, content, publisherId, orgs, mustRead, files, publishDate, reads */
	private final List<JsonObject> notices = new ArrayList<JsonObject>();
	private int nextId = 229000;

	Oa(SchoolServer school, JsonObject seed) {
		super(school);
		schoolOrg = SchoolServer.str(seed.getAsJsonObject("school"), "ORGANIZATIONID");
		JsonObject oa = seed.getAsJsonObject("oa");
		orgs = oa.getAsJsonArray("orgs");
		groups = oa.getAsJsonArray("groups");
		for (JsonElement e : oa.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("sendTime", time(SchoolServer.str(m, "sendTime")));
			messages.add(m);
		}
		for (JsonElement e : oa.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			n.addProperty("publishDate", time(SchoolServer.str(n, "publishDate")));
			notices.add(n);
			for (JsonElement u : n.getAsJsonArray("mustRead")) {
				noticeMessage(n, u.getAsString()).addProperty("isread", n.getAsJsonArray("reads").contains(u) ? "1" : "0");
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		return null;
	}

	@Override
	JsonObject oa(String path, JsonObject in, SchoolServer.Teacher user) {
		switch (path) {
		case "/api/msg/oa/list":
			return messageList(in, user);
		case "/api/msg/oa/read":
		case "/api/msg/oa/delete":
			return readOrDelete(path.endsWith("read"), in, user);
		case "/api/msg/oa/view":
			return viewMessage(in, user);
		case "/api/msg/notice/list":
			return everyone(in, user);
		case "/api/oa/notify/userAccessible":
		case "/api/oa/notify/userReceive":
		case "/api/oa/notify/userPublished":
			return notices(path.substring(path.lastIndexOf('/') + 1), in, user);
		case "/api/oa/notify/view":
			return viewNotice(in, user);
		case "/api/oa/notify/notifyUser":
			return readers(in, user);
		case "/api/oa/notify/cancel":
			return cancel(in, user);
		case "/api/oa/notify/publish_app":
			return publish(in, user);
		case "/api/oa/basic/getOrgsInScope":
			JsonArray list = new JsonArray();
			for (String id : scope(user)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("name", orgName(id));
				list.add(o);
			}
			return ok(list);
		case "/api/oa/basic/getOrgDepts":
			return ok(groupRows("dept", in.has("orgid") ? SchoolServer.str(in, "orgid") : orgOf(user)));
		case "/api/oa/basic/getDutys":
			return ok(groupRows("duty", orgOf(user)));
		case "/api/oa/basic/getOrgGrades":
			return ok(groupRows("grade", orgOf(user)));
		case "/api/oa/basic/getOrgSubjects":
			return ok(groupRows("subject", orgOf(user)));
		case "/api/oa/basic/getGroupUser":
			return groupUser(in, user);
		case "/common/file/upload_app":
			return upload();
		default:
			return null;
		}
	}

	// ---- messages

	/** A new message for user, unread, first in its list. */
	JsonObject message(String user, String type, String title, String content, String from, String time, String relid) {
		JsonObject m = new JsonObject();
		m.addProperty("id", newId());
		m.addProperty("user", user);
		m.addProperty("msgType", type);
		m.addProperty("msgTitle", title);
		m.addProperty("msgContent", content);
		m.addProperty("msgFromName", from);
		m.addProperty("sendTime", time);
		m.addProperty("isread", "0");
		m.addProperty("relid", relid);
		messages.add(0, m);
		return m;
	}

	/** msg/oa/list: the user's messages of the msgTypes "a,b", newest first, paged; notRead among them. */
	private JsonObject messageList(JsonObject in, SchoolServer.Teacher user) {
		List<String> types = Arrays.asList(SchoolServer.str(in, "msgType").split(","));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		int notRead = 0;
		for (JsonObject m : messages) {
			if (user.id().equals(SchoolServer.str(m, "user")) && types.contains(SchoolServer.str(m, "msgType"))) {
				mine.add(m);
				notRead += "0".equals(SchoolServer.str(m, "isread")) ? 1 : 0;
			}
		}
		return pageReply(newestFirst(mine, "sendTime"), notRead, in);
	}

	/** msg/oa/read, msg/oa/delete: the user's messages of the ids "a,b". */
	private JsonObject readOrDelete(boolean read, JsonObject in, SchoolServer.Teacher user) {
		List<String> ids = Arrays.asList(SchoolServer.str(in, "id").split(","));
		int n = 0;
		for (Iterator<JsonObject> i = messages.iterator(); i.hasNext();) {
			JsonObject m = i.next();
			if (user.id().equals(SchoolServer.str(m, "user")) && ids.contains(SchoolServer.str(m, "id"))) {
				n++;
				if (read) {
					m.addProperty("isread", "1");
				} else {
					i.remove();
				}
			}
		}
		return n == 0 ? fail("消息不存在") : ok(null);
	}

	/** msg/oa/view: one of the user's messages, now read; a notice message with the notice (msgData), which it reads too. */
	private JsonObject viewMessage(JsonObject in, SchoolServer.Teacher user) {
		for (JsonObject m : messages) {
			if (user.id().equals(SchoolServer.str(m, "user")) && SchoolServer.str(in, "id").equals(SchoolServer.str(m, "id"))) {
				m.addProperty("isread", "1");
				JsonObject d = m.deepCopy();
				JsonObject n = "4".equals(SchoolServer.str(m, "msgType")) ? notice(SchoolServer.str(m, "relid")) : null;
				if (n != null) {
					markRead(n, user);
					JsonObject data = new JsonObject();
					data.add("title", n.get("title"));
					data.addProperty("username", name(SchoolServer.str(n, "publisherId")));
					data.add("publishDate", n.get("publishDate"));
					data.addProperty("orgname", orgName(orgOf(school.teacherBy("FK_USERID", SchoolServer.str(n, "publisherId")))));
					data.add("content", n.get("content"));
					data.addProperty("haveAttache", n.getAsJsonArray("files").size() > 0 ? "1" : "0");
					data.addProperty("attachCnt", String.valueOf(n.getAsJsonArray("files").size()));
					data.add("files", n.get("files"));
					d.add("msgData", data);
				}
				return withBase(ok(d));
			}
		}
		return fail("消息不存在");
	}

	/** msg/notice/list: the notices the user can see, as message rows, newest first, paged. */
	private JsonObject everyone(JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int notRead = 0;
		for (JsonObject n : notices) {
			if (visible(n, user)) {
				String read = n.getAsJsonArray("reads").contains(new JsonPrimitive(user.id())) ? "1" : "0";
				notRead += read.equals("0") ? 1 : 0;
				JsonObject r = new JsonObject();
				r.add("id", n.get("id"));
				r.addProperty("msgType", "4");
				r.add("msgTitle", n.get("title"));
				r.add("msgContent", n.get("content"));
				r.add("sendTime", n.get("publishDate"));
				r.addProperty("msgFromName", name(SchoolServer.str(n, "publisherId")));
				r.addProperty("isread", read);
				r.add("noticeid", n.get("id"));
				r.add("noticetitle", n.get("title"));
				r.add("publisher", r.get("msgFromName"));
				r.add("publishtime", n.get("publishDate"));
				rows.add(r);
			}
		}
		return pageReply(newestFirst(rows, "sendTime"), notRead, in);
	}

	// ---- notices

	/** userAccessible (all the user can see), userReceive (the user must read), userPublished: OABean rows. */
	private JsonObject notices(String which, JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonPrimitive me = new JsonPrimitive(user.id());
		for (JsonObject n : notices) {
			boolean mine = user.id().equals(SchoolServer.str(n, "publisherId"));
			if (which.equals("userPublished") ? mine
					: which.equals("userReceive") ? n.getAsJsonArray("mustRead").contains(me) : visible(n, user)) {
				JsonObject r = new JsonObject();
				r.add("notifyId", n.get("id"));
				r.add("title", n.get("title"));
				r.addProperty("publisher", name(SchoolServer.str(n, "publisherId")));
				r.add("publisherId", n.get("publisherId"));
				r.add("publishDate", n.get("publishDate"));
				r.addProperty("isRead", n.getAsJsonArray("reads").contains(me) ? "1" : "0");
				r.addProperty("haveAttach", n.getAsJsonArray("files").size() > 0 ? "1" : "0");
				r.addProperty("readCnt", String.valueOf(readers(n).size()));
				r.addProperty("total", String.valueOf(audience(n).size()));
				r.addProperty("isTop", "0");
				StringBuilder orgNames = new StringBuilder();
				for (JsonElement o : n.getAsJsonArray("orgs")) {
					orgNames.append(orgNames.length() > 0 ? "," : "").append(orgName(o.getAsString()));
				}
				r.addProperty("publishOrg", orgNames.toString());
				rows.add(r);
			}
		}
		JsonObject reply = ok(page(newestFirst(rows, "publishDate"), in));
		reply.addProperty("total", rows.size());
		return reply;
	}

	/** notify/view: a notice the user can see (OAMessageDetailData), whose read by the user is recorded. */
	private JsonObject viewNotice(JsonObject in, SchoolServer.Teacher user) {
		JsonObject n = notice(SchoolServer.str(in, "notifyid"));
		if (n == null || !visible(n, user)) {
			return fail("公告不存在或已撤销");
		}
		markRead(n, user);
		JsonObject d = new JsonObject();
		d.add("id", n.get("id"));
		d.add("title", n.get("title"));
		d.add("content", n.get("content"));
		d.add("userid", n.get("publisherId"));
		d.addProperty("username", name(SchoolServer.str(n, "publisherId")));
		d.addProperty("orgname", orgName(orgOf(school.teacherBy("FK_USERID", SchoolServer.str(n, "publisherId")))));
		d.add("publishDate", n.get("publishDate"));
		d.add("files", n.get("files"));
		d.addProperty("haveAttache", n.getAsJsonArray("files").size() > 0 ? "1" : "0");
		d.addProperty("attachCnt", String.valueOf(n.getAsJsonArray("files").size()));
		d.addProperty("readCnt", String.valueOf(readers(n).size()));
		d.addProperty("total", String.valueOf(audience(n).size()));
		d.addProperty("isDelete", "0");
		return withBase(ok(d));
	}

	/** notify/notifyUser: who of the notice's audience has read it (OAMessageReadUser). */
	private JsonObject readers(JsonObject in, SchoolServer.Teacher user) {
		JsonObject n = notice(SchoolServer.str(in, "notifyid"));
		if (n == null || !visible(n, user)) {
			return fail("公告不存在或已撤销");
		}
		JsonArray list = new JsonArray();
		for (String id : readers(n)) {
			JsonObject p = person(id);
			JsonObject r = new JsonObject();
			r.addProperty("userId", id);
			r.add("userName", p.get("name"));
			r.add("phone", p.get("phone"));
			r.add("orgName", p.get("orgName"));
			String dept = "";
			for (JsonElement g : groups) {
				if ("dept".equals(SchoolServer.str(g.getAsJsonObject(), "kind")) && dept.isEmpty()
						&& g.getAsJsonObject().getAsJsonArray("users").contains(new JsonPrimitive(id))) {
					dept = SchoolServer.str(g.getAsJsonObject(), "name");
				}
			}
			r.addProperty("departName", dept);
			list.add(r);
		}
		return ok(list);
	}

	/** notify/cancel: the user's own notices of the ids "a,b" are withdrawn. */
	private JsonObject cancel(JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> gone = new ArrayList<JsonObject>();
		for (String id : SchoolServer.str(in, "notifyid").split(",")) {
			JsonObject n = notice(id);
			if (n == null || !user.id().equals(SchoolServer.str(n, "publisherId"))) {
				return fail("只能撤销本人发布的公告");
			}
			gone.add(n);
		}
		notices.removeAll(gone);
		return ok(null);
	}

	/**
	 * notify/publish_app (OA_MESSAGE only): title, content (HTML), orgid "a,b" within the user's
	 * scope, mustReadUser "id,id" among their people, files [OAFileBean] (JSON).
	 */
	private JsonObject publish(JsonObject in, SchoolServer.Teacher user) {
		if (!user.seed.getAsJsonArray("functions").contains(new JsonPrimitive(OA_MESSAGE))) {
			return fail("暂无发布公告的权限");
		}
		String title = SchoolServer.str(in, "title").trim();
		if (title.isEmpty()) {
			return fail("请输入标题");
		}
		if (plain(SchoolServer.str(in, "content")).trim().isEmpty()) {
			return fail("请输入内容");
		}
		JsonObject n = new JsonObject();
		JsonArray scope = new JsonArray();
		for (String o : SchoolServer.str(in, "orgid").split(",")) {
			if (!scope(user).contains(o)) {
				return fail("请选择发布范围内的单位");
			}
			scope.add(o);
		}
		n.add("orgs", scope);
		JsonArray mustRead = new JsonArray();
		for (String u : SchoolServer.str(in, "mustReadUser").split(",")) {
			if (!u.isEmpty() && !audience(n).contains(u)) {
				return fail("必读人员不在发布范围内");
			} else if (!u.isEmpty()) {
				mustRead.add(u);
			}
		}
		n.addProperty("id", newId());
		n.addProperty("title", title);
		n.add("content", in.get("content"));
		n.addProperty("publisherId", user.id());
		n.add("mustRead", mustRead);
		n.add("files", files(in));
		n.addProperty("publishDate", String.valueOf(System.currentTimeMillis()));
		n.add("reads", new JsonArray());
		notices.add(n);
		for (JsonElement u : mustRead) {
			noticeMessage(n, u.getAsString());
		}
		return ok(null);
	}

	/** The OA-assistant message telling user to read notice n. */
	private JsonObject noticeMessage(JsonObject n, String user) {
		return message(user, "4", SchoolServer.str(n, "title"), SchoolServer.str(n, "content"),
				name(SchoolServer.str(n, "publisherId")), SchoolServer.str(n, "publishDate"), SchoolServer.str(n, "id"));
	}

	private JsonObject notice(String id) {
		for (JsonObject n : notices) {
			if (SchoolServer.str(n, "id").equals(id)) {
				return n;
			}
		}
		return null;
	}

	private boolean visible(JsonObject n, SchoolServer.Teacher user) {
		return n.getAsJsonArray("orgs").contains(new JsonPrimitive(orgOf(user))) || user.id().equals(SchoolServer.str(n, "publisherId"));
	}

	/** Everyone of the notice's organisations. */
	private List<String> audience(JsonObject n) {
		List<String> ids = new ArrayList<String>();
		for (SchoolServer.Teacher t : school.teachers) {
			if (n.getAsJsonArray("orgs").contains(new JsonPrimitive(orgOf(t)))) {
				ids.add(t.id());
			}
		}
		return ids;
	}

	/** Those of the audience who have read the notice. */
	private List<String> readers(JsonObject n) {
		List<String> ids = new ArrayList<String>();
		for (String id : audience(n)) {
			if (n.getAsJsonArray("reads").contains(new JsonPrimitive(id))) {
				ids.add(id);
			}
		}
		return ids;
	}

	private void markRead(JsonObject n, SchoolServer.Teacher user) {
		if (!n.getAsJsonArray("reads").contains(new JsonPrimitive(user.id()))) {
			n.getAsJsonArray("reads").add(user.id());
		}
	}

	// ---- organisations, groups and people

	String orgOf(SchoolServer.Teacher t) {
		String org = t == null ? "" : SchoolServer.str(t.seed, "ORGANIZATIONID");
		return org.isEmpty() ? schoolOrg : org;
	}

	private String orgName(String id) {
		for (JsonElement o : orgs) {
			if (SchoolServer.str(o.getAsJsonObject(), "id").equals(id)) {
				return SchoolServer.str(o.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** The user's organisation and those under it. */
	private List<String> scope(SchoolServer.Teacher user) {
		List<String> ids = new ArrayList<String>();
		ids.add(orgOf(user));
		for (JsonElement o : orgs) {
			if (orgOf(user).equals(SchoolServer.str(o.getAsJsonObject(), "parent"))) {
				ids.add(SchoolServer.str(o.getAsJsonObject(), "id"));
			}
		}
		return ids;
	}

	/** The groups of a kind in org: {id, name, users}; the school's grades from its classes and the teachers' roles. */
	private List<JsonObject> groupsOf(String kind, String org) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (kind.equals("grade") && org.equals(schoolOrg)) {
			for (JsonElement c : school.classes) {
				JsonObject k = c.getAsJsonObject();
				JsonObject g = null;
				for (JsonObject x : list) {
					g = SchoolServer.str(x, "id").equals(SchoolServer.str(k, "FK_GRADEID")) ? x : g;
				}
				if (g == null) {
					g = new JsonObject();
					g.addProperty("id", SchoolServer.str(k, "FK_GRADEID"));
					g.add("name", k.get("GRADENAME"));
					g.add("users", new JsonArray());
					list.add(g);
				}
				for (SchoolServer.Teacher t : school.teachers) {
					for (JsonElement r : t.seed.getAsJsonArray("roles")) {
						JsonPrimitive id = new JsonPrimitive(t.id());
						if (r.getAsJsonObject().get("FK_CLASSID").equals(k.get("FK_CLASSID")) && !g.getAsJsonArray("users").contains(id)) {
							g.getAsJsonArray("users").add(id);
						}
					}
				}
			}
		}
		for (JsonElement e : groups) {
			JsonObject g = e.getAsJsonObject();
			if (kind.equals(SchoolServer.str(g, "kind")) && org.equals(SchoolServer.str(g, "org"))) {
				list.add(g);
			}
		}
		return list;
	}

	/** The groups as OAUserInfo rows: id, name and cnt; a duty also as itemcode and itemvalue. */
	private JsonArray groupRows(String kind, String org) {
		JsonArray rows = new JsonArray();
		for (JsonObject g : groupsOf(kind, org)) {
			JsonObject r = new JsonObject();
			r.add("id", g.get("id"));
			r.add(kind.equals("duty") ? "itemvalue" : "name", g.get("name"));
			if (kind.equals("duty")) {
				r.add("itemcode", g.get("id"));
			}
			r.addProperty("cnt", String.valueOf(g.getAsJsonArray("users").size()));
			rows.add(r);
		}
		return rows;
	}

	/** basic/getGroupUser: the people of one group (orgid + deptid, gradeid, subjectid or duty). */
	private JsonObject groupUser(JsonObject in, SchoolServer.Teacher user) {
		String org = in.has("orgid") ? SchoolServer.str(in, "orgid") : orgOf(user);
		for (String[] key : GROUP_KEYS) {
			for (JsonObject g : groupsOf(key[1], org)) {
				if (in.has(key[0]) && SchoolServer.str(g, "id").equals(SchoolServer.str(in, key[0]))) {
					JsonArray people = new JsonArray();
					for (JsonElement u : g.getAsJsonArray("users")) {
						people.add(person(u.getAsString()));
					}
					return ok(people);
				}
			}
		}
		return fail("分组不存在");
	}

	/** One of the school's teachers as OAUserInfo: id, name, phone, orgName. */
	JsonObject person(String id) {
		SchoolServer.Teacher t = school.teacherBy("FK_USERID", id);
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("name", t == null ? "" : SchoolServer.str(t.seed, "NAME"));
		p.addProperty("phone", t == null ? "" : SchoolServer.str(t.seed, "PHONE"));
		p.addProperty("orgName", orgName(orgOf(t)));
		return p;
	}

	String name(String id) {
		return SchoolServer.str(person(id), "name");
	}

	// ---- files

	/** common/file/upload_app: keeps each file part; FileResponse data [{name, ext, url, smallUrl, fizeSize}]. */
	private JsonObject upload() {
		if (school.uploads().isEmpty()) {
			return fail("请选择要上传的文件");
		}
		JsonArray list = new JsonArray();
		for (SchoolServer.Upload u : school.uploads()) {
			String url = school.store(u.fileName, u.data).substring(school.host().length());
			JsonObject f = new JsonObject();
			f.addProperty("name", u.fileName);
			f.addProperty("ext", u.fileName.substring(u.fileName.lastIndexOf('.') + 1));
			f.addProperty("url", url);
			f.addProperty("smallUrl", url);
			f.addProperty("fizeSize", String.format("%.1fKB", u.data.length / 1024.0));
			list.add(f);
		}
		return ok(list);
	}

	/** The attachments of a post (files: a JSON [OAFileBean] string) as {id, name, ext, fileUrl, fizeSize}. */
	JsonArray files(JsonObject in) {
		JsonArray list = new JsonArray();
		try {
			JsonElement given = JsonParser.parseString(SchoolServer.str(in, "files"));
			for (JsonElement e : given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
				JsonObject f = e.getAsJsonObject();
				JsonObject r = new JsonObject();
				r.addProperty("id", newId());
				r.add("name", f.get("name"));
				r.add("ext", f.get("ext"));
				r.add("fileUrl", f.has("fileUrl") ? f.get("fileUrl") : f.get("url"));
				r.add("fizeSize", f.get("fizeSize"));
				list.add(r);
			}
		} catch (JsonParseException | IllegalStateException e) {
			return list;
		}
		return list;
	}

	// ---- helpers

	String newId() {
		return String.valueOf(nextId++);
	}

	/** The text of an HTML body (the app's Html.toHtml writes characters as &#n;). */
	static String plain(String html) {
		Matcher m = Pattern.compile("&#(\\d+);").matcher(html.replaceAll("<[^>]*>", "").replace("&nbsp;", " "));
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(text, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
		}
		return m.appendTail(text).toString();
	}

	/** Epoch milliseconds of a seed time "yyyy-MM-dd HH:mm". */
	static String time(String seed) {
		return String.valueOf(LocalDateTime.parse(seed, SEED_TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	static List<JsonObject> newestFirst(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
			}
		});
		return list;
	}

	/** One page (page from 1, rows) of list. */
	static JsonArray page(List<JsonObject> list, JsonObject in) {
		int rows = SchoolServer.num(in, "rows") > 0 ? SchoolServer.num(in, "rows") : 10;
		int from = Math.max(SchoolServer.num(in, "page") - 1, 0) * rows;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(from + rows, list.size()); i++) {
			a.add(list.get(i));
		}
		return a;
	}

	/** {data: {data: one page, total, notRead}}. */
	static JsonObject pageReply(List<JsonObject> list, int notRead, JsonObject in) {
		JsonObject d = new JsonObject();
		d.add("data", page(list, in));
		d.addProperty("total", list.size());
		d.addProperty("notRead", notRead);
		return ok(d);
	}

	static JsonObject ok(JsonElement data) {
		JsonObject r = SchoolServer.reply(200, "操作成功", null);
		r.addProperty("success", "true");
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	static JsonObject fail(String msg) {
		JsonObject r = SchoolServer.reply(400, msg, null);
		r.addProperty("success", "false");
		return r;
	}

	/** The reply, with the address its relative file URLs start from. */
	JsonObject withBase(JsonObject reply) {
		reply.addProperty("baseUrl", school.host());
		return reply;
	}
}
