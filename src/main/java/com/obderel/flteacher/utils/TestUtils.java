/*
 * Holds a location() method with an empty body.
 */
package com.obderel.flteacher.utils;

public class TestUtils {

	public static void location()
	{
	}
	
}
