/*
 * Builds paths in the app's cache folder and writes chat files either there or into a shared
 * public folder of external storage. The cache path from getCacheFilePath is used by
 * isCacheFileExist and by the PNG form of createFile. The two public forms of createFile go
 * through publicFile, which makes the target folder first. Every writer turns an IOException into
 * a failure value ("" or false) and closes its streams through close, which skips null and ignores
 * close errors.
 */
package com.obderel.flteacher.im.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obderel.flteacher.application.TeacherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天文件：缓存目录里的收发文件，以及保存到手机公共目录（如 Download）。
 */
public class FileUtil {

	/**
	 * 缓存文件路径：the app's cache folder plus fileName.
	 */
	public static String getCacheFilePath(String fileName) {
		// The path is built as a plain string whether or not the file exists, e.g. "a.png" gives
		// the cache folder path, a separator, then a.png.
		return TeacherApplication.getContext().getCacheDir().getPath() + File.separator + fileName;
	}

	public static boolean isCacheFileExist(String fileName) {
		return new File(getCacheFilePath(fileName)).exists();
	}

	/**
	 * 把图片存成缓存目录里的 PNG，返回它的路径；写不成时返回空串。
	 */
	public static String createFile(Bitmap bitmap, String fileName) {
		String path = getCacheFilePath(fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return path;
		} catch (IOException e) {
			return "";
		} finally {
			close(out);
		}
	}

	/**
	 * 把数据存到公共目录 dstDir（Environment.DIRECTORY_*）下的 fileName。
	 */
	public static boolean createFile(byte[] data, String fileName, String dstDir) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(publicFile(fileName, dstDir));
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 把文件复制到公共目录 dstDir（Environment.DIRECTORY_*）下的 fileName。
	 */
	public static boolean createFile(File src, String fileName, String dstDir) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(publicFile(fileName, dstDir));
			// Copies in 8 KB chunks; read returns -1 at end of file, and each pass writes only the
			// count bytes just read.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams go through close even when opening one of them failed, since close
			// skips a null stream.
			close(in);
			close(out);
		}
	}

	private static File publicFile(String fileName, String dstDir) {
		File dir = Environment.getExternalStoragePublicDirectory(dstDir);
		// The result of mkdirs is not read; if the folder cannot be made, opening the
		// FileOutputStream throws and the caller returns false.
		dir.mkdirs();
		return new File(dir, fileName);
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
