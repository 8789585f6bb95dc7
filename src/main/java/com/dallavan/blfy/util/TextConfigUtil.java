/*
 * Fetches a configured text by code from the server and shows it in a WebView or a TextView.
 * getTextConfig sends the module id, hospital code and text code through one shared network task,
 * parses the response body into a TextConfigVo and hands it to a callback. cancel stops that task,
 * and the two display methods render the text's content as HTML.
 */
package com.dallavan.blfy.util;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.network.NetworkTask;

public class TextConfigUtil {
    /**
     * Created on the first fetch and reused afterwards, so cancel before any fetch does nothing.
     */
    private static NetworkTask mNetworkTask;

    /**
     * 获取文案配置
     */
    public static void getTextConfig(BlfyBaseActivity activity, String code, TextConfigCallback callback) {
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // JKCS projects go through a generic endpoint with the service and method named in
        // headers; other project types call the API path directly.
        mNetworkTask.setUrl(activity.isJkcsProject() ? "*.jsonRequest" : "api/auth/sysCopywriting/getSysCopywriting");
        if (activity.isJkcsProject()) {
            mNetworkTask
                    .addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "SysCopywritingService");
        }
        mNetworkTask.addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("code", code)
                .onSuccess((code1, body, message) -> {
                    TextConfigVo configVo = JSON.parseObject(body, TextConfigVo.class);
                    // A body that parses to null is reported through failed with an empty message
                    // instead of success.
                    if (configVo != null) {
                        if (callback != null) {
                            callback.success(configVo);
                        }
                    } else {
                        if (callback != null) {
                            callback.failed("");
                        }
                    }
                })
                .onFail((code1, message) -> {
                    // A null callback is allowed; the result is then dropped.
                    if (callback != null) {
                        callback.failed(message);
                    }
                })
                .post(activity);
    }

    public interface TextConfigCallback {
        /**
         * 获取成功
         *
         * @param configVo
         */
        void success(TextConfigVo configVo);

        /**
         * 获取失败
         *
         * @param message
         */
        void failed(String message);
    }

    /**
     * 取消网络访问任务
     */
    public static void cancel() {
        if (mNetworkTask != null) {
            mNetworkTask.cancel();
        }
    }

    /**
     * WebView加载文本
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setData(WebView webView, TextConfigVo configVo) {
        webView.getSettings().setJavaScriptEnabled(true); // 设置js加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Null base and history URLs are passed, and the content is loaded as UTF-8 HTML with
        // caching turned off above, so each load renders fresh content.
        webView.loadDataWithBaseURL(null, configVo.content, "text/html", "UTF-8", null); // 加载到webview组件
    }

    /**
     * textview加载文本
     */
    public static void setHtmlText(TextView textView, TextConfigVo configVo) {
        // Null or empty content leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(configVo.content)) {
            textView.setText(Html.fromHtml(configVo.content));
        }
    }
}
