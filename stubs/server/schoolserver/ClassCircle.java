/* Part of the stand-in school server (see SchoolServer): the class circle. */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The class circle ("班级圈"): the posts of a class's teachers and parents (ClassDynamicBean), with
 * their photos, praises and comments. Comments and praises by others on a teacher's posts are unread
 * for that teacher until ReportCommentRead. Posts come from the seed's "classCircle", newest first;
 * a teacher sees and posts in the classes of its roles.
 */
class ClassCircle extends Area {

	private final List<JsonObject> posts = new ArrayList<JsonObject>();
	/** ids of the posts and comments made while the server runs */
	private int nextId = 151001;

	ClassCircle(SchoolServer school, JsonObject seed) {
		super(school);
		for (JsonElement e : seed.getAsJsonArray("classCircle")) {
			posts.add(e.getAsJsonObject());
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetClassDynamicWithClassID":
		case "GetDynamicWithUserID":
			return list(in, user, name.equals("GetDynamicWithUserID"));
		case "SubmitDynamic":
			return submit(in, user);
		case "GetCommentWithUserID":
			return aboutMe(in, user);
		case "ReportCommentRead":
			for (JsonObject p : posts) {
				if (mine(p, user) && p.get("FK_CLASSID").getAsInt() == SchoolServer.num(in, "ClassID")) {
					for (JsonObject r : reactions(p)) {
						r.addProperty("read", true);
					}
				}
			}
			return SchoolServer.reply(200, "成功", null);
		default:
			break;
		}
		if (!name.matches("PraiseClassDynamic|CommentClassDynamic|DeleteClassDynamic|GetDynamicByID")) {
			return null;
		}
		JsonObject post = null;
		for (JsonObject p : posts) {
			if (SchoolServer.str(p, "FK_CLASSDYNAMICID").equals(SchoolServer.str(in, "ClassDynamicID"))) {
				post = p;
			}
		}
		if (post == null || role(user, post.get("FK_CLASSID").getAsInt()) < 1) {
			return SchoolServer.reply(400, "该动态已删除", null);
		}
		switch (name) {
		case "PraiseClassDynamic":
			for (JsonElement e : post.getAsJsonArray("PRAISE")) {
				if (SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(user.id())) {
					return SchoolServer.reply(400, "您已经赞过了", null);
				}
			}
			post.getAsJsonArray("PRAISE").add(by(user, mine(post, user)));
			return SchoolServer.reply(200, "点赞成功", null);
		case "CommentClassDynamic": {
			String content = SchoolServer.str(in, "Content").trim();
			if (content.isEmpty()) {
				return SchoolServer.reply(400, "评论内容不能为空", null);
			}
			JsonObject c = by(user, mine(post, user));
			c.addProperty("FK_DYNAMICCOMMENTID", nextId++);
			c.add("FK_CLASSDYNAMICID", post.get("FK_CLASSDYNAMICID"));
			c.addProperty("CONTENT", content);
			post.getAsJsonArray("COMMENT").add(c);
			JsonObject r = SchoolServer.reply(200, "评论成功", null);
			r.add("other", school.points.earn(user, "comment"));
			return r;
		}
		case "DeleteClassDynamic":
			if (!mine(post, user)) {
				return SchoolServer.reply(403, "只能删除自己的动态", null);
			}
			posts.remove(post);
			return SchoolServer.reply(200, "删除成功", null);
		default:
			return SchoolServer.reply(200, "成功", bean(post));
		}
	}

	/** A class's posts (or only the user's own), newest first, paged, with the user's unread count. */
	private JsonObject list(JsonObject in, SchoolServer.Teacher user, boolean onlyMine) {
		int classId = SchoolServer.num(in, "ClassID");
		if (role(user, classId) < 1) {
			return SchoolServer.reply(403, "您没有查看班级的权限", null);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int unread = 0;
		for (JsonObject p : posts) {
			if (p.get("FK_CLASSID").getAsInt() == classId && (!onlyMine || mine(p, user))) {
				rows.add(bean(p));
			}
			if (p.get("FK_CLASSID").getAsInt() == classId && mine(p, user)) {
				for (JsonObject r : reactions(p)) {
					unread += r.has("read") && r.get("read").getAsBoolean() ? 0 : 1;
				}
			}
		}
		return paged(rows, in, "暂无动态", onlyMine ? null : "NOTREADSUM", unread, "CLASSDYNAMIC");
	}

	/** SubmitDynamic: a post with Content and the uploaded photos in Media (FileAttachmentBean JSON). */
	private JsonObject submit(JsonObject in, SchoolServer.Teacher user) {
		int classId = SchoolServer.num(in, "ClassID");
		if (role(user, classId) < 1) {
			return SchoolServer.reply(403, "您没有发表班级圈的权限", null);
		}
		String content = SchoolServer.str(in, "Content").trim();
		if (content.isEmpty()) {
			return SchoolServer.reply(400, "请填写分享内容", null);
		}
		JsonObject p = by(user, true);
		p.addProperty("FK_CLASSDYNAMICID", nextId++);
		p.addProperty("FK_CLASSID", classId);
		p.addProperty("CONTENT", content);
		JsonArray media = new JsonArray();
		if (!SchoolServer.str(in, "Media").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(SchoolServer.str(in, "Media")).getAsJsonArray()) {
				JsonObject m = new JsonObject();
				m.addProperty("MEDIATYPE", 0);
				m.add("MEDIAURL", e.getAsJsonObject().get("fileUrl"));
				media.add(m);
			}
		}
		p.add("MEDIA", media);
		p.add("COMMENT", new JsonArray());
		p.add("PRAISE", new JsonArray());
		posts.add(0, p);
		JsonObject r = SchoolServer.reply(200, "发表成功", null);
		r.add("other", school.points.earn(user, "circle"));
		return r;
	}

	/** GetCommentWithUserID: the comments (TYPE 0) and praises (1) of others on the user's posts in a class (CircleRegisterBan). */
	private JsonObject aboutMe(JsonObject in, SchoolServer.Teacher user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : posts) {
			if (mine(p, user) && p.get("FK_CLASSID").getAsInt() == SchoolServer.num(in, "ClassID")) {
				for (JsonObject r : reactions(p)) {
					JsonObject row = new JsonObject();
					row.addProperty("ID", rows.size() + 1);
					row.addProperty("TYPE", r.has("CONTENT") ? 0 : 1);
					row.add("NAME", r.get("USERNAME"));
					for (String key : new String[] { "FK_USERID", "PHOTOURL", "CONTENT", "PUBLISHTIME" }) {
						if (r.has(key)) {
							row.add(key, r.get(key));
						}
					}
					row.add("DYNAMICCONTENT", p.get("CONTENT"));
					row.addProperty("FK_CLASSDYNAMICID", SchoolServer.str(p, "FK_CLASSDYNAMICID"));
					row.add("MEDIA", bean(p).get("MEDIA"));
					rows.add(row);
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return SchoolServer.str(b, "PUBLISHTIME").compareTo(SchoolServer.str(a, "PUBLISHTIME"));
			}
		});
		return paged(rows, in, "暂无数据", null, 0, null);
	}

	/** The comments and praises on a post that others made. */
	private static List<JsonObject> reactions(JsonObject post) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String key : new String[] { "COMMENT", "PRAISE" }) {
			for (JsonElement e : post.getAsJsonArray(key)) {
				if (!SchoolServer.str(e.getAsJsonObject(), "FK_USERID").equals(SchoolServer.str(post, "FK_USERID"))) {
					list.add(e.getAsJsonObject());
				}
			}
		}
		return list;
	}

	private static boolean mine(JsonObject post, SchoolServer.Teacher user) {
		return SchoolServer.str(post, "FK_USERID").equals(user.id());
	}

	/** A new record by the user, now: its id, name, head image and time; read when it is the user's own. */
	private static JsonObject by(SchoolServer.Teacher user, boolean read) {
		JsonObject o = new JsonObject();
		o.addProperty("FK_USERID", user.id());
		o.add("USERNAME", user.seed.get("NAME"));
		o.addProperty("PHOTOURL", SchoolServer.str(user.seed, "PHOTOURL"));
		o.addProperty("PUBLISHTIME", now());
		o.addProperty("read", read);
		return o;
	}

	/** A post as the app reads it: the server's own keys dropped, photo URLs on this server. */
	private JsonObject bean(JsonObject post) {
		JsonObject b = SchoolServer.bean(post);
		JsonArray media = new JsonArray();
		for (JsonElement e : post.getAsJsonArray("MEDIA")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			String url = url(SchoolServer.str(m, "MEDIAURL"));
			m.addProperty("MEDIAURL", url);
			m.addProperty("BIGMEDIAURL", url);
			m.addProperty("SMALLMEDIAURL", url);
			media.add(m);
		}
		b.add("MEDIA", media);
		for (String key : new String[] { "COMMENT", "PRAISE" }) {
			JsonArray list = new JsonArray();
			for (JsonElement e : post.getAsJsonArray(key)) {
				list.add(SchoolServer.bean(e.getAsJsonObject()));
			}
			b.add(key, list);
		}
		return b;
	}

	/** A seed's file path (/files/...) as a URL on this server; uploaded files' URLs are kept. */
	String url(String path) {
		return path.startsWith("/") ? school.host() + path : path;
	}

	/** The user's ROLECODE in the class (2 head teacher), or -1 when it has no role there. */
	static int role(SchoolServer.Teacher user, int classId) {
		for (JsonElement e : user.seed.getAsJsonArray("roles")) {
			if (e.getAsJsonObject().get("FK_CLASSID").getAsInt() == classId) {
				return e.getAsJsonObject().get("ROLECODE").getAsInt();
			}
		}
		return -1;
	}

	/**
	 * Page PageNO (from 0) of PageSize rows as a reply with its pageCount; with a countKey the page
	 * goes under listKey beside countKey's count.
	 */
	static JsonObject paged(List<JsonObject> rows, JsonObject in, String empty, String countKey, int count, String listKey) {
		int size = Math.max(SchoolServer.num(in, "PageSize"), 1);
		JsonArray page = new JsonArray();
		Iterator<JsonObject> it = rows.listIterator(Math.min(rows.size(), Math.max(SchoolServer.num(in, "PageNO"), 0) * size));
		while (it.hasNext() && page.size() < size) {
			page.add(it.next());
		}
		JsonElement response = page;
		if (countKey != null) {
			JsonObject o = new JsonObject();
			o.addProperty(countKey, count);
			o.add(listKey, page);
			response = o;
		}
		JsonObject r = SchoolServer.reply(200, page.size() > 0 ? "成功" : empty, response);
		r.addProperty("pageCount", (rows.size() + size - 1) / size);
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
