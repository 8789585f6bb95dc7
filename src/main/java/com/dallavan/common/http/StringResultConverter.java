/*
 * Handles codes the same way as the generic JSON converter, but for code 200 it returns the data
 * field as raw text and never parses it. The session codes post an EventBus event and yield null,
 * while -4 and all unlisted codes throw ConvertException.
 */
package com.dallavan.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.exception.ConvertException;

import org.greenrobot.eventbus.EventBus;

public class StringResultConverter implements IConverter<String> {
    @Override
    public String convert(String jsonResult) throws ConvertException {
        if (jsonResult == null) {
            return null;
        }
        BaseHttpResultVo result = JSON.parseObject(jsonResult, BaseHttpResultVo.class);
        if (result == null) {
            return null;
        }
        switch (result.code) {
            case 200:
                // A null or empty data on success becomes "OK", so success never yields null or ""
                // here and callers can tell it apart from the null returned for session codes.
                return TextUtils.isEmpty(result.data) ? "OK" : result.data;
            case -500:
                EventBus.getDefault().post(new Event<>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_conflict)));
                // Local data is cleared only for -500, after the event is posted; -99 and -98
                // leave it in place.
                LocalData.clearLocalData();
                break;
            case -99:
                EventBus.getDefault().post(new Event<>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_need_relogin)));
                break;
            case -98:
                EventBus.getDefault().post(new Event<>("CommonModifyPassWordEvent", ResUtil.getStr(R.string.common_account_need_modify_password)));
                break;

            case -4:
                throw new ConvertException("校验不通过");
            default:
                throw new ConvertException(result.message);
        }
        return null;
    }
}
