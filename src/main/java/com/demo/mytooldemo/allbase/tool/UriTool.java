/*
 * Converts between File, Uri and path strings on Android. file2Uri and uri2File map between the
 * two types directly. uriToPath tries the document, content and file Uri cases in turn, and when
 * none yields a path it falls back to selectImage, which reads the _data column of the Uri itself.
 * All queries run on the calling thread.
 */
package com.demo.mytooldemo.allbase.tool;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri工具相关主要公有方法：
 * file2Uri 将File转化为Uri
 * uri2File 将Uri转化为File
 * uriToPath 将Uri转化为文件路径
 */
public final class UriTool {
    private UriTool() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 将file转换为Uri
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri file2Uri(Context context, @NonNull File file, String Authority) {
        // From Android N on, a FileProvider content Uri is built, so Authority must match a
        // provider declared in the app manifest; older versions get a plain file Uri.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, Authority, file)
                : Uri.fromFile(file);
    }

    /**
     * 将Uri转换为file
     *
     * @param uri
     * @return
     */
    public static File uri2File(@NonNull Uri uri, String name) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else {
            // Non-file Uris are resolved by loading the column named by name, using the app
            // context from MethodTool. loadInBackground runs synchronously here, and
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent.
            CursorLoader cursorLoader = new CursorLoader(MethodTool.getApp());
            cursorLoader.setUri(uri);
            cursorLoader.setProjection(new String[]{name});
            Cursor cursor = null;
            try {
                cursor = cursorLoader.loadInBackground();
                int index = cursor.getColumnIndexOrThrow(name);
                cursor.moveToFirst();
                return new File(cursor.getString(index));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 将Uri转换为文件路径
     *
     * @param activity
     * @param uri
     * @return
     */
    public static String uriToPath(Activity activity, Uri uri) {
        String path = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            // 如果是document类型的Uri，则通过document id来进行查询
            String docId = DocumentsContract.getDocumentId(uri);

            if (FileUtils.isExternalStorageDocument(uri)) {
                // A docId such as primary:DCIM/a.jpg yields the external storage directory plus
                // /DCIM/a.jpg; any other volume leaves path null for the fallback.
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (FileUtils.isDownloadsDocument(uri)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    path = FileUtils.getDataColumn(activity, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // 非数字的document id，path保持null，由下方兜底查询处理
                }
            } else if (FileUtils.isMediaDocument(uri)) {
                // A docId such as image:42 selects the images table and queries the row whose _id
                // is 42; the _ID constant names the same _id column for all three media types.
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = FileUtils.getDataColumn(activity, contentUri, MediaStore.Video.Media._ID + "=?",
                        new String[]{split[1]});
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri

            if (FileUtils.isGooglePhotosUri(uri)) {
                // For Google Photos Uris, the last path segment is returned as the path without
                // any query.
                path = uri.getLastPathSegment();
            } else {
                path = FileUtils.getDataColumn(activity, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri,直接获取图片路径即可
            path = uri.getPath();
        }

        if (path == null) {
            // 未解析出路径时直接查询_data列
            path = selectImage(activity, uri);
        }

        return path;
    }

    /**
     * Returns the first row's _data value. It returns null for Uri strings under 11 characters,
     * for authorities starting with com.sec.android.gallery3d, when the query gives no cursor or
     * no row, or when the column is missing.
     */
    private static String selectImage(Activity activity, Uri uri) {
        String imagePath = null;
        if (uri != null) {
            String uriString = uri.toString();
            if (uriString.length() >= 11) {
                String pre = uriString.substring(10, uriString.length());
                if (pre.startsWith("com.sec.android.gallery3d")) {
                    LogTool.i("It's auto backup pic path:" + uri.toString());
                    return null;
                }
            } else {
                return null;
            }
        }

        Uri[] pathUri = new Uri[]{uri};

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(pathUri[0], filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            cursor.close();
        }
        return imagePath;
    }
}
