/*
 * Sends HTTP requests through one shared OkHttp client and routes each result back to a view
 * callback or a download listener. The nested Builder collects the url, headers, form fields, JSON
 * text, file and byte range. Its connect() builds an OkHttpTool, whose constructor picks one
 * request method by the type string and enqueues an asynchronous call. Text responses are wrapped
 * with a success flag into a bean, posted through a Handler and passed to the view's
 * getDataFromNetWork. Download paths stream the body to a file and call the listener directly from
 * the OkHttp callback thread. Each instance keeps the one call it started so okhttpCancel can stop
 * it.
 */
package com.demo.mytooldemo.allbase.tool;

import android.os.Handler;
import android.os.Message;

import com.demo.mytooldemo.allbase.base_bean.OkHttpBackInfoBean;
import com.demo.mytooldemo.allbase.base_listener.DownLoadprogressListener;
import com.demo.mytooldemo.allbase.base_network.BaseGetInfoFromNetWorkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpTool {

    /**
     * Each instance enqueues exactly one call, from its constructor, so this is the call that
     * okhttpCancel stops; it stays null when the request type matches no case.
     */
    private Call mCall;

    /**
     * Shared by every OkHttpTool instance, so all requests reuse one connection pool and one set
     * of timeouts.
     */
    private static OkHttpClient sOkHttpClient;

    /**
     * The request starts as soon as the object is built. An unknown type string matches no case,
     * so nothing is sent and no callback ever fires. A null type makes the string switch throw
     * NullPointerException.
     */
    public OkHttpTool(Builder builder) {
        String requestType = builder.requestType;
        switch (requestType) {
            case "get":
                okGet(builder);
                break;
            case "post":
                okPost(builder);
                break;
            case "jsonPost":
                // Any media type set on the builder is replaced here, so setMediaType only changes
                // the request for "postFile", which reads builder.mediaType for the file part.
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                builder.setMediaType(mediaType);
                okJsonPost(builder);
                break;
            case "fileDownLoad":
                okFileDown(builder);
                break;
            case "fileDownLoadRandomAcces":
                okRandomAccesFileDown(builder);
                break;
            case "postFile":
                okFilePost(builder);
                break;
        }
    }

    /**
     * The client is built once, from the first builder that reaches this method; later builders'
     * connectTimeout values have no effect. The connect and read timeouts both take
     * connectTimeout, counted in seconds.
     */
    public static OkHttpClient getInstance(Builder builder) {
        if (sOkHttpClient == null) {

            //锁住OkHttpTool.class，当第二次或者多次过来的时候，不用在创建
            synchronized (OkHttpTool.class) {
                // Checked again inside the lock so that two threads that both saw null before
                // locking still create only one client.
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                            .readTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sOkHttpClient;
    }


    public static class Builder {
        /**
         * A TreeMap, so form fields are sent sorted by name, and adding the same name twice keeps
         * only the last value.
         */
        private TreeMap<String, String> okHttpFormDataPartMap;
        /**
         * Returned unchanged with the result, so a view that starts several requests can tell
         * which one answered.
         */
        private String cacheName = "";
        private BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView;
        private MediaType mediaType;
        /**
         * Seconds, 15 by default; read only by getInstance, and only for the first builder.
         */
        private long connectTimeout = 15;
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        /**
         * With no setRequestType call, the request is sent as a JSON POST.
         */
        private String requestType = "jsonPost";
        private String url = "";
        private String requestJson = "";
        /**
         * Headers are sent in key order by get, post, jsonPost and postFile. Neither download path
         * reads this map.
         */
        private TreeMap<String, String> okHttpJsonHeadMap;
        private File file;
        private String fileName = "";
        private DownLoadprogressListener downLoadprogressListener;
        /**
         * Read-buffer size for both downloads: 2 * 1024 * 1024 = 2,097,152 bytes per read call.
         */
        private int downloadCacheSize = 2 * 1024 * 1024;
        /**
         * Used only by the range download. startIndex is both the first requested byte and the
         * write offset in the local file. endIndex is the inclusive last byte and is also reported
         * to the listener as the size.
         */
        private long startIndex = 0;
        private long endIndex = 0;

        public Builder() {
            okHttpJsonHeadMap = new TreeMap<>();
            // Every builder starts with this header, so form and multipart posts carry it too
            // unless addHead replaces it. TreeMap keys are case-sensitive, so only the exact
            // spelling "Content-type" overwrites it.
            okHttpJsonHeadMap.put("Content-type", "application/json");
            okHttpFormDataPartMap = new TreeMap<>();
        }

        public Builder setBaseGetInfoFromNetWorkView(BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView) {
            this.baseGetInfoFromNetWorkView = baseGetInfoFromNetWorkView;
            return this;
        }

        public Builder setCacheName(String cacheName) {
            this.cacheName = cacheName;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRequestJson(String requestJson) {
            this.requestJson = requestJson;
            return this;
        }

        /**
         * A second call with the same name replaces the earlier value rather than adding a second
         * header.
         */
        public Builder addHead(String name, String value) {
            okHttpJsonHeadMap.put(name, value);
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }


        public Builder addFormDataPart(String name, String value) {
            okHttpFormDataPartMap.put(name, value);
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDownLoadprogressListener(DownLoadprogressListener downLoadprogressListener) {
            this.downLoadprogressListener = downLoadprogressListener;
            return this;
        }

        public Builder setDownloadCacheSize(int downloadCacheSize) {
            this.downloadCacheSize = downloadCacheSize;
            return this;
        }

        public Builder setStartIndex(long startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder setEndIndex(long endIndex) {
            this.endIndex = endIndex;
            return this;
        }

        /**
         * Building the tool sends the request immediately. Keep the returned object to call
         * okhttpCancel later.
         */
        public OkHttpTool connect() {
            return new OkHttpTool(this);
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this OkHttpTool. That
     * thread receives every result from setSendBean, so connect() must be called on a thread that
     * has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setSendBean is the only sender, so obj is always an OkHttpBackInfoBean.
            OkHttpBackInfoBean okHttpBackInfoBean = (OkHttpBackInfoBean) msg.obj;
            backInformation(okHttpBackInfoBean);
        }
    };


    /**
     * okhttp的断点下载
     *
     * @param builder
     */
    private void okRandomAccesFileDown(Builder builder) {
        StringBuilder log = new StringBuilder();
        OkHttpClient okHttpClient = getInstance(builder);
        // Asks only for the inclusive byte range. For example, startIndex 0 and endIndex 1023
        // request the first 1024 bytes.
        Request request = new Request.Builder().url(builder.url)
                .addHeader("RANGE", "bytes=" + builder.startIndex + "-" + builder.endIndex)
                .build();

        log.append("\r\nurl:" + builder.url + "\r\n");

        mCall = okHttpClient.newCall(request);
        LogTool.i("断点对像是" + mCall);

        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i("okRandomAccesFileDown" +
                        "网络访问错误" + e.getCause() +
                        "okRandomAccesFileDown" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                // A network failure goes to the view through the Handler, not to the download
                // listener.
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okRandomAccesFileDown" +
                                "网络访问错误" + e.getCause() +
                                "okJsonPost" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                // The parent directories are created before any write, so RandomAccessFile can
                // open a file in a folder that does not yet exist.
                if (builder.file != null) {
                    if (!builder.file.getParentFile().exists()) {
                        builder.file.getParentFile().mkdirs();
                    }
                }
                // Only 206 Partial Content is written. A plain 200, sent when the server ignores
                // the range, takes the else branch and is reported as downLoadFailed.
                if (responseCode == 206) {
                    InputStream inputStream = response.body().byteStream();
                    RandomAccessFile raf = null;
                    try {
                        //当前具体要下的字节有多大
                        long currentThreadFileSize = response.body().contentLength();

                        if (builder.downLoadprogressListener != null) {
                            // The listener gets endIndex as the expected size, not the length of
                            // this range.
                            builder.downLoadprogressListener.readyDownLoad(builder.endIndex);
                        }

                        // 打开文件的访问接口
                        raf = new RandomAccessFile(builder.file, "rw");
                        // 从服务器获取的数据要写入本地文件的起始位置
                        raf.seek(builder.startIndex);
                        byte[] buffer = new byte[builder.downloadCacheSize];
                        int length = -1;
                        long currentThreadLoadSize = 0;
                        // The file length is read once, before this call writes anything. Progress
                        // is that length plus the bytes read so far. For example, a 500-byte file
                        // after 100 bytes read reports 600.
                        long existSize = builder.file.length();
                        while ((length = inputStream.read(buffer)) != -1) {
                            raf.write(buffer, 0, length);
                            currentThreadLoadSize += length;
                            if (builder.downLoadprogressListener != null) {
                                LogTool.i("okRandomAccesFileDown" +
                                        "文件最的大小是" +
                                        (existSize + currentThreadFileSize) +
                                        "已下载值是" +
                                        (existSize + currentThreadLoadSize));
                                builder.downLoadprogressListener.downLoading(builder.endIndex, (existSize + currentThreadLoadSize));
                            }
                        }
                        // Closed here on success and again in finally; the second close runs
                        // inside its own try, so any IOException it throws is dropped.
                        raf.close();

                        // 通知下载完成
                        if (builder.downLoadprogressListener != null) {
                            // Completion reports the length the file had before writing plus this
                            // range's content length.
                            builder.downLoadprogressListener.downLoadCompleted((existSize + currentThreadFileSize));
                        }
                        LogTool.i("okRandomAccesFileDown下载完成");
                    } catch (Exception e) {
                        LogTool.i("okRandomAccesFileDown下载错误" + e.getCause() +
                                "okRandomAccesFileDown下载错误" + e.getMessage());
                        if (builder.downLoadprogressListener != null) {
                            builder.downLoadprogressListener.downLoadFailed();
                        }
                    } finally {
                        try {
                            if (raf != null) {
                                raf.close();
                            }
                        } catch (IOException e) {
                        }
                        // Closing the response releases the connection whether the copy finished
                        // or threw.
                        response.close();
                    }
                } else {
                    LogTool.i("okRandomAccesFileDown下载返回的code不是" + "206");
                    // The body is not read on this path, so the response is closed before the
                    // failure callback.
                    response.close();
                    // 通知下载失败
                    if (builder.downLoadprogressListener != null) {
                        builder.downLoadprogressListener.downLoadFailed();
                    }
                }
            }
        });
    }


    private void okFileDown(Builder builder) {
        StringBuilder log = new StringBuilder();
        OkHttpClient okHttpClient = getInstance(builder);
        // A plain GET with no headers; the header map is not used here.
        Request request = new Request.Builder().url(builder.url).build();
        log.append("\r\nurl:" + builder.url + "\r\n");
        mCall = okHttpClient.newCall(request);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i("okFileDown" +
                        "网络访问错误" + e.getCause() +
                        "okFileDown" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okFileDown" +
                                "网络访问错误" + e.getCause() +
                                "okJsonPost" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (builder.file != null) {
                    if (!builder.file.getParentFile().exists()) {
                        builder.file.getParentFile().mkdirs();
                    }
                }

                byte[] buffer = new byte[builder.downloadCacheSize];
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // -1 when the server sends no length, and that -1 is passed on as the total in
                    // every listener call.
                    long totalSize = response.body().contentLength();
                    if (builder.downLoadprogressListener != null) {
                        builder.downLoadprogressListener.readyDownLoad(totalSize);
                    }
                    // Opens the file from its start, replacing any earlier content. A null file
                    // throws here, so the catch reports downLoadFailed.
                    fileOutputStream = new FileOutputStream(builder.file);
                    long total = 0;

                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, len);
                        total += len;
                        if (builder.downLoadprogressListener != null) {
                            LogTool.i("okFileDown" +
                                    "文件最的大小是" +
                                    totalSize +
                                    "已下载值是" +
                                    total);
                            builder.downLoadprogressListener.downLoading(totalSize, total);
                        }
                    }
                    // Flushed before the completion callback, so the listener sees a fully written
                    // file.
                    fileOutputStream.flush();
                    // 通知下载完成
                    if (builder.downLoadprogressListener != null) {
                        builder.downLoadprogressListener.downLoadCompleted(totalSize);
                    }
                    LogTool.i("okFileDown下载完成");
                } catch (Exception e) {
                    if (builder.downLoadprogressListener != null) {
                        builder.downLoadprogressListener.downLoadFailed();
                    }
                    LogTool.i("okFileDown下载错误" + e.getCause() +
                            "okFileDown下载错误" + e.getMessage());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {

                    }
                }


            }
        });
    }


    private void okFilePost(Builder builder) {
        StringBuilder log = new StringBuilder();
        OkHttpClient okHttpClient = getInstance(builder);
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        // The file goes in a form part named "file", using builder.fileName and builder.mediaType
        // for its body.
        multipartBodyBuilder.addFormDataPart("file", builder.fileName,
                RequestBody.create(builder.mediaType, builder.file));
        // Extra text fields come after the file part, sorted by name.
        Set<String> okHttpFormDataPartSet = builder.okHttpFormDataPartMap.keySet();
        //添加参数
        if (okHttpFormDataPartSet.size() > 0) {
            for (String name : okHttpFormDataPartSet) {
                multipartBodyBuilder.addFormDataPart(name, builder.okHttpFormDataPartMap.get(name));
                log.append(name + ":" + builder.okHttpFormDataPartMap.get(name) + "\r\n");
            }
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.url);
        requestBuilder.post(multipartBody);

        log.append("\r\nurl:" + builder.url + "\r\n" +
                "requestJson:" + builder.requestJson + "\r\n");

        Set<String> okHttpHeadSet = builder.okHttpJsonHeadMap.keySet();
        //添加头
        if (okHttpHeadSet != null && okHttpHeadSet.size() > 0) {
            for (String name : okHttpHeadSet) {
                requestBuilder.addHeader(name, builder.okHttpJsonHeadMap.get(name));
                log.append(name + ":" + builder.okHttpJsonHeadMap.get(name) + "\r\n");
            }
        }

        mCall = okHttpClient.newCall(requestBuilder.build());
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i(log +
                        "okFilePost" +
                        "网络访问错误" + e.getCause() +
                        "okFilePost" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okFilePost" +
                                "网络访问错误" + e.getCause() +
                                "okJsonPost" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once, before the status check, so the raw text is
                // available to every branch.
                String result = response.body().string();
                try {
                    // Success needs both HTTP 200 and a JSON object whose "success" is true. For
                    // example, {"success":false} is passed on as a failure. Text that is not JSON,
                    // or has no boolean "success", throws and reaches the catch below.
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            LogTool.i(log + "返回的josn数据是" + result);
                            setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, true, result);
                        } else {
                            LogTool.i(log + "返回的success不是true" + result);
                            setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                        }
                    } else {
                        LogTool.i(log + "网络访问错误返回不是200" + result);
                        setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                    }
                } catch (Exception e) {
                    LogTool.i(log + "解析json中没有success:" + e.getMessage() +
                            "解析json中没有success:" + e.getCause() +
                            "当前jsono数据是" + result);
                    // The raw response text is still passed on, so the view can show or log what
                    // the server returned.
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                }
            }
        });
    }

    private void okGet(Builder builder) {
        StringBuilder log = new StringBuilder();
        OkHttpClient okHttpClient = getInstance(builder);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.url);
        // Carries the default JSON Content-type header even though a GET sends no body.
        Set<String> okHttpHeadSet = builder.okHttpJsonHeadMap.keySet();

        log.append("\r\nurl:" + builder.url + "\r\n");
        //添加头
        if (okHttpHeadSet.size() > 0) {
            for (String name : okHttpHeadSet) {
                requestBuilder.addHeader(name, builder.okHttpJsonHeadMap.get(name));
                log.append(name + ":" + builder.okHttpJsonHeadMap.get(name) + "\r\n");
            }
        }
        mCall = okHttpClient.newCall(requestBuilder.build());
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i(log +
                        "okGet" +
                        "网络访问错误" + e.getCause() +
                        "okGet" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okGet" +
                                "网络访问错误" + e.getCause() +
                                "okGet" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Any code other than 200 passes the body with success false; the body text is not
                // parsed.
                if (response.code() == 200) {
                    LogTool.i(log + "返回的josn数据是" + result);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, true, result);
                } else {
                    LogTool.i(log + "网络访问错误返回不是200" + response);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                }
            }
        });
    }

    private void okPost(Builder builder) {
        StringBuilder log = new StringBuilder();
        OkHttpClient okHttpClient = getInstance(builder);
        // Fields are sent URL-encoded, in the map's sorted key order.
        FormBody.Builder body = new FormBody.Builder();
        Set<String> okHttpFormDataPartSet = builder.okHttpFormDataPartMap.keySet();
        //添加参数
        if (okHttpFormDataPartSet.size() > 0) {
            for (String name : okHttpFormDataPartSet) {
                body.add(name, builder.okHttpFormDataPartMap.get(name));
                log.append(name + ":" + builder.okHttpFormDataPartMap.get(name) + "\r\n");
            }
        }
        RequestBody requestBody = body.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.url);
        requestBuilder.post(requestBody);
        Set<String> okHttpHeadSet = builder.okHttpJsonHeadMap.keySet();

        log.append("\r\nurl:" + builder.url + "\r\n");
        //添加头
        if (okHttpHeadSet.size() > 0) {
            for (String name : okHttpHeadSet) {
                requestBuilder.addHeader(name, builder.okHttpJsonHeadMap.get(name));
                log.append(name + ":" + builder.okHttpJsonHeadMap.get(name) + "\r\n");
            }
        }
        Request request = requestBuilder.build();

        log.append("\r\nurl:" + builder.url + "\r\n");

        mCall = okHttpClient.newCall(request);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i(log +
                        "okPost" +
                        "网络访问错误" + e.getCause() +
                        "okPost" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okPost" +
                                "网络访问错误" + e.getCause() +
                                "okJsonPost" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Only the status code is checked; the body is handed over as-is.
                if (response.code() == 200) {
                    LogTool.i(log + "返回的josn数据是" + result);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, true, result);
                } else {
                    LogTool.i(log + "网络访问错误返回不是200" + response);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                }
            }
        });
    }

    /**
     * okhttp网络请求
     *
     * @param builder
     */
    private void okJsonPost(Builder builder) {
        StringBuilder log = new StringBuilder();
        MediaType mediaType = builder.mediaType;
        OkHttpClient okHttpClient = getInstance(builder);
        // mediaType was set to JSON by the constructor before this method runs. With no
        // setRequestJson call, the body is the empty string.
        RequestBody requestBody = RequestBody.create(mediaType, builder.requestJson);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.url);

        requestBuilder.post(requestBody);

        log.append("\r\nurl:" + builder.url + "\r\n" +
                "requestJson:" + builder.requestJson + "\r\n");

        Set<String> okHttpHeadSet = builder.okHttpJsonHeadMap.keySet();

        //添加头
        if (okHttpHeadSet.size() > 0) {
            for (String name : okHttpHeadSet) {
                requestBuilder.addHeader(name, builder.okHttpJsonHeadMap.get(name));
                log.append(name + ":" + builder.okHttpJsonHeadMap.get(name) + "\r\n");
            }
        }

        mCall = okHttpClient.newCall(requestBuilder.build());
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTool.i(log +
                        "okJsonPost" +
                        "网络访问错误" + e.getCause() +
                        "okJsonPost" +
                        "网络访问错误" + ":" +
                        e.getMessage());
                setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName,
                        false, "okJsonPost" +
                                "网络访问错误" + e.getCause() +
                                "okJsonPost" +
                                "网络访问错误" + ":" +
                                e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The JSON text is not parsed here; the view receives the raw body and the success
                // flag.
                if (response.code() != 200) {
                    LogTool.i(log + "网络访问错误返回不是200" + response);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, false, result);
                } else {
                    LogTool.i(log + "返回的josn数据是" + result);
                    setSendBean(builder.baseGetInfoFromNetWorkView, builder.cacheName, true, result);
                }

            }
        });
    }

    /**
     * Cancels only this instance's call. OkHttp then calls onFailure, so the view gets a failure
     * result, and a download in progress stops with downLoadFailed.
     */
    public void okhttpCancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }


    /**
     * Runs on an OkHttp callback thread. The result is packed into a bean and posted to the
     * Handler so the view is called on the Handler's thread.
     */
    private void setSendBean(BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView, String cacheName, boolean success, String result) {
        OkHttpBackInfoBean okHttpBackInfoBean = new OkHttpBackInfoBean();
        okHttpBackInfoBean.setCacheName(cacheName);
        okHttpBackInfoBean.setJsonString(result);
        okHttpBackInfoBean.setIsSuccess(success);
        okHttpBackInfoBean.setBaseGetInfoFromNetWorkView(baseGetInfoFromNetWorkView);
        Message message = new Message();
        message.obj = okHttpBackInfoBean;
        handler.sendMessage(message);
    }


    /**
     * 反馈数据
     *
     * @param okHttpBackInfoBean
     */
    private void backInformation(OkHttpBackInfoBean okHttpBackInfoBean) {
        // Runs on the Handler's thread. A null view, or an exception thrown by the view's own
        // callback, is caught and logged here rather than crashing that thread.
        BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView = okHttpBackInfoBean.getBaseGetInfoFromNetWorkView();
        String cacheName = okHttpBackInfoBean.getCacheName();
        String result = okHttpBackInfoBean.getJsonString();
        boolean success = okHttpBackInfoBean.getIsSuccess();
        try {
            baseGetInfoFromNetWorkView.getDataFromNetWork(cacheName, success, result);
        } catch (Exception e) {
            LogTool.i("反回信息出错:"
                    + e.getMessage()
                    + "反回信息出错:"
                    + e.getCause());
            e.printStackTrace();
        }
    }

}
