/*
 * Carries the WeChat Pay request fields and the follow-up result page and order id, exposed only
 * through getters. With no setters or constructor, the fields are filled by reflection-based
 * deserialization such as Gson, which the annotation on packageValue is written for.
 */
package com.obderel.flteacher.find.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网页端传来的微信支付参数（调起微信支付的PayReq字段），以及支付完成后要打开的结果页地址和订单号
 */
public class WeiXinPayEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appid;
	private String partnerid;
	private String prepayid;
	/** 微信支付参数名为package，是Java关键字 */
	@SerializedName(value = "packageValue", alternate = {"package"})
	private String packageValue;
	private String noncestr;
	/**
	 * Kept as a String, so it is handed on exactly as received, with no numeric parsing.
	 */
	private String timestamp;
	private String sign;
	/** 支付结果页地址 */
	private String resultUrl;
	/**
	 * The order this payment belongs to, kept next to resultUrl for the step after payment.
	 */
	private String orderId;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public String getOrderId() {
		return orderId;
	}
}
