/* Stand-in school server helper: the HS256 JSON Web Tokens (base64url, no padding) that the
 * stand-in hands out as access and refresh tokens. The app only decodes their payload (jwt/JWT). */
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Jwt {

	private static final String HEADER = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";

	private Jwt() {
	}

	/** header.payload.signature, signed with HmacSHA256 over the secret */
	static String sign(String secret, JsonObject payload) {
		String body = b64(HEADER.getBytes(StandardCharsets.UTF_8)) + "."
				+ b64(payload.toString().getBytes(StandardCharsets.UTF_8));
		return body + "." + b64(hmac(secret, body));
	}

	/** The payload when the token is well formed and its signature matches, else null */
	static JsonObject verify(String secret, String token) {
		if (token == null) {
			return null;
		}
		String[] parts = token.split("\\.");
		if (parts.length != 3) {
			return null;
		}
		try {
			byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
			if (!MessageDigest.isEqual(signature, hmac(secret, parts[0] + "." + parts[1]))) {
				return null;
			}
			String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String b64(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static byte[] hmac(String secret, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
