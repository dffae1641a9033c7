/*
 * Holds one class-management tab: its label, whether it is selected, and a message count.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class ClassManageLableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lableName;

	/**
	 * A plain flag set by callers; nothing here keeps only one label selected.
	 */
	private boolean isSelected;

	/**
	 * Defaults to 0 until set.
	 */
	private int messageNumber;

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}
}
