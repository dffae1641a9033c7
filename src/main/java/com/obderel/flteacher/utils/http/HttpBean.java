/*
 * Serializable pair of a numeric code and a message string, both public mutable fields.
 */
package com.obderel.flteacher.utils.http;

import java.io.Serializable;

public class HttpBean implements Serializable{
	public int code;
	public String msg;
}
