/*
 * Pairs a numeric code and message with one DrumStatisticsBean of counts.
 */
package com.obderel.flteacher.activity.bean;

/**
 * 刷新广播信息数量实体bean
 */
public class DrumStatistics {

	public int code;
	public String msg;
	public DrumStatisticsBean response;
}
