/*
 * Sends a string as a UTF-8 XML POST body and returns the response body as a string, or null.
 */
package com.quadedex.payment.hpaysdk.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Returns the decoded body only for HTTP 200; any other status or any exception yields null,
     * so callers must handle null. A null content sends an empty body.
     */
    public static String post(String url, String content) {

        String result = null;
        HttpURLConnection conn = null;

        try {
            URL urlObj=new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/xml");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Allows 15 seconds for connecting and 15 seconds for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);

            // The body must be fully written and closed before getResponseCode, which waits for
            // the server's reply.
            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8"); // utf-8编码
            if(content != null){
                out.write(content);
            }
            out.flush();
            out.close();

            if(conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads 1024-byte chunks until -1; a 2500-byte body may arrive as 1024, 1024 and
                // 452 bytes. The body is decoded as UTF-8 only after all bytes are collected, so
                // multi-byte characters split across chunks stay intact.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.close();
                inputStream.close();
                result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            }

        } catch(Exception e) {
            Log.e("HTTPUtil", e.getLocalizedMessage());
        } finally {
            // Runs on both success and failure, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }


        return result;
    }
}
