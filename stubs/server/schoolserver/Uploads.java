/* Part of the stand-in school server (see SchoolServer): the school API's file uploads. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * AppUploadFile (the app's attachments, head images, photos...) and UploadFile (the find page's
 * photos): multipart posts with a FileType field and the files as parts. Each file is kept and
 * served under /files/.
 */
class Uploads extends Area {

	Uploads(SchoolServer school) {
		super(school);
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		boolean attachments = name.equals("AppUploadFile");
		if (!attachments && !name.equals("UploadFile")) {
			return null;
		}
		if (school.uploads().isEmpty()) {
			return SchoolServer.reply(400, "请选择要上传的文件", null);
		}
		JsonArray list = new JsonArray();
		for (SchoolServer.Upload u : school.uploads()) {
			String url = school.store(u.fileName, u.data);
			if (attachments) {
				// FileAttachmentBean
				JsonObject f = new JsonObject();
				f.addProperty("fileName", u.fileName);
				f.addProperty("fileSize", String.valueOf(u.data.length));
				f.addProperty("fileType", SchoolServer.str(in, "FileType"));
				f.addProperty("fileUrl", url);
				list.add(f);
			} else {
				// WebViewJsBean: the URLs
				list.add(url);
			}
		}
		return SchoolServer.reply(200, "上传成功", list);
	}
}
