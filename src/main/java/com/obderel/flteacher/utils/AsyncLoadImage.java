/*
 * Shows images in ImageViews from two sources. URLs go through the shared Universal Image Loader
 * singleton, with options that cache in memory and on disk and follow EXIF orientation. Local
 * files are decoded on the calling thread with a power-of-two sample size. The displayNetImage
 * overloads only forward to loadNetImage. The local-file and ready-bitmap paths first cancel any
 * pending loader task on the same view, so a late network result cannot replace what they set.
 */
package com.obderel.flteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.obderel.flteacher.application.TeacherApplication;

import java.io.File;

/**
 * 图片加载：网络图片交给 Universal Image Loader（TeacherApplication 里初始化，带内存和磁盘缓存），
 * 本地图片用 BitmapFactory 按目标尺寸采样解码。加载中、地址为空或失败时显示给定的默认图。
 */
public class AsyncLoadImage {

    /** 网络图片，默认图为资源 defaultRes（0 表示不显示默认图） */
    public static void loadNetImage(ImageView imageView, String url, int defaultRes) {
        // The options use defaultRes for the loading, empty-URL and failure states alike.
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
    }

    /** 网络图片，默认图为一张位图（如按名字生成的头像） */
    public static void loadNetImage(ImageView imageView, String url, Bitmap defaultBitmap) {
        // A null default bitmap gives a null drawable, so the options then carry no placeholder.
        ImageLoader.getInstance().displayImage(url, imageView,
                options(toDrawable(imageView, defaultBitmap)));
    }

    /** 已经取到的位图；为 null 时显示默认位图 */
    public static void loadNetImage(ImageView imageView, Bitmap bitmap, Bitmap defaultBitmap) {
        // 取消这个 ImageView 上还没完成的网络加载，免得它稍后覆盖这里的图
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        // When both bitmaps are null the view is cleared.
        imageView.setImageBitmap(bitmap != null ? bitmap : defaultBitmap);
    }

    /** 网络图片，按 width × height 采样解码 */
    public static void loadNetImage(ImageView imageView, String url, int width, int height,
                                    int defaultRes) {
        // ImageSize is the decode target, so the loader samples toward width × height instead of
        // the view's own size; the two trailing nulls mean no loading listener and no progress
        // listener.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                options(defaultRes), new ImageSize(width, height), null, null);
    }

    /**
     * Same as loadNetImage with the same arguments.
     */
    public static void displayNetImage(ImageView imageView, String url, int defaultRes) {
        loadNetImage(imageView, url, defaultRes);
    }

    /**
     * Same as loadNetImage with the same arguments.
     */
    public static void displayNetImage(ImageView imageView, String url, Bitmap defaultBitmap) {
        loadNetImage(imageView, url, defaultBitmap);
    }

    /** 本地图片，按 ImageView 的大小采样（还没有大小时按屏宽的 1/3） */
    public static void displayLocalImage(ImageView imageView, String path, int defaultRes) {
        // getWidth and getHeight are 0 before layout, so the layout params are tried next.
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Params may be MATCH_PARENT (-1) or WRAP_CONTENT (-2); the > 0 checks below reject those
        // and use the fallback.
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        // Example: a 1080 px wide screen gives a 360 px fallback; a screen width of 0 or less uses
        // 360 directly.
        int fallback = TeacherApplication.getScreenWidth() > 0
                ? TeacherApplication.getScreenWidth() / 3 : 360;
        loadLocalImage(imageView, path, width > 0 ? width : fallback,
                height > 0 ? height : fallback, defaultRes);
    }

    /** 本地图片，按 width × height 采样解码；读不出来时显示 defaultRes */
    public static void loadLocalImage(ImageView imageView, String path, int width, int height,
                                      int defaultRes) {
        // Decoding runs synchronously here, and cancelling first stops an earlier network request
        // on this view from overwriting the local image.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        } else {
            // With no default, the view is emptied instead of keeping an older image.
            imageView.setImageDrawable(null);
        }
    }

    /** 解码时取 2 的幂作为采样率，使结果的两边都不小于目标尺寸的一半 */
    private static Bitmap decodeSampled(String path, int width, int height) {
        // An empty path or a path that is not a regular file gives null, which the caller turns
        // into the default image.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A file that is not a decodable image leaves the sizes not positive.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // A non-positive target keeps the sample at 1, which means full size.
        if (width > 0 && height > 0) {
            // Doubles the sample while the next halving still keeps both sides at least the
            // target. Example: a 4000 × 3000 photo with a 360 × 360 target passes at 2000 × 1500,
            // 1000 × 750 and 500 × 375, then fails at 250, so the sample is 8 and the bitmap is
            // 500 × 375.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Drawable toDrawable(ImageView imageView, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(imageView.getResources(), bitmap);
    }

    private static DisplayImageOptions options(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Matches the int version except that the placeholder is a drawable.
     */
    private static DisplayImageOptions options(Drawable defaultDrawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
