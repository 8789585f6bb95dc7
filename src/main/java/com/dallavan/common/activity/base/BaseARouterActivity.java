package com.dallavan.common.activity.base;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.load.LoadViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类：注入ARouter参数(@Autowired)，接收EventBus的Event
 */
public abstract class BaseARouterActivity extends BaseLoadingActivity {

    protected LoadViewHelper mLoadViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类onCreate中即可使用@Autowired字段
        ARouter.getInstance().inject(this);
    }

    /**
     * 子类重写以处理Event，重写的方法无需再加@Subscribe
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }
}
