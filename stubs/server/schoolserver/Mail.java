/* Part of the stand-in school server (see SchoolServer): the OA side's mail. */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Mail (/oa/api/oa/mail/...) between the school's people: each mail (id, from, to, cc, subject,
 * content, important, files, time) sits in its people's folders, one entry each: the sender's sent
 * (boxType 2) or draft (1) entry, and a received one (0) for every recipient and cc, with its own
 * read and star flags; deleting moves an entry to the deleted folder, deleting it there removes it.
 * Sending also gives each recipient an OA-assistant message (msgType 3). Seed: "oa.mails" (read and
 * star list who has read or starred a mail, draft marks one unsent).
 */
class Mail extends Area {

	private static final String PATH = "/api/oa/mail/";

	/** A mail in one user's folders. */
	private static class Box {
		final String id;
		final String user;
		final String boxType;
		JsonObject mail;
		boolean read;
		boolean star;
		boolean deleted;

		Box(String id, String user, String boxType, JsonObject mail, boolean read) {
			this.id = id;
			this.user = user;
			this.boxType = boxType;
			this.mail = mail;
			this.read = read;
		}
	}

	private final Oa oa;
	private final List<Box> boxes = new ArrayList<Box>();

	Mail(SchoolServer school, JsonObject seed, Oa oa) {
		super(school);
		this.oa = oa;
		for (JsonElement e : seed.getAsJsonObject("oa").getAsJsonArray("mails")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("time", Oa.time(SchoolServer.str(m, "time")));
			if (m.has("draft")) {
				boxes.add(new Box(oa.newId(), SchoolServer.str(m, "from"), "1", m, true));
				continue;
			}
			deliver(m);
			for (Box b : boxes) {
				JsonPrimitive u = new JsonPrimitive(b.user);
				b.read |= b.mail == m && m.has("read") && m.getAsJsonArray("read").contains(u);
				b.star |= b.mail == m && m.has("star") && m.getAsJsonArray("star").contains(u);
			}
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		return null;
	}

	@Override
	JsonObject oa(String path, JsonObject in, SchoolServer.Teacher user) {
		if (!path.startsWith(PATH)) {
			return null;
		}
		String name = path.substring(PATH.length());
		switch (name) {
		case "myReceive":
		case "myStarTarget":
		case "mySend2":
		case "myDraft2":
		case "myDeleted":
		case "search":
			return list(name, in, user);
		case "getMailInfo":
			return detail(in, user);
		case "delete":
		case "completeDelete":
		case "batchRead":
		case "starTarget":
			return change(name, in, user);
		case "readAll":
			for (Box b : boxes) {
				b.read |= b.user.equals(user.id()) && b.boxType.equals("0");
			}
			return Oa.ok(null);
		case "sendMail_app":
		case "saveDraft_app":
			return post(name.startsWith("send"), in, user);
		default:
			return null;
		}
	}

	/** A folder of the user (or the search over all but deleted), newest first, paged; notRead of the inbox. */
	private JsonObject list(String folder, JsonObject in, SchoolServer.Teacher user) {
		String[] query = null;
		for (String key : new String[] { "subject", "sender", "receipt", "keywords" }) {
			query = in.has(key) ? new String[] { key, SchoolServer.str(in, key).trim() } : query;
		}
		if (folder.equals("search") && (query == null || query[1].isEmpty())) {
			return Oa.fail("请输入搜索条件");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int notRead = 0;
		for (Box b : boxes) {
			if (!b.user.equals(user.id())) {
				continue;
			}
			notRead += !b.deleted && !b.read && b.boxType.equals("0") ? 1 : 0;
			boolean shown = folder.equals("myReceive") ? !b.deleted && b.boxType.equals("0")
					: folder.equals("myStarTarget") ? !b.deleted && b.star
					: folder.equals("mySend2") ? !b.deleted && b.boxType.equals("2")
					: folder.equals("myDraft2") ? !b.deleted && b.boxType.equals("1")
					: folder.equals("myDeleted") ? b.deleted : !b.deleted && matches(b.mail, query);
			if (shown) {
				rows.add(row(b));
			}
		}
		return Oa.pageReply(Oa.newestFirst(rows, "sendTime"), notRead, in);
	}

	/** Search: subject, sender's name, a recipient's name, or subject and content (keywords) contain the text. */
	private boolean matches(JsonObject m, String[] query) {
		String text = query[1];
		switch (query[0]) {
		case "subject":
			return SchoolServer.str(m, "subject").contains(text);
		case "sender":
			return oa.name(SchoolServer.str(m, "from")).contains(text);
		case "receipt":
			for (JsonElement u : people(m)) {
				if (oa.name(u.getAsString()).contains(text)) {
					return true;
				}
			}
			return false;
		default:
			return SchoolServer.str(m, "subject").contains(text) || Oa.plain(SchoolServer.str(m, "content")).contains(text);
		}
	}

	/** getMailInfo: one entry of the user with its mail (MailDetail), recipients and cc as OAUserInfo JSON. */
	private JsonObject detail(JsonObject in, SchoolServer.Teacher user) {
		Box b = box(SchoolServer.str(in, "id"), user);
		if (b == null) {
			return Oa.fail("邮件不存在");
		}
		JsonObject m = b.mail;
		JsonObject d = row(b);
		JsonObject info = new JsonObject();
		info.addProperty("inboxid", b.id);
		info.add("id", m.get("id"));
		info.add("subject", m.get("subject"));
		info.add("sendUserid", m.get("from"));
		info.addProperty("sendUsername", oa.name(SchoolServer.str(m, "from")));
		info.add("sendUserPhone", oa.person(SchoolServer.str(m, "from")).get("phone"));
		info.add("sendTime", m.get("time"));
		info.addProperty("haveAttache", m.getAsJsonArray("files").size() > 0 ? "1" : "0");
		info.addProperty("attachCnt", String.valueOf(m.getAsJsonArray("files").size()));
		info.add("important", m.get("important"));
		info.add("content", m.get("content"));
		for (String key : new String[] { "to", "cc" }) {
			JsonArray list = new JsonArray();
			for (JsonElement u : m.getAsJsonArray(key)) {
				list.add(oa.person(u.getAsString()));
			}
			info.addProperty(key.equals("to") ? "recipient" : "copyto", list.toString());
		}
		info.add("files", m.get("files"));
		d.add("mailInfo", info);
		return oa.withBase(Oa.ok(d));
	}

	/** delete (to the deleted folder), completeDelete (for good), batchRead, starTarget (star 0/1): entries "a,b" of the user. */
	private JsonObject change(String name, JsonObject in, SchoolServer.Teacher user) {
		int n = 0;
		for (String id : SchoolServer.str(in, "id").split(",")) {
			Box b = box(id, user);
			if (b != null) {
				n++;
				b.deleted |= name.equals("delete");
				b.read |= name.equals("batchRead");
				b.star = name.equals("starTarget") ? "1".equals(SchoolServer.str(in, "star")) : b.star;
				if (name.equals("completeDelete")) {
					boxes.remove(b);
				}
			}
		}
		return n == 0 ? Oa.fail("邮件不存在") : Oa.ok(null);
	}

	/**
	 * sendMail_app, saveDraft_app: subject, content (HTML), important, recipient and copyto
	 * ([OAUserInfo] JSON), files ([OAFileBean] JSON), inboxid (the draft it comes from). Sending
	 * needs a recipient and puts the mail in every recipient's inbox and the sender's sent folder;
	 * the draft it came from goes.
	 */
	private JsonObject post(boolean send, JsonObject in, SchoolServer.Teacher user) {
		JsonObject m = new JsonObject();
		m.addProperty("from", user.id());
		for (String key : new String[] { "recipient", "copyto" }) {
			JsonArray ids = new JsonArray();
			try {
				JsonElement given = JsonParser.parseString(SchoolServer.str(in, key));
				for (JsonElement u : given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
					String id = SchoolServer.str(u.getAsJsonObject(), "id");
					if (school.teacherBy("FK_USERID", id) == null) {
						return Oa.fail("收件人不存在");
					}
					ids.add(id);
				}
			} catch (JsonParseException | IllegalStateException e) {
				return Oa.fail("收件人有误");
			}
			m.add(key.equals("recipient") ? "to" : "cc", ids);
		}
		if (send && m.getAsJsonArray("to").size() == 0) {
			return Oa.fail("请设置收件人");
		}
		m.addProperty("id", oa.newId());
		m.addProperty("subject", SchoolServer.str(in, "subject"));
		m.addProperty("content", SchoolServer.str(in, "content"));
		m.addProperty("important", "1".equals(SchoolServer.str(in, "important")) ? "1" : "0");
		m.add("files", oa.files(in));
		m.addProperty("time", String.valueOf(System.currentTimeMillis()));
		Box draft = box(SchoolServer.str(in, "inboxid"), user);
		if (draft != null && draft.boxType.equals("1")) {
			boxes.remove(draft);
		}
		if (send) {
			deliver(m);
		} else {
			boxes.add(new Box(oa.newId(), user.id(), "1", m, true));
		}
		return Oa.ok(null);
	}

	/** Puts a sent mail in the sender's sent folder and every recipient's inbox, with a message for each. */
	private void deliver(JsonObject m) {
		String from = SchoolServer.str(m, "from");
		boxes.add(new Box(oa.newId(), from, "2", m, true));
		for (JsonElement u : people(m)) {
			Box b = new Box(oa.newId(), u.getAsString(), "0", m, false);
			boxes.add(b);
			JsonObject info = new JsonObject();
			info.add("subject", m.get("subject"));
			info.add("content", m.get("content"));
			info.addProperty("haveAttache", m.getAsJsonArray("files").size() > 0 ? "1" : "0");
			info.addProperty("attachCnt", String.valueOf(m.getAsJsonArray("files").size()));
			oa.message(b.user, "3", SchoolServer.str(m, "subject"), SchoolServer.str(m, "content"), oa.name(from),
					SchoolServer.str(m, "time"), b.id).add("mailInfo", info);
		}
	}

	/** The recipients and cc of a mail, each once. */
	private JsonArray people(JsonObject m) {
		Set<JsonElement> set = new LinkedHashSet<JsonElement>();
		for (JsonElement u : m.getAsJsonArray("to")) {
			set.add(u);
		}
		for (JsonElement u : m.getAsJsonArray("cc")) {
			set.add(u);
		}
		JsonArray a = new JsonArray();
		for (JsonElement u : set) {
			a.add(u);
		}
		return a;
	}

	private Box box(String id, SchoolServer.Teacher user) {
		for (Box b : boxes) {
			if (b.id.equals(id) && b.user.equals(user.id())) {
				return b;
			}
		}
		return null;
	}

	/** An entry as a list row (MailInfo). */
	private JsonObject row(Box b) {
		JsonObject m = b.mail;
		JsonObject r = new JsonObject();
		r.addProperty("id", b.id);
		r.add("mailid", m.get("id"));
		r.addProperty("starTarget", b.star ? "1" : "0");
		r.addProperty("read", b.read ? "1" : "0");
		r.add("subject", m.get("subject"));
		StringBuilder to = new StringBuilder();
		for (JsonElement u : m.getAsJsonArray("to")) {
			to.append(to.length() > 0 ? "," : "").append(oa.name(u.getAsString()));
		}
		r.addProperty("recipient", to.toString());
		r.add("sendUserid", m.get("from"));
		r.addProperty("sendUsername", oa.name(SchoolServer.str(m, "from")));
		r.add("sendTime", m.get("time"));
		r.addProperty("haveAttach", m.getAsJsonArray("files").size() > 0 ? "1" : "0");
		r.add("important", m.get("important"));
		r.addProperty("boxType", b.boxType);
		return r;
	}
}
