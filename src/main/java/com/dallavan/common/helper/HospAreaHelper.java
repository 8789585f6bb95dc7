/*
 * Loads the hospital-area list and hands it to one listener. getInstance lazily creates a single
 * shared helper, so the listener set through setOnQueryHospAreaSuccessListener serves every
 * caller, and the last one set wins. Each query uses its own NetworkTask, and the caller's
 * activity shows the loading dialog. The reply's "hosptialInfo" value may hold an array or a
 * single object, and both become a list. Every empty or unreadable case shows the same no-data
 * toast.
 */
package com.dallavan.common.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 院区查询帮助类
 */
public class HospAreaHelper {

    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static HospAreaHelper instance;

    private OnQueryHospAreaSuccessListener mOnQueryHospAreaSuccessListener;

    public static HospAreaHelper getInstance() {
        if (instance == null) {
            instance = new HospAreaHelper();
        }
        return instance;
    }

    private HospAreaHelper() {
    }

    public void queryHospAreaList(BaseLoadingActivity activity) {
        // A new task for each call, so the loading dialog's cancel stops only this request.
        NetworkTask networkTask = new NetworkTask();
        activity.showLoadingDialog(networkTask::cancel);
        networkTask.setUrl("news/getHosptialInfo")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .onSuccess((msg, data, response) -> queryHospAreaSuccess(data))
                .onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(activity::dismissLoadingDialog)
                .post(activity);
    }

    private void queryHospAreaSuccess(String data) {
        // Null data never reaches the JSONObject parser; the user gets the no-data toast instead.
        if (data == null) {
            ToastUtil.showShort("未查询到院区数据");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException when the key is absent. The catch below handles it
            // with a toast, and no callback follows.
            String hosptialInfo = jsonObject.getString("hosptialInfo");
            if (TextUtils.isEmpty(hosptialInfo)) {
                ToastUtil.showShort("未查询到院区数据");
                return;
            }
            List<HospAreaVo> hospAreaVos;
            // The first character picks the shape. For example, "[{…},{…}]" parses as an array
            // into a list of two, and "{…}" parses as one object and is wrapped in a list of one.
            // The listener therefore always gets a non-empty list.
            if (hosptialInfo.startsWith("[")) {
                hospAreaVos = JSON.parseArray(hosptialInfo, HospAreaVo.class);
                if (hospAreaVos == null || hospAreaVos.size() == 0) {
                    ToastUtil.showShort("未查询到院区数据");
                    return;
                }
            } else {
                HospAreaVo hospAreaVo = JSON.parseObject(hosptialInfo, HospAreaVo.class);
                if (hospAreaVo == null) {
                    ToastUtil.showShort("未查询到院区数据");
                    return;
                }
                hospAreaVos = new ArrayList<>();
                hospAreaVos.add(hospAreaVo);
            }
            // Without a listener, the parsed list is dropped.
            if (mOnQueryHospAreaSuccessListener != null) {
                mOnQueryHospAreaSuccessListener.querySuccess(hospAreaVos);
            }
        } catch (JSONException e) {
            // Malformed data is logged and the user sees the no-data message.
            e.printStackTrace();
            ToastUtil.showShort("未查询到院区数据");
        }
    }

    public interface OnQueryHospAreaSuccessListener {
        void querySuccess(List<HospAreaVo> hospAreaVos);
    }

    /**
     * Returns the helper so the call can be chained to queryHospAreaList; it replaces any listener
     * set before.
     */
    public HospAreaHelper setOnQueryHospAreaSuccessListener(OnQueryHospAreaSuccessListener onQueryHospAreaSuccessListener) {
        mOnQueryHospAreaSuccessListener = onQueryHospAreaSuccessListener;
        return this;
    }

}
