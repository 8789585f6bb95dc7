/*
 * Contract a screen implements to supply its layout id, load its data, and say whether it
 * subscribes to the event bus.
 */
package com.dallavan.opbaselib.framework.callback;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ViewCallback {
    /**
     * 获取视图id
     */
    public int getContentViewId(@Nullable Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public void initData(@Nullable Bundle savedInstanceState);

    /**
     * 是否使用eventbus
     */
    public boolean useEventBus();
}
