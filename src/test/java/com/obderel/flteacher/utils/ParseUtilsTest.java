/*
 * Feeds sample replies of the school API through ParseUtils. The tests cover whole-reply parsing
 * into a response class, the reply code read as a string, one named object read into a bean, and
 * null results for non-JSON text or a missing key.
 */
package com.obderel.flteacher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.TokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies of the school API as the screens parse them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {

	/**
	 * The code is the JSON number 200, yet getCode() and getCode(String) both return the string
	 * "200".
	 */
	private static final String GRADUATION_REPLY = "{\"code\":200,\"msg\":\"成功\",\"pageCount\":1,\"response\":"
			+ "[{\"FK_USERID\":\"1001\",\"WMURL\":\"http://127.0.0.1:8080\",\"WMOPENED\":1,\"WMOPENITEMS\":\"101\"}]}";

	@Test
	public void parsesAReplyIntoItsResponseClass() {
		GraduationAndUrlResponse reply = ParseUtils.parseJson(GRADUATION_REPLY, GraduationAndUrlResponse.class);
		assertEquals("200", reply.getCode());
		assertEquals(1, reply.getPageCount());
		GraduationAndUrlBean bean = reply.getResponse().get(0);
		assertEquals("http://127.0.0.1:8080", bean.getWMURL());
		assertEquals(1, bean.getWMOPENED());
		assertEquals("200", ParseUtils.getCode(GRADUATION_REPLY));
	}

	@Test
	public void readsANamedObjectOfTheReply() {
		TokenInfo.UserToken token = ParseUtils.parse("{\"code\":200,\"response\":{\"token\":\"a\",\"refreshToken\":\"b\"}}",
				"response", TokenInfo.UserToken.class);
		assertEquals("b", token.refreshToken);
	}

	@Test
	public void textThatIsNotJsonGivesNull() {
		assertNull(ParseUtils.parseJson("<html>502</html>", GraduationAndUrlResponse.class));
		assertNull(ParseUtils.getCode("<html>502</html>"));
		// The text is valid JSON but has no "response" key, and parse returns null instead of
		// throwing.
		assertNull(ParseUtils.parse("{\"code\":500}", "response", TokenInfo.UserToken.class));
	}
}
