/*
 * Serializable description of one attached file by id, name, extension, link and size. The size is
 * kept as a String in fizeSize.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;

public class OAMessageDetailDataFile implements Serializable{
	public String id;
	public String name;
	public String ext;
	public String fileUrl;
	public String fizeSize;

	@Override
	public String toString() {
		return "OAMessageDetailDataFile{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", ext='" + ext + '\'' +
				", fileUrl='" + fileUrl + '\'' +
				", fizeSize='" + fizeSize + '\'' +
				'}';
	}
}
