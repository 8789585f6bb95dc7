/*
 * Fetches guide settings by posting the organisation code, a module code and a guide code to a
 * navigation endpoint, then hands the first returned guide to a registered callback. The request
 * runs on an IO thread and its result is handled on the Android main thread. The callback field is
 * read only when the response arrives, so it must be set before then to receive anything.
 */
package com.dallavan.checkappointment;

import com.dallavan.checkappointment.model.GuideVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 查询指引配置
 *
 */
public class GuideHelper {
    /**
     * The only receiver of results; while null, successful responses are dropped.
     */
    private OnQueryGuideCallback mOnQueryGuideCallback;

    public GuideHelper() {

    }

    public void queryNavigationSetting(String moduleCode, int guideCode) {
        HttpEnginer.newInstance().addUrl("navigation/queryNavigationSetting")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("moduleCode", moduleCode)
                .addParam("guideCode", guideCode)
                .post(new ResultConverter<List<GuideVo>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GuideVo>>() {
                    @Override
                    protected void onSuccess(List<GuideVo> t) {
                        querySuccess(t);
                    }

                    @Override
                    public void onError(ApiException ex) {

                    }
                });
    }

    private void querySuccess(List<GuideVo> list) {
        // A null or empty list returns without notifying; otherwise only index 0 is delivered, so
        // a response of three guides reports just the first.
        if (list == null || list.size() == 0)
            return;
        if (mOnQueryGuideCallback != null) {
            mOnQueryGuideCallback.querySuccess(list.get(0));
        }
    }

    public void setOnQueryGuideCallback(OnQueryGuideCallback callback) {
        mOnQueryGuideCallback = callback;
    }

    public interface OnQueryGuideCallback {
        void querySuccess(GuideVo guideVo);
    }

}
