/*
 * Looks up the navigation setting for the configured hospital, a module code and a guide node
 * code, and hands the first matching GuideVo to a listener. queryNavigationSetting starts an
 * asynchronous post and returns at once. A successful reply goes to querySuccess, which either
 * shows a toast or forwards data.get(0) to mOnQueryGuideCallback, while a request error only shows
 * its message. The listener should be set before the reply arrives, since querySuccess reads the
 * field at that moment.
 */
package com.dallavan.operationsearch;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.opbaselib.framework.callback.LceCallback;
import com.dallavan.opbaselib.framework.mvc.lifecycle.Lifecycleable;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.operationsearch.model.GuideVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

import java.util.List;

public class GuideHelper {

    /**
     * Receives only the first result; while it is null, a non-empty reply is dropped without any
     * message.
     */
    private OnQueryGuideCallback mOnQueryGuideCallback;
    private LceCallback         lceCallback;
    private Lifecycleable       lifecycleable;


    public GuideHelper(Lifecycleable lifecycleable, LceCallback lceCallback) {
        this.lceCallback = lceCallback;
        this.lifecycleable = lifecycleable;
    }


    /**
     * 根据模块code和导航节点查询导航设置
     *
     * @param moduleCode 模块code
     * @param guidCode   导航节点code
     */
    public void queryNavigationSetting(final String moduleCode, final int guidCode) {

        // The hospital code is read from OpSearchConfig at call time, so the request uses
        // whichever organisation is configured when it is sent.
        HttpEnginer.newInstance().addUrl("navigation/queryNavigationSetting")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("moduleCode", moduleCode)
                .addParam("guideCode", guidCode)
                .postAsync(new ResultConverter<List<GuideVo>>() {
                })
                .subscribe(new BaseObserver<List<GuideVo>>() {

                    @Override
                    protected void onSuccess(List<GuideVo> data) {
                        querySuccess(data);

                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    private void querySuccess(List<GuideVo> data) {
        // A null or empty list is reported to the user with a long toast and never reaches the
        // listener.
        if (data == null || data.size() == 0) {
            ToastUtil.showLong("未查询到导航相关信息");
            return;
        }
        if (mOnQueryGuideCallback != null) {
            mOnQueryGuideCallback.querySuccess(data.get(0));
        }
    }


    public void setOnQueryGuideCallback(OnQueryGuideCallback onQueryGuideCallback) {
        mOnQueryGuideCallback = onQueryGuideCallback;
    }


    public interface OnQueryGuideCallback {
        void querySuccess(GuideVo guideVo);
    }
}
