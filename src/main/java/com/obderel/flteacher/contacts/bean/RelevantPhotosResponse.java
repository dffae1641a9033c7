/*
 * A Bean subclass carrying a list of RelevantPhotos; the list stays null until setResponse is
 * called.
 */
package com.obderel.flteacher.contacts.bean;

import com.obderel.flteacher.activity.bean.Bean;

import java.util.List;

public class RelevantPhotosResponse  extends Bean{

	private List<RelevantPhotos> response;

	public List<RelevantPhotos> getResponse() {
		return response;
	}

	public void setResponse(List<RelevantPhotos> response) {
		this.response = response;
	}
}
