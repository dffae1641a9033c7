/*
 * Reads a token's expiry and decides whether it is still usable; compareTime relies on
 * getTokenEXPTime returning 0 for an empty token or one with no expiry, and treats that 0 as
 * valid.
 */
package com.obderel.flteacher.jwt;

import android.text.TextUtils;

import java.util.Date;

public class JwtUtils {
	public static long getTokenEXPTime(String token) {
		long expiresTime = 0;
		if (!TextUtils.isEmpty(token)) {
			JWT jwt = new JWT(token);
			Date expiresAt = jwt.getExpiresAt();
			if (expiresAt != null) {
				expiresTime = expiresAt.getTime();
			}
		}
		return expiresTime;
	}

	public static boolean compareTime(String token) {
		boolean isValid = true;
		long expTime = getTokenEXPTime(token);
		if (expTime != 0) {
			Date now = new Date();
			long time = now.getTime();
			long remainingTime = expTime - time;
			// Example: a token expiring in 30 minutes gives remainingTime 1800000, under the
			// 3600000 ms hour, so it is reported as not valid.
			if (remainingTime <= 0 || remainingTime <= 3600000){//一个小时提醒换token
				isValid = false;
			}
		}
		return isValid;
	}
}
