/*
 * Turns images and video files into single-line Base64 strings for upload. Bitmaps are
 * JPEG-encoded at quality 90, an image path is first shrunk by ImageUtils.getimage, and a video
 * file is read whole into memory. Missing or unreadable input gives an empty string, not null.
 */
package com.obderel.flteacher.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片、视频转 Base64 字符串（不换行），用于表单上传
 */
public class Base64String {

    /** 位图按 JPEG（质量 90）编码后转 Base64；bitmap 为 null 时返回 "" */
    public static String getBase64Bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /** 本地图片先压缩（见 ImageUtils.getimage）再转 Base64；读不出时返回 "" */
    public static String getScaleBase64Bitmap(String path) {
        // If getimage returns null, getBase64Bitmap returns "".
        return getBase64Bitmap(ImageUtils.getimage(path));
    }

    /** 整个视频文件转 Base64；读不出时返回 "" */
    public static String getBase64Video(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer starts at the file length, so it usually does not need to grow while
            // reading.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, and each pass writes only the len bytes it
            // read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed in finally on both success and failure; a close error is only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
