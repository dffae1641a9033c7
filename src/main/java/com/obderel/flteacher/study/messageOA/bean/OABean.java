/*
 * Holds one notice list entry: its publisher and organisation, title, publish date, top and read
 * flags, attachment flag and read counts, all as Strings.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class OABean {
	public String total;
	public String publisherId;
	public String haveAttach;
	public String readCnt;
	public String notifyId;
	public String publishOrg;
	public String publisher;
	public String title;
	public String isTop;
	public String publishDate;
	public String isRead;
	/**
	 * Starts as "1" on each new instance. Neither this field nor msgType appears in toString.
	 */
	public String isCheck = "1";
	/**
	 * A fixed default of "9" set at construction, kept as a String like every other field here.
	 */
	public String msgType = "9";


	@Override
	public String toString() {
		return "OABean{" +
				"total='" + total + '\'' +
				", publisherId='" + publisherId + '\'' +
				", haveAttach='" + haveAttach + '\'' +
				", readCnt='" + readCnt + '\'' +
				", notifyId='" + notifyId + '\'' +
				", publishOrg='" + publishOrg + '\'' +
				", publisher='" + publisher + '\'' +
				", title='" + title + '\'' +
				", isTop='" + isTop + '\'' +
				", publishDate='" + publishDate + '\'' +
				", isRead='" + isRead + '\'' +
				'}';
	}
}
