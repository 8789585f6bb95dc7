package com.dallavan.ycsyhlwyy.pub.testing;

import com.dallavan.ycsyhlwyy.pub.AppApplication;
import com.demo.mytooldemo.allbase.application.MyApplication;
import com.demo.mytooldemo.allbase.tool.SPTool;

import server.HospitalServer;

/**
 * The app as the tests start it: the stand-in hospital server runs on this machine, and the app's
 * server setting (`baseHttpUrl`, what MyFragment's switch writes) points at it before start-up.
 */
public class TestApp extends AppApplication {

    private static HospitalServer server;

    public static synchronized HospitalServer server() {
        if (server == null) {
            server = HospitalServer.start(0);
        }
        return server;
    }

    @Override
    public void onCreate() {
        MyApplication.context = this;
        SPTool.getInstance().put("baseHttpUrl", server().baseUrl());
        super.onCreate();
    }
}
