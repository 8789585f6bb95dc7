/*
 * Opens the remote service home page inside the inherited web activity by supplying its address.
 */
package com.dallavan.remoteservice.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;

/**
 * 远程服务首页：远程服务的页面是H5，其app://链接只有RemoteServiceWebActivity处理，
 * 故首页就是在其中打开的在线咨询页
 */
@Route(path = "/remoteservice/RemoteServiceHomeActivity")
public class RemoteServiceHomeActivity extends RemoteServiceHandlerWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The url extra is set before super.onCreate runs, and it replaces any url the launching
        // intent carried.
        getIntent().putExtra("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getZXZXPath());
        super.onCreate(savedInstanceState);
    }
}
