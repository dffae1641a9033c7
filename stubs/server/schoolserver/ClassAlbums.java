/* Part of the stand-in school server (see SchoolServer): the class albums. */
package schoolserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Class albums ("班级相册") and their photos. A class's head teacher (ROLECODE 2) creates, renames
 * and deletes albums, deletes photos and reviews the photos the class's other teachers upload
 * (REVIEWSTATUS 0 waiting, 1 passed, 2 failed); the head teacher's own photos are in at once. Only
 * passed photos show in an album. An uploader's review results stay unread until ReportPhotoRead.
 * Albums and photos come from the seed's "classAlbums", newest first.
 */
class ClassAlbums extends Area {

	private final List<JsonObject> albums = new ArrayList<JsonObject>();
	private final List<JsonObject> photos = new ArrayList<JsonObject>();
	/** ids of the albums and photos made while the server runs */
	private int nextId = 152001;

	ClassAlbums(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject s = seed.getAsJsonObject("classAlbums");
		for (JsonElement e : s.getAsJsonArray("albums")) {
			albums.add(e.getAsJsonObject());
		}
		for (JsonElement e : s.getAsJsonArray("photos")) {
			photos.add(e.getAsJsonObject());
		}
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		int classId = SchoolServer.num(in, "ClassID");
		switch (name) {
		case "GetClassAlbumWithClassID":
		case "GetMyAlbumWithClassID":
			return albums(in, user, name.equals("GetMyAlbumWithClassID"));
		case "CreateClassAlbum": {
			if (ClassCircle.role(user, classId) != 2) {
				return SchoolServer.reply(403, "您没有创建相册的权限", null);
			}
			String albumName = SchoolServer.str(in, "AlbumName").trim();
			if (albumName.isEmpty()) {
				return SchoolServer.reply(400, "请输入相册名", null);
			}
			JsonObject a = new JsonObject();
			a.addProperty("CLASSALBUMID", nextId++);
			a.addProperty("FK_CLASSID", classId);
			a.addProperty("ALBUMNAME", albumName);
			a.addProperty("CREATETIME", ClassCircle.now());
			albums.add(0, a);
			JsonObject r = SchoolServer.reply(200, "创建相册成功", null);
			r.add("other", school.points.earn(user, "album"));
			return r;
		}
		case "GetUnreviewClassAlbumPhotosWithClassID": {
			if (ClassCircle.role(user, classId) != 2) {
				return SchoolServer.reply(403, "您没有审核照片的权限", null);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : photos) {
				JsonObject a = album(SchoolServer.num(p, "FK_CLASSALBUMID"));
				if (a.get("FK_CLASSID").getAsInt() == classId && status(p) == 0) {
					JsonObject b = photo(p);
					b.add("CLASSALBUMPHOTOID", p.get("CLASSALBUMPHOTOID"));
					b.add("FK_CLASSALBUMID", a.get("CLASSALBUMID"));
					b.add("ALBUMNAME", a.get("ALBUMNAME"));
					rows.add(b);
				}
			}
			return ClassCircle.paged(rows, in, "暂无照片", null, 0, null);
		}
		case "ReviewClassAlbumPhotos":
			for (JsonElement id : JsonParser.parseString(SchoolServer.str(in, "ClassAlbumPhotoID")).getAsJsonArray()) {
				JsonObject p = photoById(id.getAsString());
				if (p == null || status(p) != 0 || !head(user, p)) {
					return SchoolServer.reply(400, "照片不存在或已审核", null);
				}
			}
			for (JsonElement id : JsonParser.parseString(SchoolServer.str(in, "ClassAlbumPhotoID")).getAsJsonArray()) {
				JsonObject p = photoById(id.getAsString());
				p.addProperty("REVIEWSTATUS", SchoolServer.num(in, "ReviewStatus") == 1 ? 1 : 2);
				p.addProperty("read", false);
			}
			JsonObject r = SchoolServer.reply(200, "审核照片成功", null);
			r.add("other", school.points.earn(user, "review"));
			return r;
		case "GetPhotoWithStudentUserID": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : photos) {
				JsonObject a = album(SchoolServer.num(p, "FK_CLASSALBUMID"));
				if (a.get("FK_CLASSID").getAsInt() == classId && SchoolServer.str(p, "FK_USERID").equals(user.id())) {
					JsonObject b = photo(p);
					b.addProperty("REVIEWSTATUS", String.valueOf(status(p)));
					b.add("ALBUMNAME", a.get("ALBUMNAME"));
					rows.add(b);
				}
			}
			return ClassCircle.paged(rows, in, "暂无照片", null, 0, null);
		}
		case "ReportPhotoRead":
			for (JsonObject p : photos) {
				if (album(SchoolServer.num(p, "FK_CLASSALBUMID")).get("FK_CLASSID").getAsInt() == classId
						&& SchoolServer.str(p, "FK_USERID").equals(user.id())) {
					p.addProperty("read", true);
				}
			}
			return SchoolServer.reply(200, "成功", null);
		default:
			break;
		}
		if (!name.matches("GetClassAlbumPhotosWithClassAlbumID|GetMyPhotosWithAlbum|UploadAlbumPhoto"
				+ "|DeleteClassAlbumPhotos|DeleteClassAlbum|RenameClassAlbum")) {
			return null;
		}
		JsonObject a = album(SchoolServer.num(in, name.equals("UploadAlbumPhoto") ? "ClassAlbumid" : "ClassAlbumID"));
		if (name.equals("DeleteClassAlbumPhotos")) {
			List<String> ids = new ArrayList<String>();
			for (JsonElement id : JsonParser.parseString(SchoolServer.str(in, "ClassAlbumPhotoIDs")).getAsJsonArray()) {
				JsonObject p = photoById(id.getAsString());
				if (p == null || !head(user, p)) {
					return SchoolServer.reply(403, "您没有删除照片的权限", null);
				}
				ids.add(id.getAsString());
			}
			for (String id : ids) {
				photos.remove(photoById(id));
			}
			return SchoolServer.reply(200, "删除照片成功", null);
		}
		int role = a == null ? -1 : ClassCircle.role(user, a.get("FK_CLASSID").getAsInt());
		if (role < 1 || role != 2 && !name.matches("GetClassAlbumPhotosWithClassAlbumID|GetMyPhotosWithAlbum|UploadAlbumPhoto")) {
			return SchoolServer.reply(403, a == null ? "相册不存在" : "您没有管理相册的权限", null);
		}
		switch (name) {
		case "UploadAlbumPhoto": {
			JsonArray media = JsonParser.parseString(SchoolServer.str(in, "Media")).getAsJsonArray();
			for (JsonElement e : media) {
				JsonObject p = new JsonObject();
				p.addProperty("CLASSALBUMPHOTOID", nextId++);
				p.add("FK_CLASSALBUMID", a.get("CLASSALBUMID"));
				p.addProperty("FK_USERID", user.id());
				p.add("PHOTOURL", e.getAsJsonObject().get("fileUrl"));
				p.addProperty("CREATETIME", ClassCircle.now());
				p.addProperty("REVIEWSTATUS", role == 2 ? 1 : 0);
				p.addProperty("read", role == 2);
				photos.add(0, p);
			}
			JsonObject r = SchoolServer.reply(200, role == 2 ? "上传成功" : "上传成功，请等待审核", null);
			r.add("other", school.points.earn(user, "photo"));
			return r;
		}
		case "DeleteClassAlbum":
			albums.remove(a);
			for (Iterator<JsonObject> it = photos.iterator(); it.hasNext();) {
				if (SchoolServer.num(it.next(), "FK_CLASSALBUMID") == a.get("CLASSALBUMID").getAsInt()) {
					it.remove();
				}
			}
			return SchoolServer.reply(200, "删除相册成功", null);
		case "RenameClassAlbum":
			if (SchoolServer.str(in, "AlbumName").trim().isEmpty()) {
				return SchoolServer.reply(400, "请输入相册名", null);
			}
			a.addProperty("ALBUMNAME", SchoolServer.str(in, "AlbumName"));
			return SchoolServer.reply(200, "相册重命名成功", null);
		default: {
			// the album's passed photos (ClassAlbumPhotoBean), or only the user's own
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : shown(a, name.equals("GetMyPhotosWithAlbum") ? user : null)) {
				JsonObject b = photo(p);
				b.add("FK_CLASSALBUMPHOTOID", p.get("CLASSALBUMPHOTOID"));
				rows.add(b);
			}
			return ClassCircle.paged(rows, in, "暂无照片", null, 0, null);
		}
		}
	}

	/** A class's albums (or those holding the user's photos) with their photo counts and first photos; TOMESUM the badge. */
	private JsonObject albums(JsonObject in, SchoolServer.Teacher user, boolean onlyMine) {
		int classId = SchoolServer.num(in, "ClassID");
		int role = ClassCircle.role(user, classId);
		if (role < 1) {
			return SchoolServer.reply(403, "您没有查看相册的权限", null);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : albums) {
			List<JsonObject> shown = shown(a, onlyMine ? user : null);
			if (a.get("FK_CLASSID").getAsInt() == classId && (!onlyMine || !shown.isEmpty())) {
				JsonObject b = SchoolServer.bean(a);
				b.addProperty("PHOTOCOUNT", shown.size());
				JsonArray first = new JsonArray();
				for (JsonObject p : shown.subList(0, Math.min(3, shown.size()))) {
					JsonObject f = photo(p);
					f.add("CLASSALBUMPHOTOID", p.get("CLASSALBUMPHOTOID"));
					first.add(f);
				}
				b.add("CLASSALBUMPHOTO", first);
				rows.add(b);
			}
		}
		// the head teacher's badge: photos waiting for review; another teacher's: review results not read yet
		int badge = 0;
		for (JsonObject p : photos) {
			if (album(SchoolServer.num(p, "FK_CLASSALBUMID")).get("FK_CLASSID").getAsInt() == classId) {
				badge += role == 2 ? (status(p) == 0 ? 1 : 0)
						: SchoolServer.str(p, "FK_USERID").equals(user.id()) && status(p) > 0 && !read(p) ? 1 : 0;
			}
		}
		return ClassCircle.paged(rows, in, "暂无相册", onlyMine ? null : "TOMESUM", badge, "CLASSALBUM");
	}

	/** The album's passed photos, newest first, or only those of user. */
	private List<JsonObject> shown(JsonObject album, SchoolServer.Teacher user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : photos) {
			if (SchoolServer.num(p, "FK_CLASSALBUMID") == album.get("CLASSALBUMID").getAsInt() && status(p) == 1
					&& (user == null || SchoolServer.str(p, "FK_USERID").equals(user.id()))) {
				list.add(p);
			}
		}
		return list;
	}

	/** A photo's URLs, time and uploader as the app's beans read them. */
	private JsonObject photo(JsonObject p) {
		JsonObject b = new JsonObject();
		String url = p.get("PHOTOURL").getAsString();
		url = url.startsWith("/") ? school.host() + url : url;
		b.addProperty("PHOTOURL", url);
		b.addProperty("BIGPHOTOURL", url);
		b.addProperty("SMALLPHOTOURL", url);
		b.add("CREATETIME", p.get("CREATETIME"));
		b.add("FK_USERID", p.get("FK_USERID"));
		SchoolServer.Teacher t = school.teacherBy("FK_USERID", SchoolServer.str(p, "FK_USERID"));
		if (t != null) {
			b.add("USERNAME", t.seed.get("NAME"));
			b.addProperty("USERPHOTOURL", SchoolServer.str(t.seed, "PHOTOURL"));
		}
		return b;
	}

	private static boolean read(JsonObject photo) {
		return photo.has("read") && photo.get("read").getAsBoolean();
	}

	private static int status(JsonObject photo) {
		return SchoolServer.num(photo, "REVIEWSTATUS");
	}

	/** True when user is the head teacher of the class of the photo's album. */
	private boolean head(SchoolServer.Teacher user, JsonObject photo) {
		JsonObject a = album(SchoolServer.num(photo, "FK_CLASSALBUMID"));
		return ClassCircle.role(user, a.get("FK_CLASSID").getAsInt()) == 2;
	}

	private JsonObject album(int id) {
		for (JsonObject a : albums) {
			if (a.get("CLASSALBUMID").getAsInt() == id) {
				return a;
			}
		}
		return null;
	}

	private JsonObject photoById(String id) {
		for (JsonObject p : photos) {
			if (SchoolServer.str(p, "CLASSALBUMPHOTOID").equals(id)) {
				return p;
			}
		}
		return null;
	}
}
