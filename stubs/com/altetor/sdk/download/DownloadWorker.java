/*
 * Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): downloads one data package over HTTP into its .tmp file and reports to the handler; the
 * server answers an error as JSON with its errorCode.
 */
package com.altetor.sdk.download;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadWorker {
    private final String url;
    private final File file;
    private final DownloadHandler handler;

    DownloadWorker(Context context, String url, File dir, String fileName, int downloadType, DownloadHandler handler) {
        this.url = url;
        this.file = new File(dir, fileName);
        this.handler = handler;
    }

    long getFileSize() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("HEAD");
        try {
            return conn.getContentLengthLong();
        } finally {
            conn.disconnect();
        }
    }

    void download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            String type = conn.getContentType();
            if (type != null && type.contains("json")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                int errno = new JSONObject(body.toString("UTF-8")).optInt("errorCode");
                handler.onDownloadError(url, DownloadHandler.getErrorMessage(errno));
                return;
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            handler.onDownloadSuccess(url, file.getPath());
        } catch (IOException | org.json.JSONException e) {
            handler.onDownloadError(url, "下载失败（" + e.getMessage() + "）");
        } finally {
            conn.disconnect();
        }
    }
}
