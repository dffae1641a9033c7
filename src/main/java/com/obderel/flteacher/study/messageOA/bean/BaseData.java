/*
 * Groups a page of MessageOABean items with two integer counts, notRead and total, which both
 * start at zero.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.util.List;

public class BaseData {
	public List<MessageOABean> data;
	public int notRead;
	public int total;

	@Override
	public String toString() {
		return "BaseData{" +
				"data=" + data +
				", notRead=" + notRead +
				", total=" + total +
				'}';
	}
}
