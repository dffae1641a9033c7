/*
 * Saves the bitmap an ImageView is showing into a public external folder as a JPEG and registers
 * it with the media scanner. Each failing step (no drawable, storage not mounted, folder or write
 * failure) returns false before the scan. getBitmap turns a drawable that is not a BitmapDrawable
 * into a bitmap by drawing it.
 */
package com.obderel.flteacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把 ImageView 当前显示的图片以 JPEG 存到公共目录 dir（如 "DCIM"）下的 name.jpg，
     * 并通知媒体库扫描，使它出现在相册里。成功返回 true。
     */
    public static boolean saveImageToAlbum(Context context, ImageView imageView, String dir,
                                           String name) {
        if (context == null || imageView == null) {
            return false;
        }
        // Reads whatever drawable is on screen at call time, so a placeholder still showing would
        // be the image saved.
        Bitmap bitmap = getBitmap(imageView.getDrawable());
        if (bitmap == null) {
            return false;
        }
        // External storage must be mounted before anything can be written there.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // A file with the same name is overwritten.
        File file = new File(folder, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails; the finally still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan runs in the background with no callback, so true means the file is written, not
        // that it already shows in the gallery.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
        return true;
    }

    /** 取 Drawable 的位图；不是 BitmapDrawable 时画到一张新位图上 */
    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a plain colour, cannot be drawn to a bitmap
        // here.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 借用正在显示的 Drawable，画完把原来的边界还回去
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
