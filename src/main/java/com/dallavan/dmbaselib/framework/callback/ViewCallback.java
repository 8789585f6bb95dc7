/*
 * Contract a screen implements to supply its layout id, set up its data and choose whether it
 * registers with EventBus.
 */
package com.dallavan.dmbaselib.framework.callback;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ViewCallback {

    // 获取当前页面布局文件ID
    public int getContentViewId(@Nullable Bundle savedInstanceState);

    // 初始化数据
    public void initData(@Nullable Bundle savedInstanceState);

    // 是否使用EventBus
    public boolean useEventBus();

}
