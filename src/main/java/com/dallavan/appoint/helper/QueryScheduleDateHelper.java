/*
 * Fetches the schedule-cycle dates for the logged-in user's hospital and the chosen outpatient
 * area, and parses the JSON array into DateVo objects. The shared instance reuses one NetworkTask
 * and keeps the area and listeners between calls. Each result goes to exactly one of three
 * optional listeners: success for a non-empty list, empty for a null or empty list, and fail for
 * request errors. The finish listener is wired separately. Unlike the doctor query, this class
 * shows no toast, so callers must display the fail message themselves.
 */
package com.dallavan.appoint.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 查询排班周期的帮助类
 *
 * <p>
 * 注意：
 * 1.单例模式
 * 2.cancel() 用于取消正在进行的请求
 *
 */
public class QueryScheduleDateHelper {

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static QueryScheduleDateHelper instance;
    private HospAreaVo mHospAreaVo;
    private boolean mIsCloud;
    private NetworkTask mNetworkTask;
    private OnQuerySuccessListener mOnQuerySuccessListener;
    private OnQueryFailListener mOnQueryFailListener;
    private OnQueryEmptyListener mOnQueryEmptyListener;
    private OnQueryFinishListener mOnQueryFinishListener;

    public static QueryScheduleDateHelper getInstance() {
        if (instance == null) {
            instance = new QueryScheduleDateHelper();
        }
        return instance;
    }

    private QueryScheduleDateHelper() {
        mNetworkTask = new NetworkTask();
    }

    public QueryScheduleDateHelper setCloud(boolean cloud) {
        mIsCloud = cloud;
        return this;
    }

    public QueryScheduleDateHelper setHospAreaVo(HospAreaVo hospAreaVo) {
        mHospAreaVo = hospAreaVo;
        return this;
    }

    /**
     * tag is passed through to post(). A null area sends "" as outpatientType. When an area is
     * set, its code is sent, as in the other appointment queries.
     */
    public <T> void queryScheduleDate(T tag) {
        // Both a missing area and an area whose code is null fall back to "".
        String areaCode = "";
        if (mHospAreaVo != null) {
            if (mHospAreaVo.code != null) {
                areaCode = mHospAreaVo.code;
            }
        }
        // The hospital code comes from the stored login user, so a user must be logged in before
        // this is called.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listScheduleCycle")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("outpatientType", areaCode)
                .onSuccess((code, data, message) -> {
                    // A null or empty parse result goes to the empty listener, not the fail
                    // listener, so callers can tell "no dates" apart from "request failed".
                    List<DateVo> dateVoList = JSON.parseArray(data, DateVo.class);
                    if (dateVoList != null && dateVoList.size() > 0) {
                        if (mOnQuerySuccessListener != null) {
                            mOnQuerySuccessListener.querySuccess(dateVoList);
                        }
                    } else {
                        if (mOnQueryEmptyListener != null) {
                            mOnQueryEmptyListener.queryEmpty();
                        }
                    }
                })
                .onFail((code, message) -> {
                    // The server message is passed through as-is. No toast is shown here.
                    if (mOnQueryFailListener != null) {
                        mOnQueryFailListener.queryFail(message);
                    }
                })
                .onFinish(() -> {
                    if (mOnQueryFinishListener != null) {
                        mOnQueryFinishListener.queryFinish();
                    }
                }).post(tag);
    }

    public QueryScheduleDateHelper setOnQuerySuccessListener(OnQuerySuccessListener onQuerySuccessListener) {
        mOnQuerySuccessListener = onQuerySuccessListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryFailListener(OnQueryFailListener onQueryFailListener) {
        mOnQueryFailListener = onQueryFailListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryEmptyListener(OnQueryEmptyListener onQueryEmptyListener) {
        mOnQueryEmptyListener = onQueryEmptyListener;
        return this;
    }

    public QueryScheduleDateHelper setOnQueryFinishListener(OnQueryFinishListener onQueryFinishListener) {
        mOnQueryFinishListener = onQueryFinishListener;
        return this;
    }

    /**
     * Cancels the one shared task, which may belong to another caller's request.
     */
    public void cancel() {
        mNetworkTask.cancel();
    }

    public interface OnQuerySuccessListener {
        void querySuccess(List<DateVo> dateVoList);
    }

    public interface OnQueryFailListener {
        void queryFail(String msg);
    }

    public interface OnQueryEmptyListener {
        void queryEmpty();
    }

    public interface OnQueryFinishListener {
        void queryFinish();
    }
}
