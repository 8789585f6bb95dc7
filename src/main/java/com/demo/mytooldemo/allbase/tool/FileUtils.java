/*
 * Helpers for content Uris: four checks compare a Uri's authority with a fixed provider authority,
 * and one query reads the file-path column of a row.
 */
package com.demo.mytooldemo.allbase.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    public static boolean isExternalStorageDocument(Uri uri) {
        // Calling equals on the constant means a Uri without an authority simply gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * The _data column (file path) of the first matching row, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the path column is requested, and the selection with its arguments narrows the
        // rows, for example "_id=?" with one id; try-with-resources closes the cursor on every
        // exit, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            LogTool.i("getDataColumn出错:" + e.getMessage());
        }
        return null;
    }
}
