/*
 * Activity base that, after the base activity's onCreate, has ARouter fill this activity's
 * @Autowired fields from the launching intent.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;

/**
 * Activity基类：注入ARouter参数(@Autowired)；EventBus的Event由BaseLoadingActivity.onEventBus接收
 */
public abstract class BaseARouterActivity extends BaseLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类onCreate中即可使用@Autowired字段
        ARouter.getInstance().inject(this);
    }
}
