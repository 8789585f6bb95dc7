/*
 * Turns a raw JSON response into a value of type T by first reading it as BaseHttpResultVo and
 * then branching on its code. Code 200 parses the data field into T. Codes -500, -99 and -98 post
 * an app-wide EventBus event with a localized message and return null, and -500 also clears local
 * data. Code -4 and every unlisted code throw ConvertException, so the caller sees a failure.
 */
package com.dallavan.common.http;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.http.converter.IConverter;
import com.dallavan.http.exception.ConvertException;
import com.dallavan.http.utils.ClassUtil;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class HttpResultConverter<T> implements IConverter<T> {

    @Override
    public T convert(String jsonResult) throws ConvertException {
        if (jsonResult == null) {
            return null;
        }
        BaseHttpResultVo result = JSON.parseObject(jsonResult, BaseHttpResultVo.class);
        if (result == null) {
            return null;
        }
        switch (result.code) {
            case 200:
                if (result.data != null) {
                    // ClassUtil supplies the Type that fastjson uses for the data string, looked
                    // up from this converter instance with index 0.
                    Type type = ClassUtil.getSuperclassTypeParameter(this, 0);
                    T t = JSON.parseObject(result.data, type);
                    return t;
                }
                return null;
            case -500:
                EventBus.getDefault().post(new Event<>("SSOLoginEvent", ResUtil.getStr(R.string.common_account_conflict)));
                LocalData.clearLocalData();
                // The session codes break out of the switch instead of throwing, so the request
                // ends with a null result after the event is posted.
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
