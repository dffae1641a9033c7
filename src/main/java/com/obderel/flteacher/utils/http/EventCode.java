/*
 * Integer request codes that callers pass as the code argument of the push methods. The Handler
 * hands the same value back as arg1 to the listener, so a callback can be matched to the request
 * that made it. All fourteen values are distinct, so no two codes can be confused.
 */
package com.obderel.flteacher.utils.http;

/**
 * 网络请求的code，请求结果会带着该code回调给监听者
 */
public class EventCode {
	
	public static final int HTTP_CODE_ZERO =0;
	public static final int HTTP_CODE_NEO =1;
	public static final int HTTP_CODE_TWO =2;
	public static final int HTTP_CODE_THREE=3;
	
	public static final int HTTP_CODE_FOUR=4;

	public static final int HTTP_CODE_FIVE=5;
	public static final int HTTP_CODE_SIX=6;

	public static final int HTTP_CODE_SEVEN=7;
	
	public static final int HTTP_CODE_EIGHT=8;

	public static final int HTTP_CODE_NINE=9;
	public static final int HTTP_CODE_TWOHUNDRED=200;
	public static final int HTTP_CODE_TWOHUNDRED_AND_ONE=201;
	public static final int HTTP_CODE_FOURHUNDRED_AND_FOUR=202;


	public static final int HTTP_CODE_FOURHUNDRED_AND_FIVE=203;




}
