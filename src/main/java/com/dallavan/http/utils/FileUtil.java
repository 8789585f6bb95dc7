/*
 * Guesses a file's MIME type from its name through the JDK file-name map, falling back to a
 * generic binary type.
 */
package com.dallavan.http.utils;

import android.text.TextUtils;

import java.net.URLConnection;

public class FileUtil {

    public static String getMIME(String filePath) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(filePath);
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        return type;
    }
}
