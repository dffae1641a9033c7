/* Part of the stand-in school server (see SchoolServer): the resource server's (WM) textbooks and library. */
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The WM side's textbooks and resource library, from the seed's "wm": textbook versions and
 * textbooks with their chapters (tag) and sections (children); each teacher's chosen textbooks,
 * last chapter, favourites and own uploads; the resources (documents 17/30, courseware 18, video
 * 24-26, audio 2, pictures 37, exercises 6 with their items, papers 7 with topics of exercises,
 * specials 27 listing other resources), each tagged with the chapters it belongs to. File names in
 * the seed's urls are files of the server (/files/). WmHomework keeps the homework built on them.
 */
class Wm extends Area {

	private static final List<String> NAMES = Arrays.asList("dsapi/system/getVersion", "dsapi/system/getTextbook",
			"dsapi/user/getTextbook", "dsapi/user/getTextbookContent", "dsapi/user/setTextbook", "dsapi/user/delTextbook",
			"dsapi/system/lastTag", "dsapi/resource/catalog", "dsapi/resource/recommend", "dsapi/resource/getMyResource",
			"dsapi/resource/search", "dsapi/resource/favorite", "dsapi/resource/videoDetail", "dsapi/resource/voiceDetail",
			"dsapi/resource/imageDetail", "dsapi/resource/exerciseDetail", "dsapi/resource/examDetail",
			"dsapi/resource/UploadImage", "dsapi/resource/uploadAudio");

	private final JsonArray versions;
	private final JsonArray textbooks;
	private final JsonArray catalog;
	/** the library, uploads included (those carry the uploader's "owner") */
	final List<JsonObject> resources = new ArrayList<JsonObject>();
	/** per FK_USERID: {textbooks:[ids], favorites:[ids], lastTag:{book,parent,child}} */
	private final Map<String, JsonObject> mine = new HashMap<String, JsonObject>();
	private int nextId = 19900;

	Wm(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject wm = seed.getAsJsonObject("wm");
		versions = wm.getAsJsonArray("versions");
		textbooks = wm.getAsJsonArray("textbooks");
		catalog = wm.getAsJsonArray("catalog");
		for (JsonElement e : wm.getAsJsonArray("resources")) {
			resources.add(e.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : wm.getAsJsonObject("teachers").entrySet()) {
			mine.put(e.getKey(), e.getValue().getAsJsonObject());
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		return null;
	}

	@Override
	JsonObject wm(String r, Map<String, String> p, SchoolServer.Teacher user) {
		if ("file/upload".equals(r)) {
			return upload();
		}
		if (!NAMES.contains(r)) {
			return null;
		}
		if (user == null) {
			return SchoolServer.wmReply(401, null, "登录失效", null);
		}
		JsonObject my = mine(user);
		switch (r) {
		case "dsapi/system/getVersion":
			return ok(one("version", versions.deepCopy()));
		case "dsapi/system/getTextbook": {
			JsonArray list = new JsonArray();
			for (JsonElement e : textbooks) {
				if (SchoolServer.str(e.getAsJsonObject(), "versionID").equals(p.get("versionID"))) {
					list.add(book(e.getAsJsonObject(), null));
				}
			}
			return ok(one("textbook", list));
		}
		case "dsapi/user/getTextbook":
		case "dsapi/user/getTextbookContent": {
			JsonArray list = new JsonArray();
			for (JsonElement id : my.getAsJsonArray("textbooks")) {
				JsonObject b = textbook(id.getAsInt());
				list.add(book(b, r.endsWith("Content") ? my.getAsJsonObject("lastTag") : null));
			}
			return ok(one("textbook", list));
		}
		case "dsapi/user/setTextbook":
		case "dsapi/user/delTextbook": {
			int id = parse(p.get("textbookID"));
			JsonArray books = my.getAsJsonArray("textbooks");
			boolean has = books.contains(new JsonPrimitive(id));
			if (r.endsWith("setTextbook")) {
				if (textbook(id) == null || has) {
					return fail(has ? "该教材已添加" : "教材不存在");
				}
				books.add(id);
			} else if (!books.remove(new JsonPrimitive(id))) {
				return fail("教材不存在");
			}
			return ok(null);
		}
		case "dsapi/system/lastTag": {
			// data[tag][0] the book, [1] the chapter, [2] the section if one was picked
			JsonObject tag = nested(p).getAsJsonObject("data").getAsJsonObject("tag");
			JsonObject last = new JsonObject();
			String[] keys = { "book", "parent", "child" };
			for (int i = 0; i < keys.length; i++) {
				if (tag.has(i + "")) {
					last.addProperty(keys[i], parse(SchoolServer.str(tag.getAsJsonObject(i + ""), "value")));
				}
			}
			my.add("lastTag", last);
			return ok(null);
		}
		case "dsapi/resource/catalog":
			return ok(one("catalog", catalog.deepCopy()));
		case "dsapi/resource/recommend":
			return list(recommend(p), p, user);
		case "dsapi/resource/getMyResource": {
			// ownType 1: my uploads, 2: my favourites
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : resources) {
				boolean own = "1".equals(p.get("ownType")) ? user.id().equals(SchoolServer.str(o, "owner"))
						: favorites(user).contains(o.get("id"));
				if (own && SchoolServer.str(o, "type").equals(p.get("type"))) {
					list.add(o);
				}
			}
			return list(list, p, user);
		}
		case "dsapi/resource/search": {
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			if (keyword.isEmpty()) {
				return fail("请输入关键字");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : resources) {
				if (!o.has("owner") && SchoolServer.str(o, "title").contains(keyword)
						&& (p.get("type") == null || SchoolServer.str(o, "type").equals(p.get("type")))) {
					list.add(o);
				}
			}
			return list(list, p, user);
		}
		case "dsapi/resource/favorite": {
			JsonObject o = resource(parse(p.get("id")));
			if (o == null) {
				return fail("资源不存在");
			}
			JsonArray fav = favorites(user);
			fav.remove(o.get("id"));
			if (!"2".equals(p.get("action"))) {
				fav.add(o.get("id"));
			}
			return ok(null);
		}
		case "dsapi/resource/videoDetail":
		case "dsapi/resource/voiceDetail":
		case "dsapi/resource/imageDetail": {
			JsonObject o = resource(parse(p.get("id")));
			if (o == null) {
				return fail("资源不存在");
			}
			o.addProperty("playNum", SchoolServer.num(o, "playNum") + 1);
			return ok(intro(o, user));
		}
		case "dsapi/resource/exerciseDetail":
			return exerciseDetail(resource(parse(p.get("id"))));
		case "dsapi/resource/examDetail":
			return examDetail(resource(parse(p.get("id"))), user);
		case "dsapi/resource/UploadImage":
		case "dsapi/resource/uploadAudio": {
			// a file already sent to file/upload joins the library as the teacher's own
			if (p.get("path") == null || school.file(p.get("path")) == null) {
				return fail("文件不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", nextId++);
			o.addProperty("owner", user.id());
			o.addProperty("author", SchoolServer.str(user.seed, "NAME"));
			o.addProperty("title", p.get("name"));
			o.addProperty("size", p.get("size"));
			if (r.endsWith("uploadAudio")) {
				o.addProperty("type", 2);
				o.addProperty("url", p.get("path"));
				o.addProperty("duration", parse(p.get("duration")));
			} else {
				o.addProperty("type", 37);
				JsonArray url = new JsonArray();
				url.add(p.get("path"));
				o.add("url", url);
				o.addProperty("thumb", p.get("path"));
			}
			resources.add(o);
			JsonObject d = new JsonObject();
			d.add("id", o.get("id"));
			return ok(d);
		}
		default:
			return null;
		}
	}

	/** file/upload: the multipart's file kept; msg is its URL. */
	private JsonObject upload() {
		if (school.uploads().isEmpty()) {
			return fail("请选择要上传的文件");
		}
		SchoolServer.Upload u = school.uploads().get(0);
		return SchoolServer.wmReply(0, null, school.store(u.fileName, u.data), null);
	}

	/**
	 * recommend: a special's resources (id of a type 27), or the library's resources of a type in a
	 * chapter (tagId: the chapter, its sections and the chapter a section is in), for exercises
	 * also of a question type (etype) and difficulty (ediff).
	 */
	private List<JsonObject> recommend(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject special = p.get("id") == null ? null : resource(parse(p.get("id")));
		special = special != null && special.has("contents") ? special : null;
		if (special != null) {
			for (JsonElement id : special.getAsJsonArray("contents")) {
				list.add(resource(id.getAsInt()));
			}
			return list;
		}
		List<Integer> tags = family(parse(p.get("tagId")));
		for (JsonObject o : resources) {
			boolean tagged = false;
			for (JsonElement t : o.has("tags") ? o.getAsJsonArray("tags") : new JsonArray()) {
				tagged |= tags.contains(t.getAsInt());
			}
			if (tagged && SchoolServer.str(o, "type").equals(p.get("type"))
					&& (p.get("etype") == null || p.get("etype").equals(SchoolServer.str(o, "etype")))
					&& (p.get("ediff") == null || p.get("ediff").equals(SchoolServer.str(o, "diff")))) {
				list.add(o);
			}
		}
		return list;
	}

	/** A chapter or section id with the sections of the chapter, or the chapter of the section. */
	private List<Integer> family(int tagId) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(tagId);
		for (JsonElement b : textbooks) {
			for (JsonElement t : b.getAsJsonObject().getAsJsonArray("tag")) {
				JsonObject parent = t.getAsJsonObject();
				for (JsonElement c : parent.getAsJsonArray("children")) {
					int child = c.getAsJsonObject().get("id").getAsInt();
					if (parent.get("id").getAsInt() == tagId) {
						ids.add(child);
					} else if (child == tagId) {
						ids.add(parent.get("id").getAsInt());
					}
				}
			}
		}
		return ids;
	}

	/** {list} of the resources from start, len of them. */
	private JsonObject list(List<JsonObject> all, Map<String, String> p, SchoolServer.Teacher user) {
		int start = Math.max(parse(p.get("start")), 0);
		int len = p.get("len") == null ? all.size() : parse(p.get("len"));
		JsonArray list = new JsonArray();
		for (int i = start; i < Math.min(all.size(), start + len); i++) {
			list.add(intro(all.get(i), user));
		}
		JsonObject d = one("list", list);
		d.addProperty("total", all.size());
		return ok(d);
	}

	/** ResourceIntroBean of a resource, isFavorite for the teacher. */
	JsonObject intro(JsonObject o, SchoolServer.Teacher user) {
		JsonObject b = new JsonObject();
		for (String k : new String[] { "id", "type", "title", "size", "duration", "playNum", "author", "diff",
				"exerType", "examType" }) {
			if (o.has(k)) {
				b.add(k, o.get(k));
			}
		}
		b.add("url", url(o.get("url")));
		b.add("thumb", url(o.get("thumb")));
		b.addProperty("isFavorite", user != null && favorites(user).contains(o.get("id")) ? 1 : 0);
		return b;
	}

	/** A seed file name as the server's URL; a list of them likewise; full URLs as they are. */
	JsonElement url(JsonElement u) {
		if (u == null || u.isJsonNull()) {
			return new JsonPrimitive("");
		}
		if (u.isJsonArray()) {
			JsonArray list = new JsonArray();
			for (JsonElement e : u.getAsJsonArray()) {
				list.add(url(e));
			}
			return list;
		}
		String s = u.getAsString();
		return new JsonPrimitive(s.isEmpty() || s.startsWith("http") ? s : school.host() + "/files/" + s);
	}

	/** exerciseDetail (the analysis page): content, options, answer, analysis. */
	private JsonObject exerciseDetail(JsonObject o) {
		if (o == null || !o.has("items")) {
			return fail("试题不存在");
		}
		JsonObject d = new JsonObject();
		d.add("content", o.get("title"));
		JsonArray options = new JsonArray();
		StringBuilder answer = new StringBuilder();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonArray ops = item.has("options") ? item.getAsJsonArray("options") : new JsonArray();
			for (int i = 0; i < ops.size(); i++) {
				options.add(ops.get(i));
				if (item.getAsJsonArray("answer").contains(ops.get(i).getAsJsonObject().get("id"))) {
					answer.append((char) ('A' + i));
				}
			}
			if (item.get("answer").isJsonPrimitive()) {
				answer.append(item.get("answer").getAsString());
			}
		}
		d.add("options", options);
		d.addProperty("answer", answer.toString());
		d.add("analysis", o.get("analysis"));
		return ok(d);
	}

	/** examDetail: a paper's topics with their exercises and scores. */
	private JsonObject examDetail(JsonObject o, SchoolServer.Teacher user) {
		if (o == null || !o.has("topic")) {
			return fail("试卷不存在");
		}
		JsonObject d = intro(o, user);
		d.addProperty("score", format(paperScore(o)));
		JsonArray topics = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("topic")) {
			JsonObject t = new JsonObject();
			t.add("title", e.getAsJsonObject().get("title"));
			JsonArray exercises = new JsonArray();
			double score = 0;
			for (JsonElement id : e.getAsJsonObject().getAsJsonArray("exercises")) {
				JsonObject x = new JsonObject();
				x.add("id", id);
				double s = exerciseScore(resource(id.getAsInt()));
				x.addProperty("score", format(s));
				score += s;
				exercises.add(x);
			}
			t.addProperty("score", format(score));
			t.add("exercises", exercises);
			topics.add(t);
		}
		d.add("topic", topics);
		return ok(d);
	}

	/** The exercises of a paper in order. */
	List<JsonObject> exercises(JsonObject paper) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement t : paper.getAsJsonArray("topic")) {
			for (JsonElement id : t.getAsJsonObject().getAsJsonArray("exercises")) {
				list.add(resource(id.getAsInt()));
			}
		}
		return list;
	}

	double paperScore(JsonObject paper) {
		double score = 0;
		for (JsonObject x : exercises(paper)) {
			score += exerciseScore(x);
		}
		return score;
	}

	static double exerciseScore(JsonObject exercise) {
		double score = 0;
		for (JsonElement i : exercise.getAsJsonArray("items")) {
			score += i.getAsJsonObject().get("score").getAsDouble();
		}
		return score;
	}

	/** Items with options (single 1, multiple 6, true/false 7) are marked by the server. */
	static boolean objective(JsonObject item) {
		return item.has("options");
	}

	/** A new paper of exercises (a homework's "exercise" entry), owned by the teacher. */
	JsonObject paper(String title, JsonArray exerciseIds, SchoolServer.Teacher user) {
		JsonObject topic = new JsonObject();
		topic.addProperty("title", "一、练习");
		topic.add("exercises", exerciseIds);
		JsonObject o = new JsonObject();
		o.addProperty("id", nextId++);
		o.addProperty("type", 7);
		o.addProperty("title", title);
		o.addProperty("owner", user.id());
		o.addProperty("author", SchoolServer.str(user.seed, "NAME"));
		o.add("topic", new JsonArray());
		o.getAsJsonArray("topic").add(topic);
		resources.add(o);
		return o;
	}

	JsonObject resource(int id) {
		for (JsonObject o : resources) {
			if (o.get("id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	JsonObject textbook(int id) {
		for (JsonElement e : textbooks) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A textbook (Book); with last (the teacher's last chapter) its chapters, isselect marking the last pick. */
	private static JsonObject book(JsonObject b, JsonObject last) {
		JsonObject book = b.deepCopy();
		if (last == null) {
			book.remove("tag");
			return book;
		}
		book.addProperty("isselect", b.get("id").equals(last.get("book")) ? 1 : 0);
		for (JsonElement t : book.getAsJsonArray("tag")) {
			JsonObject parent = t.getAsJsonObject();
			parent.addProperty("isselect", parent.get("id").equals(last.get("parent")) && !last.has("child") ? 1 : 0);
			for (JsonElement c : parent.getAsJsonArray("children")) {
				c.getAsJsonObject().addProperty("isselect", c.getAsJsonObject().get("id").equals(last.get("child")) ? 1 : 0);
			}
		}
		return book;
	}

	private JsonObject mine(SchoolServer.Teacher user) {
		JsonObject my = mine.get(user.id());
		if (my == null) {
			my = new JsonObject();
			mine.put(user.id(), my);
		}
		for (String k : new String[] { "textbooks", "favorites" }) {
			if (!my.has(k)) {
				my.add(k, new JsonArray());
			}
		}
		if (!my.has("lastTag")) {
			my.add("lastTag", new JsonObject());
		}
		return my;
	}

	private JsonArray favorites(SchoolServer.Teacher user) {
		return mine(user).getAsJsonArray("favorites");
	}

	static JsonObject ok(JsonElement data) {
		return SchoolServer.wmReply(0, null, "成功", data);
	}

	static JsonObject fail(String msg) {
		return SchoolServer.wmReply(1, null, msg, null);
	}

	static JsonObject one(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	/** A score as the app shows it: 8 rather than 8.0. */
	static String format(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 10) / 10.0);
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The form's bracketed keys as nested objects, the way PHP reads them: data[a][0][b]=v gives
	 * {"data":{"a":{"0":{"b":"v"}}}}.
	 */
	static JsonObject nested(Map<String, String> p) {
		JsonObject root = new JsonObject();
		Pattern brackets = Pattern.compile("\\[([^\\]]*)\\]");
		for (Map.Entry<String, String> e : p.entrySet()) {
			String key = e.getKey();
			List<String> path = new ArrayList<String>();
			path.add(key.indexOf('[') < 0 ? key : key.substring(0, key.indexOf('[')));
			Matcher m = brackets.matcher(key);
			while (m.find()) {
				path.add(m.group(1));
			}
			JsonObject o = root;
			for (String k : path.subList(0, path.size() - 1)) {
				if (!o.has(k) || !o.get(k).isJsonObject()) {
					o.add(k, new JsonObject());
				}
				o = o.getAsJsonObject(k);
			}
			o.addProperty(path.get(path.size() - 1), e.getValue());
		}
		return root;
	}

	/** The entries of a nested list ({"0":..,"1":..}) in the order of their keys. */
	static List<JsonObject> entries(JsonObject list) {
		List<Map.Entry<String, JsonElement>> sorted = new ArrayList<Map.Entry<String, JsonElement>>();
		if (list != null) {
			sorted.addAll(list.entrySet());
		}
		Collections.sort(sorted, new Comparator<Map.Entry<String, JsonElement>>() {
			@Override
			public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
				return parse(a.getKey()) - parse(b.getKey());
			}
		});
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonElement> e : sorted) {
			out.add(e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : one("value", e.getValue()));
		}
		return out;
	}
}
