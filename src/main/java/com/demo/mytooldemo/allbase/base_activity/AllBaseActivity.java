/*
 * Base Activity that registers with the default EventBus for its lifetime. It forwards every
 * posted BaseSendReceiveBean to receiveEventMsg on the main thread, so subclasses filter the
 * events they need.
 */
package com.demo.mytooldemo.allbase.base_activity;

import android.app.Activity;
import android.os.Bundle;

import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类：在界面存在期间接收 EventBusTool 发送的通知
 */
public class AllBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate, so a
        // destroyed Activity gets no further events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseSendReceiveBean sendReceiveBean) {
        receiveEventMsg(sendReceiveBean);
    }

    /**
     * 子类处理收到的通知
     */
    protected void receiveEventMsg(BaseSendReceiveBean sendReceiveBean) {
    }
}
