/*
 * Builds tokens here and checks JwtUtils against them. An exp two hours ahead passes compareTime,
 * while thirty minutes ahead or a minute past fails. No exp or an empty string passes, and a
 * string that is not a token throws DecodeException.
 */
package com.obderel.flteacher.jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

/**
 * The token refresh rests on JwtUtils: a token counts as valid until one hour before its exp claim.
 */
@RunWith(RobolectricTestRunner.class)
public class JwtUtilsTest {

	static String token(String payload) {
		// Header and payload are URL-safe, unwrapped, unpadded Base64, as in a JWT. The third
		// segment is fixed, so tokens differ only in their payload.
		int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
		Charset utf8 = Charset.forName("UTF-8");
		return Base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(utf8), flags) + "."
				+ Base64.encodeToString(payload.getBytes(utf8), flags) + ".c2lnbmF0dXJl";
	}

	static String expiringIn(long seconds) {
		// exp is the current time in seconds plus the offset. For example, expiringIn(1800) gives
		// a token half an hour from expiry, inside the one-hour margin.
		return token("{\"sub\":\"1001\",\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + "}");
	}

	@Test
	public void tokenIsValidUntilOneHourBeforeExpiry() {
		assertTrue(JwtUtils.compareTime(expiringIn(2 * 3600)));
		assertFalse(JwtUtils.compareTime(expiringIn(30 * 60)));
		assertFalse(JwtUtils.compareTime(expiringIn(-60)));
	}

	@Test
	public void tokenWithoutExpiryOrEmptyCountsAsValid() {
		assertTrue(JwtUtils.compareTime(token("{\"sub\":\"1001\"}")));
		assertTrue(JwtUtils.compareTime(""));
		assertEquals(0, JwtUtils.getTokenEXPTime(null));
	}

	@Test(expected = DecodeException.class)
	public void malformedTokenIsRefused() {
		JwtUtils.getTokenEXPTime("not-a-token");
	}
}
