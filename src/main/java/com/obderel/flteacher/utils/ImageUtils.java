/*
 * Shrinks images for upload in two stages. getFileImage decodes at a power-of-two sample chosen
 * from the long side, and compressImage lowers JPEG quality until the data fits, then decodes that
 * data back. getimage chains the two; null means the path could not be decoded.
 */
package com.obderel.flteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 上传前的图片压缩
 */
public class ImageUtils {

    /** 长边压到约这么多像素 */
    private static final int MAX_SIDE = 800;
    /** 质量压缩的目标大小 */
    private static final int MAX_KB = 100;

    /**
     * 先按尺寸采样（长边约 800px），再把 JPEG 质量逐步降低，直到不超过约 100KB，
     * 返回按压缩后的数据重新解码的位图。读不出图片时返回 null。
     */
    public static Bitmap getimage(String srcPath) {
        Bitmap bitmap = getFileImage(srcPath);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }

    /** 只按尺寸采样解码（长边约 800px），不做质量压缩。读不出图片时返回 null。 */
    public static Bitmap getFileImage(String srcPath) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // Example: a 4000 px long side passes at 2000 and 1000 and fails at 500, so a sample of 4
        // gives 1000 px.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // 2 的幂之间取整后仍明显偏大时再多采一级
        if (longSide / sample > MAX_SIDE * 3 / 2) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, opts);
    }

    /** JPEG 质量从 100 起每次降 10（最低 10），直到数据不超过 MAX_KB */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer kilobytes mean anything under 101 × 1024 bytes passes; at quality 10 the loop
        // stops even if the data is still larger.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If the JPEG bytes cannot be decoded, the input bitmap is returned as it was.
        return result != null ? result : image;
    }
}
