/*
 * Holds only a list of GragedClassBean records, without code or msg fields; the list is null until
 * set.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class GragedClassBeanResponse implements Serializable{
	private List<GragedClassBean> response;

	public List<GragedClassBean> getResponse() {
		return response;
	}

	public void setResponse(List<GragedClassBean> response) {
		this.response = response;
	}
}
