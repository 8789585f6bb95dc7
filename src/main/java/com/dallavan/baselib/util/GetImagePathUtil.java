/*
 * Turns a picked image Uri into a file path. File Uris give their own path, media and downloads
 * document Uris become a MediaStore or downloads query, and other content Uris are queried
 * directly. Every query reads the DATA column in getDataColumn.
 */
package com.dallavan.baselib.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册返回的Uri取得图片文件路径，取不到时返回null
 */
public class GetImagePathUtil {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // split(":")[1] takes the part after the type prefix; a docId with no colon throws
            // ArrayIndexOutOfBoundsException.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // docId形如 image:42
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{docId.split(":")[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Downloads document ids must be numeric; any other id gives null.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Any other document provider gives null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        // try-with-resources closes the cursor and skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the DATA column is missing, and the catch turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
