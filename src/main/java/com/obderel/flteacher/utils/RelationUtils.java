/*
 * Maps relation codes 0 to 5 to Chinese family titles. Code 6 and any other code get the default
 * "亲属".
 */
package com.obderel.flteacher.utils;

public class RelationUtils {
	public static String getReationNameByCode(int code) {
		String key = "亲属";
		switch (code) {
		case 0:
			key = "妈妈";
			break;
		case 1:
			key = "爸爸";
			break;
		case 2:
			key = "爷爷";
			break;
		case 3:
			key = "奶奶";
			break;
		case 4:
			key = "姥爷";
			break;
		case 5:
			key = "姥姥";
			break;
		case 6:
			key = "亲属";
		}
		return key;

	}
}
