/*
 * Maps gallery and camera Uris to file paths in three ways. Document Uris from the system picker
 * are split by provider authority, other content Uris are queried directly, and file Uris return
 * their own path. Every lookup that goes to a content provider ends in getDataColumn, which reads
 * the _data column of the first row. A null result means no path was found, so callers must handle
 * it.
 */
package com.obderel.flteacher.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册、相机返回的 Uri 转成本地文件路径
 */
public class CameraUtils {

    /**
     * The file path behind uri: file:// URIs give their path; content:// URIs, including the
     * documents from the system picker (external storage, downloads, media), are looked up in the
     * media "_data" column. Null when the path cannot be found.
     */
    @SuppressLint("NewApi")
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Document Uris exist only from KITKAT on. The version check keeps the call away from
        // older systems, which is why the NewApi lint is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // primary:DCIM/Camera/a.jpg
                String[] split = docId.split(":");
                // Only the primary volume maps to the external storage directory; other volumes
                // reach the return null below. Example: primary:DCIM/Camera/a.jpg becomes the
                // external storage directory + "/DCIM/Camera/a.jpg".
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id of the form raw:<path> carries the path itself; substring(4) drops the
                // four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Otherwise the id must be a number, used as the row in the public downloads
                // table; a non-numeric id gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // image:1234
                String[] split = docId.split(":");
                // Without a colon there is no row id to look up.
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                // Selects the row whose _ID equals the part after the colon, e.g. 1234 in the
                // images table.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[] { split[1] });
            }
            // Document Uris from any other provider are not handled.
            return null;
        }
        // A plain content Uri is queried as it is; a provider without a _data column makes
        // getColumnIndexOrThrow throw, which getDataColumn catches and turns into null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries only the _data column with the given selection and returns the first row's value. A
     * null cursor, an empty result or any exception gives null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally closes the cursor in every case, including after the return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
