/*
 * Event that carries one string, set in the constructor and read back through its getter; no shown
 * code changes it afterward.
 */
package com.obderel.flteacher.study.event;

public class ModifyValidateCodeEvent {
	private String newClassValidateCode;

	public ModifyValidateCodeEvent(String newClassValidateCode) {
		this.newClassValidateCode = newClassValidateCode;
	}

	public String getNewClassValidateCode() {
		return newClassValidateCode;
	}

}
