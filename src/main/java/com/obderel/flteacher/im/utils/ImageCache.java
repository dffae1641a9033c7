package com.obderel.flteacher.im.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天中出现过的图片（本地路径或地址），按出现先后保存，供看大图时翻页。Cleared when a chat
 * screen opens.
 */
public class ImageCache {
	private static ImageCache instance;
	private List<String> images = new ArrayList<String>();

	public static synchronized ImageCache getintis() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * An empty path or one already kept is not added again.
	 */
	public void addImage(String path) {
		if (path != null && path.length() > 0 && !images.contains(path)) {
			images.add(path);
		}
	}

	public List<String> getlistImage() {
		return images;
	}

	public void clear() {
		images.clear();
	}
}
