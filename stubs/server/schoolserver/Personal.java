/* Part of the stand-in school server (see SchoolServer): the personal centre's endpoints. */
package schoolserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The teacher's own account (profile, head image, phone, password), the app's share QR codes (the
 * seed's "personal.qrcodes": UserType -> a file served here) and the web login by scanning its QR
 * code: the school's web login page shows a code issued here, which the app confirms.
 */
class Personal extends Area {

	private final JsonObject qrcodes;
	private final SecureRandom random = new SecureRandom();
	/** web login codes issued: code -> FK_USERID of the teacher who confirmed it, "" while open */
	private final Map<String, String> scanCodes = new HashMap<String, String>();

	Personal(SchoolServer school, JsonObject seed) {
		super(school);
		qrcodes = seed.getAsJsonObject("personal").getAsJsonObject("qrcodes");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "ModifyTeacherInfo":
			return modifyTeacherInfo(in, user);
		case "UpdateUserHeader":
			return updateUserHeader(in, user);
		case "BindingPhone":
			return bindingPhone(in, user);
		case "ModifyPassword":
			if (!user.pwd.equals(SchoolServer.str(in, "OldPassword"))) {
				return SchoolServer.reply(400, "原密码错误", null);
			}
			SchoolServer.setPassword(user, SchoolServer.str(in, "NewPassword"));
			return SchoolServer.reply(200, "密码修改成功", null);
		case "GetTwoDimenCode": {
			String file = SchoolServer.str(qrcodes, SchoolServer.str(in, "UserType"));
			if (file.isEmpty()) {
				return SchoolServer.reply(400, "暂无二维码", null);
			}
			JsonObject r = new JsonObject();
			r.addProperty("CODEURL", school.host() + "/files/" + file);
			return SchoolServer.reply(200, "成功", r);
		}
		case "GetScanLoginUrl":
			if (!"".equals(scanCodes.get(SchoolServer.str(in, "QRCode")))) {
				return SchoolServer.reply(400, "二维码已失效，请刷新网页后重新扫描", null);
			}
			scanCodes.put(SchoolServer.str(in, "QRCode"), user.id());
			return SchoolServer.reply(200, "电脑端登录成功", null);
		default:
			return null;
		}
	}

	/** ModifyTeacherInfo: the teacher's own profile fields, as the profile screens send them all. */
	private JsonObject modifyTeacherInfo(JsonObject in, SchoolServer.Teacher user) {
		if (!user.id().equals(SchoolServer.str(in, "UserID"))) {
			return SchoolServer.reply(400, "只能修改自己的资料", null);
		}
		String[][] fields = {{"Name", "NAME"}, {"Birthday", "BIRTHDAY"}, {"Address", "ADDRESS"},
				{"GraduationSchool", "GRADUATIONSCHOOL"}, {"RecordSchooling", "RECORDSCHOOLING"},
				{"TheTitle", "THETITLE"}, {"Ofschoolage", "OFSCHOOLAGE"}};
		for (String[] f : fields) {
			user.seed.addProperty(f[1], SchoolServer.str(in, f[0]));
		}
		user.seed.addProperty("GENDER", SchoolServer.num(in, "Gender"));
		return SchoolServer.reply(200, "修改成功", null);
	}

	/** UpdateUserHeader: the first uploaded file of Media (FileAttachmentBean list) becomes the head image. */
	private JsonObject updateUserHeader(JsonObject in, SchoolServer.Teacher user) {
		String url = null;
		try {
			JsonElement media = JsonParser.parseString(SchoolServer.str(in, "Media"));
			JsonArray list = media.isJsonArray() ? media.getAsJsonArray() : new JsonArray();
			url = list.size() > 0 ? SchoolServer.str(list.get(0).getAsJsonObject(), "fileUrl") : null;
		} catch (JsonParseException | IllegalStateException e) {
			url = null;
		}
		if (school.file(url) == null) {
			return SchoolServer.reply(400, "请先上传头像图片", null);
		}
		user.seed.remove("head");
		user.seed.addProperty("PHOTOURL", url);
		JsonObject r = new JsonObject();
		r.addProperty("url", url);
		return SchoolServer.reply(200, "头像修改成功", r);
	}

	/** BindingPhone: Phone becomes the teacher's with the SMS code of type 2 sent to it. */
	private JsonObject bindingPhone(JsonObject in, SchoolServer.Teacher user) {
		String phone = SchoolServer.str(in, "Phone");
		if (school.teacherBy("PHONE", phone) != null) {
			return SchoolServer.reply(400, "该手机号已绑定其他账号", null);
		}
		if (!school.takeSms(phone, "2", SchoolServer.str(in, "SMS"))) {
			return SchoolServer.reply(400, "验证码错误", null);
		}
		user.seed.addProperty("PHONE", phone);
		return SchoolServer.reply(200, "手机绑定成功", null);
	}

	String issueScanCode() {
		String code = "qrlogin-" + Long.toHexString(random.nextLong()).toLowerCase(Locale.ROOT);
		scanCodes.put(code, "");
		return code;
	}

	String scannedBy(String code) {
		String id = scanCodes.get(code);
		return id == null || id.isEmpty() ? null : id;
	}
}
