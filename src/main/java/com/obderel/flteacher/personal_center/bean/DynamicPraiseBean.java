/*
 * Holds one praise entry on a post: the user's id, name and photo URL, all Strings that stay null
 * until set, with no link back to the post.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 动态的点赞对象
 *
 */
public class DynamicPraiseBean implements Serializable{
	private  String FK_USERID;
	private  String USERNAME;
	private  String PHOTOURL;
	
	public String getFK_USERID() {
		return FK_USERID;
	}
	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getPHOTOURL() {
		return PHOTOURL;
	}
	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}
	
}
