/*
 * Holds one help message: an int type, its text, and its creation time as text.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class HelpMessageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * FEEDTYPE defaults to 0 and both strings to "", so the getters return null only after a
	 * setter stores null.
	 */
	private int FEEDTYPE;
	private String CONTENT = "";
	private String CREATEDATE = "";
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getCREATEDATE() {
		return CREATEDATE;
	}
	public void setCREATEDATE(String cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}
	public int getFEEDTYPE() {
		return FEEDTYPE;
	}
	public void setFEEDTYPE(int fEEDTYPE) {
		FEEDTYPE = fEEDTYPE;
	}

}
