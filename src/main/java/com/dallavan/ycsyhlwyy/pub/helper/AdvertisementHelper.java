/*
 * Fetches the banner list with bannerType 1 and keeps one local copy of the first banner's
 * picture. getAdvertisement posts the form request, and onSuccess uses the parsed list to decide
 * whether to delete the copy, skip, or download. downloadAdvertisementPic then runs on its own
 * thread, writes a temp file and renames it over the picture path. The preference keys
 * advertisementUrl and advertisementJson are written only after that rename succeeds, so a stored
 * URL is set only once a complete file is in place.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.network.NetworkTask;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告位图片帮助工具类
 */
public class AdvertisementHelper {
    public void getAdvertisement(RxAppCompatActivity activity) {
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/banner/bannerList")
                .addParameter("bannerType", 1)
                .onSuccess((code, msg, data) -> {
                    onSuccess(msg);
                })
                .post(activity);

    }

    /**
     * Only the first banner is cached. A null or empty list deletes the cached picture and forgets
     * its URL, so the same ad is downloaded again when it comes back.
     */
    private void onSuccess(String json) {
        List<BannerVo> bannerVos = JSON.parseArray(json, BannerVo.class);
        if (bannerVos == null || bannerVos.size() == 0) {
            File file = new File(LocalData.getAdvertisementPicPath());
            if (file.exists()) {
                file.delete();
            }
            SPTool.getInstance().put("advertisementUrl", "");
            return;
        }
        BannerVo bannerVo = bannerVos.get(0);
        if (TextUtils.isEmpty(bannerVo.bannerUrl)) {
            return;
        }
        // Comparing with the stored URL avoids a second download when the server returns the same
        // picture. An empty stored value, for example after the empty-list branch, always leads to
        // a download.
        String localBannerUrl = SPTool.getInstance().getString("advertisementUrl", null);
        if (!TextUtils.isEmpty(localBannerUrl)) {
            if (TextUtils.equals(localBannerUrl, bannerVo.bannerUrl)) {
                return;
            }
        }
        // The download blocks on network I/O, so it runs on a plain background thread, and nothing
        // reports completion back to the caller.
        new Thread(() -> downloadAdvertisementPic(bannerVo.bannerUrl, json)).start();
    }

    /**
     * 下载广告位图片
     *
     * @param picturePath 图片地址
     * @param json        广告接口返回的json
     */
    private void downloadAdvertisementPic(String picturePath, String json) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(picturePath)
                .build();

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // execute() is OkHttp's synchronous call, which is why this method has to run off the
            // main thread.
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            inputStream = responseBody.byteStream();
            // The finished file replaces the one at the same path that the empty-list branch deletes.
            File file = new File(LocalData.getAdvertisementPicPath());
            // The bytes go to a .tmp sibling first, so the picture path never holds a half-written
            // file. For example, for ad.jpg the data goes to ad.jpg.tmp.
            File tempFile = new File(file.getPath() + ".tmp");
            fileOutputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            responseBody.close();
            fileOutputStream.close();
            // If the rename fails, the preferences are left as they were, so the next fetch still
            // sees the old URL and tries again.
            if (!tempFile.renameTo(file)) {
                return;
            }
            SPTool.getInstance().put("advertisementUrl", picturePath);
            SPTool.getInstance().put("advertisementJson", json);

        } catch (IOException e) {
            // Any I/O failure leaves both preference keys unchanged, so a later fetch retries the
            // download.
            e.printStackTrace();
        } finally {
            // This block releases the streams when an exception stopped the copy early. On success
            // the output stream was already closed above.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
