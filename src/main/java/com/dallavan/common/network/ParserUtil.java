/*
 * Turns a raw server reply into a ResultVo and, as a side effect, posts session events for some
 * codes. It returns null for empty input or unparseable JSON. Any other reply, including the
 * session-error ones, yields a ResultVo, so the caller still sees the code.
 */
package com.dallavan.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 解析服务器返回的json，格式为{code, data, msg|message, properties}
 */
class ParserUtil {

    /**
     * @return 解析结果，json为空或解析失败时返回null
     */
    static ResultVo parser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (object == null) {
            return null;
        }
        ResultVo vo = new ResultVo();
        // getIntValue gives 0 when code is absent, so a reply without a code reads as 0.
        vo.code = object.getIntValue("code");
        vo.data = object.getString("data");
        // Prefers msg even when its value is null; message is read only when the msg key is
        // missing.
        vo.msg = object.containsKey("msg") ? object.getString("msg") : object.getString("message");
        vo.properties = object.getString("properties");
        // 与HttpResultConverter相同：-500被其他设备登录，-99需重新登录，-98需修改密码
        switch (vo.code) {
            case -500:
                EventBus.getDefault().post(new Event<>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_conflict)));
                // Only -500 clears local data; -99 and -98 just post an event and still return the
                // parsed result.
                LocalData.clearLocalData();
                break;
            case -99:
                EventBus.getDefault().post(new Event<>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_need_relogin)));
                break;
            case -98:
                EventBus.getDefault().post(new Event<>("CommonModifyPassWordEvent", ResUtil.getStr(R.string.common_account_need_modify_password)));
                break;
        }
        return vo;
    }
}
