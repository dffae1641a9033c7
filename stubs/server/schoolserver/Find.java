/* Part of the stand-in school server (see SchoolServer): the find tab's portal and its orders. */
package schoolserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The find tab ("发现"). GetDiscoverUrl gives the portal's address, a small page made here
 * (/web/find): it greets the teacher that the app's bridge (yjAndroid) names, adds photos through
 * the bridge and sells the seed's services ("find".services). Buying one (/web/find/order: userId,
 * serviceId) keeps an order, unpaid, and answers what the page hands on: WeChat's pay request
 * (WeiXinPayEntity, signed with the seed's merchant key) with the result page's address, and an
 * Alipay H5 pay address that returns there. The result page (/web/find/result: orderId) shows the
 * order and its state. No payment ever reaches this server, so an order stays unpaid.
 */
class Find extends Area {

	private final SecureRandom random = new SecureRandom();
	/** appid, partnerid and the signing key of the school's WeChat merchant account */
	private final JsonObject wechat;
	private final JsonArray services;
	/** orders by id: id, service, userId, state */
	private final Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
	private int nextOrder = 16300;

	Find(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject find = seed.getAsJsonObject("find");
		wechat = find.getAsJsonObject("wechat");
		services = find.getAsJsonArray("services");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		if (!name.equals("GetDiscoverUrl")) {
			return null;
		}
		JsonObject r = new JsonObject();
		r.addProperty("DISCOVERURL", school.host() + "/web/find");
		return SchoolServer.reply(200, "成功", r);
	}

	@Override
	Object web(String path, Map<String, String> p) {
		switch (path) {
		case "find":
			return portal();
		case "find/order":
			return order(p.get("userId"), p.get("serviceId"));
		case "find/result":
			return result(orders.get(p.get("orderId")));
		default:
			return null;
		}
	}

	private String portal() {
		StringBuilder list = new StringBuilder();
		for (JsonElement e : services) {
			JsonObject s = e.getAsJsonObject();
			String id = SchoolServer.str(s, "id");
			list.append("<li>").append(SchoolServer.str(s, "name")).append(" ¥").append(SchoolServer.str(s, "price"))
					.append(" <button onclick=\"buy(").append(id).append(",true)\">微信支付</button> <button onclick=\"buy(")
					.append(id).append(",false)\">支付宝</button></li>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>发现</title></head><body>"
				+ "<h3 id=\"hello\">发现</h3><ul>" + list + "</ul><div id=\"photos\"></div>"
				+ "<button onclick=\"yjAndroid.getBottomCloseDialog()\">上传照片</button> "
				+ "<button onclick=\"yjAndroid.getTopCloseDialog('关于发现','学校的服务与活动，付费服务可用微信或支付宝购买。')\">说明</button>"
				+ "<script>var user=JSON.parse(yjAndroid.getAndroidUser()||'{}');"
				+ "if(user.name){document.getElementById('hello').innerText=user.name+'老师，您好';}"
				+ "function addPhoto(url){var i=document.createElement('img');i.src=url;document.getElementById('photos').appendChild(i);}"
				+ "function buy(id,weixin){var x=new XMLHttpRequest();x.open('POST','/web/find/order');"
				+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
				+ "x.onload=function(){var r=JSON.parse(x.responseText);if(!r.response){alert(r.msg);}"
				+ "else if(weixin){yjAndroid.startWeiXinPay(JSON.stringify(r.response));}else{location.href=r.response.alipayUrl;}};"
				+ "x.send('userId='+user.id+'&serviceId='+id);}</script></body></html>";
	}

	/** A new unpaid order of userId for serviceId, and how to pay it. */
	private JsonObject order(String userId, String serviceId) {
		if (userId == null || school.teacherBy("FK_USERID", userId) == null) {
			return SchoolServer.reply(400, "请先登录", null);
		}
		JsonObject service = null;
		for (JsonElement e : services) {
			if (SchoolServer.str(e.getAsJsonObject(), "id").equals(serviceId)) {
				service = e.getAsJsonObject();
			}
		}
		if (service == null) {
			return SchoolServer.reply(400, "服务不存在", null);
		}
		String id = String.valueOf(++nextOrder);
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.add("service", service);
		order.addProperty("userId", userId);
		order.addProperty("state", "未支付");
		orders.put(id, order);

		String resultUrl = school.host() + "/web/find/result";
		JsonObject pay = new JsonObject();
		pay.addProperty("appid", SchoolServer.str(wechat, "appid"));
		pay.addProperty("partnerid", SchoolServer.str(wechat, "partnerid"));
		pay.addProperty("prepayid", "wx" + nonce());
		pay.addProperty("package", "Sign=WXPay");
		pay.addProperty("noncestr", nonce());
		pay.addProperty("timestamp", String.valueOf(SchoolServer.now()));
		// WeChat's app-pay signature: the fields in key order, the merchant key last, MD5 upper case
		StringBuilder signed = new StringBuilder();
		for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
			signed.append(k).append('=').append(SchoolServer.str(pay, k)).append('&');
		}
		pay.addProperty("sign", SchoolServer.md5(signed + "key=" + SchoolServer.str(wechat, "key")));
		pay.addProperty("resultUrl", resultUrl);
		pay.addProperty("orderId", id);
		pay.addProperty("alipayUrl", "https://mapi.alipay.com/gateway.do?service=alipay.wap.create.direct.pay.by.user"
				+ "&out_trade_no=" + id + "&subject=" + encode(SchoolServer.str(service, "name")) + "&total_fee="
				+ SchoolServer.str(service, "price") + "&return_url=" + encode(resultUrl + "?orderId=" + id));
		return SchoolServer.reply(200, "下单成功", pay);
	}

	private static String result(JsonObject order) {
		String body = order == null ? "<p>订单不存在</p>"
				: "<h3>" + SchoolServer.str(order.getAsJsonObject("service"), "name") + "</h3><p>订单号："
						+ SchoolServer.str(order, "id") + "</p><p>金额：¥"
						+ SchoolServer.str(order.getAsJsonObject("service"), "price") + "</p><p>支付状态：" + SchoolServer.str(order, "state") + "</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body>" + body + "</body></html>";
	}

	private String nonce() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
