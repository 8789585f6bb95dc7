/*
 * Checks an ID number against the server and reports the outcome as EventBus events whose titles
 * start with the distinguish prefix. When a dialog's confirm event with the same prefix arrives,
 * it opens the authentication screen. The instance registers itself on EventBus in the
 * constructor, so onDestroy must be called to unregister it and cancel the pending request. Name
 * and ID number are set through the setters before use and are forwarded to the screen.
 */
package com.dallavan.common.method;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.network.NetworkTask;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.EventBusTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：身份认证，按鉴别标题发出认证成功、失败的事件，收到对话框确定事件时跳转到身份认证Activity
 */
public class AuthenticationMethod {
    private final Context context;
    private String distinguish = "身份证认证";//区分此工具类用于哪个地方，发出和接收的事件标题都以它为前缀，如：认证成功为distinguish+"认证成功"，对话框确定为distinguish+"对话框点击确定按钮"
    private final NetworkTask mGetAuthenticationByIccardTask;
    private String name;//姓名
    private String idCard;//身份证号

    /**
     * 参数：context：任意上下文对象
     */
    public AuthenticationMethod(Context context) {
        this.context = context;
        mGetAuthenticationByIccardTask = new NetworkTask();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * 功能：按身份证号向服务器校验用户，认证成功发成功事件，认证失败发失败事件
     */
    public void getAuthenticationByIccard(String reason) {

        // Only null is rejected here; an empty string set through setIdCard is still sent to the
        // server.
        if (idCard == null) {
            ToastUtil.showShort("身份证不能为空");
            return;
        }

        mGetAuthenticationByIccardTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("checkUser")
                .addParameter("idNumber",idCard)
                .onSuccess((msg, data, extra) -> {
                    new EventBusTool.Builder()
                            .setDistinguishTitle(distinguish+"认证成功")
                            .send();
                })
                .onFail((code, message) -> {
                    new EventBusTool.Builder()
                            .setDistinguishTitle(distinguish+"认证失败")
                            .send();
                })
                .post(this);



    }

    /**
     * Changes the prefix both for the events posted and for the confirm title matched in onEvent,
     * because both read this field at the time they run.
     */
    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean message) {
        String distinguishTitle = message.getDistinguishTitle();
        String title = distinguishTitle == null ? "" : distinguishTitle;
        // The suffix must match exactly the title DialogMethod posts for its confirm button, so a
        // dialog shown with the same prefix drives this navigation. A null title is mapped to ""
        // first so that equals is never called on null.
        if (title.equals(distinguish+"对话框点击确定按扭")) {
            ARouter.getInstance().build("/app/AuthenticationActivity")
                    .withString("distinguish", distinguish)
                    .withString("name", name)
                    .withString("idCard", idCard)
                    .navigation();
        }
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mGetAuthenticationByIccardTask != null) mGetAuthenticationByIccardTask.cancel();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
