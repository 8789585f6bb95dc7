/*
 * A single shared instance posts a doctor-list request for one department through one reused
 * NetworkTask. It parses the JSON array into DocVo objects and reports the outcome through
 * optional success, fail and finish listeners. Listeners and the area are stored on the shared
 * instance, so each caller's setters replace those of the previous caller. setHospAreaVo() must be
 * called before queryDocs(), because the area code is read directly while the request is built.
 */
package com.dallavan.appoint.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 查询排班医生的帮助类
 *
 * <p>
 * 注意：
 * 1.单例模式
 * 2.cancel() 用于取消正在进行的请求
 *
 */
public class QueryDocsHelper {

    private HospAreaVo mHospAreaVo;
    private NetworkTask mNetworkTask;
    private OnQuerySuccessListener mOnQuerySuccessListener;
    private OnQueryFailListener mOnQueryFailListener;
    private OnQueryFinishListener mOnQueryFinishListener;

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static QueryDocsHelper instance;

    public static QueryDocsHelper getInstance() {
        if (instance == null) {
            instance = new QueryDocsHelper();
        }
        return instance;
    }

    private QueryDocsHelper() {
        mNetworkTask = new NetworkTask();
    }

    public void queryDocs(BaseActivity activity, String deptCode, boolean isCloud) {
        // The hospital code is fixed at "1". The schedule date and doctor code are sent empty and
        // doctorType is sent as 0. A null mHospAreaVo raises a NullPointerException here, before
        // anything is posted.
        mNetworkTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listDoctor")
                .addParameter("hospitalCode", "1")
                .addParameter("departmentCode", deptCode)
                .addParameter("scheduleDate", "")
                .addParameter("doctorCode", "")
                .addParameter("doctorType", 0)
                .addParameter("outpatientType", mHospAreaVo.code)
                .onSuccess((code, data, message) -> {
                    List<DocVo> docVoList = JSON.parseArray(data, DocVo.class);
                    // A null or empty list is treated as a failure. The fail listener is called
                    // and a toast says no schedule data was found. So queryFail() fires both for
                    // empty data and for request errors.
                    if (docVoList != null && docVoList.size() > 0) {
                        if (mOnQuerySuccessListener != null) {
                            mOnQuerySuccessListener.querySuccess(docVoList);
                        }
                    } else {
                        if (mOnQueryFailListener != null) {
                            mOnQueryFailListener.queryFail();
                        }
                        ToastUtil.showLong("未查询到该医生的排班数据");
                    }
                })
                .onFail((code, message) -> {
                    // The server's message is shown as a toast before the fail listener is told.
                    ToastUtil.showLong(message);
                    if (mOnQueryFailListener != null) {
                        mOnQueryFailListener.queryFail();
                    }
                })
                .onFinish(() -> {
                    if (mOnQueryFinishListener != null) {
                        mOnQueryFinishListener.queryFinish();
                    }
                })
                .post(activity);
    }

    /**
     * Cancels the one shared task, whichever caller started the current request.
     */
    public void cancel() {
        mNetworkTask.cancel();
    }

    public QueryDocsHelper setHospAreaVo(HospAreaVo hospAreaVo) {
        mHospAreaVo = hospAreaVo;
        return this;
    }

    public QueryDocsHelper setOnQuerySuccessListener(OnQuerySuccessListener onQuerySuccessListener) {
        mOnQuerySuccessListener = onQuerySuccessListener;
        return this;
    }

    public QueryDocsHelper setOnQueryFailListener(OnQueryFailListener onQueryFailListener) {
        mOnQueryFailListener = onQueryFailListener;
        return this;
    }

    public QueryDocsHelper setOnQueryFinishListener(OnQueryFinishListener onQueryFinishListener) {
        mOnQueryFinishListener = onQueryFinishListener;
        return this;
    }

    public interface OnQuerySuccessListener {
        void querySuccess(List<DocVo> docVoList);
    }

    public interface OnQueryFailListener {
        void queryFail();
    }

    public interface OnQueryFinishListener {
        void queryFinish();
    }
}
