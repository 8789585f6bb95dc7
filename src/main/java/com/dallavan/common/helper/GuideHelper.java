/*
 * Fetches the navigation setting for a module and guide code within the logged-in user's hospital.
 * queryNavigationSetting posts JSON through one NetworkTask that the helper reuses, and can show a
 * loading dialog whose cancel stops that task. The reply data is parsed as a GuideVo list, and
 * only the first entry goes to the callback. A failed request shows nothing and calls no callback.
 */
package com.dallavan.common.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 导航
 */
public class GuideHelper {

    private BaseLoadingActivity mActivity;

    /**
     * Created once in each constructor and reused for every query, so its cancel stops whichever
     * request is running.
     */
    private NetworkTask mNetworkTask;

    private OnQueryGuideCallback mOnQueryGuideCallback;

    //是否显示加载框
    private boolean showLoadingDialog;

    /**
     * When showLoadingDialog is true, a loading dialog covers each query and is dismissed in
     * onFinish.
     */
    public GuideHelper(BaseLoadingActivity activity, boolean showLoadingDialog) {
        this.mActivity = activity;
        this.showLoadingDialog = showLoadingDialog;
        mNetworkTask = new NetworkTask();
    }

    public GuideHelper(BaseLoadingActivity activity) {
        this.mActivity = activity;
        this.showLoadingDialog = false;
        mNetworkTask = new NetworkTask();
    }

    /**
     * 查询导航设置
     *
     * @param moduleCode 模块编码
     * @param guideCode  导航编码
     */
    public void queryNavigationSetting(String moduleCode, int guideCode) {
        if (showLoadingDialog) {
            mActivity.showLoadingDialog(() -> mNetworkTask.cancel());
        }
        mNetworkTask.setUrl("navigation/queryNavigationSetting")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("moduleCode", moduleCode)
                .addParameter("guideCode", guideCode)
                .onSuccess((msg, data, response) -> {
                    querySuccess(data);
                })
                .onFail((code, message) -> {

                })
                .onFinish(() -> {
                    if (showLoadingDialog) {
                        mActivity.dismissLoadingDialog();
                    }
                })
                .post(mActivity);
    }

    private void querySuccess(String data) {
        // With several entries, only the first is used; with none, the user gets a toast instead.
        List<GuideVo> guideVos = JSON.parseArray(data, GuideVo.class);
        if (guideVos == null || guideVos.size() == 0) {
            ToastUtil.showLong("未查询到导航相关信息");
            return;
        }
        // Without a callback set, a successful result is parsed and then dropped.
        if (mOnQueryGuideCallback != null) {
            mOnQueryGuideCallback.querySuccess(guideVos.get(0));
        }
    }

    public void setOnQueryGuideCallback(OnQueryGuideCallback callback) {
        this.mOnQueryGuideCallback = callback;
    }

    public interface OnQueryGuideCallback {
        void querySuccess(GuideVo guideVo);
    }

}
