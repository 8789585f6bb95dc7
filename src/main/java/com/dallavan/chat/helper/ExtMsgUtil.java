/*
 * Reads and writes message extension attributes. getExtVo converts a message's whole attribute map
 * into ExtVo through fastjson. processChatMsgAttribute shows a sender's name and avatar from the
 * JSON stored under one key. setMessageAttributes writes the current account, a patient name and
 * the login user's header into userInfo.
 */
package com.dallavan.chat.helper;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dallavan.chat.R;
import com.dallavan.chat.model.ext.ExtUserInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.LocalData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息扩展字段：扩展内容（ExtVo）以各字段存于消息属性，发送者信息存于属性userInfo
 */
public class ExtMsgUtil {

    /**
     * @return 消息的扩展内容，没有displayStyle属性（普通消息）时为null
     */
    public static ExtVo getExtVo(EMMessage message) {
        if (!message.ext().containsKey("displayStyle")) return null;
        // The attribute map goes through org.json to a JSON string, and fastjson then maps that
        // string onto ExtVo, so attribute keys are matched against ExtVo's fields.
        return JSON.parseObject(new JSONObject(message.ext()).toString(), ExtVo.class);
    }

    /**
     * 显示发送者的头像和昵称，没有该属性时显示发送者账号
     */
    public static void processChatMsgAttribute(String key, EMMessage message, EaseImageView imageView, TextView textView) {
        Object attribute = message.ext().get(key);
        // The stored value's toString must be JSON text; a JSONObject set by setMessageAttributes
        // satisfies this.
        ExtUserInfoVo userInfo = attribute == null ? null : JSON.parseObject(attribute.toString(), ExtUserInfoVo.class);
        String nickName = userInfo == null ? null : userInfo.nickName;
        // An empty or missing nickname falls back to the sender account.
        textView.setText(TextUtils.isEmpty(nickName) ? message.getFrom() : nickName);
        // A null URL ends in the error drawable, which here is the same default header as the
        // placeholder.
        Glide.with(imageView.getContext())
                .load(userInfo == null ? null : userInfo.headerUrl)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_doc_header_default).error(R.drawable.common_doc_header_default))
                .into(imageView);
    }

    /**
     * 给发出的消息加上发送者信息（聊天账号、就诊人姓名、头像）
     */
    public static void setMessageAttributes(EMMessage message, String patientName) {
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName", EMClient.getInstance().getCurrentUser());
            userInfo.put("nickName", patientName);
            userInfo.put("headerUrl", LocalData.getLoginUser().header);
            message.setAttribute("userInfo", userInfo);
        } catch (JSONException ignored) {
            // put只在键为null时抛出
        }
    }
}
