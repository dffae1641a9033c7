package com.obderel.flteacher.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地路径管理
 *
 */
public class LocalUrlManager {
	/** 	基本文件存放路径 */
	public static final String baseUrl = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "YJYL_TEA" + File.separator;
	/** 下载文件的保存路径*/
	public static final  String downLoadUrl = baseUrl+"DownLoad"+File.separator;
	
}
