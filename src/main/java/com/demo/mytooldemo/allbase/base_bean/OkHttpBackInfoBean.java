/*
 * Mutable carrier that bundles the three values of BaseGetInfoFromNetWorkView.getDataFromNetWork
 * with the receiver meant to get them. The fields stay null or false until their setters run.
 */
package com.demo.mytooldemo.allbase.base_bean;

import com.demo.mytooldemo.allbase.base_network.BaseGetInfoFromNetWorkView;

/**
 * OkHttpTool 交给主线程的请求结果
 */
public class OkHttpBackInfoBean {

    private String cacheName;
    private String jsonString;
    private boolean isSuccess;
    private BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * The receiver is kept by reference, so holding this bean also keeps that receiver reachable.
     */
    public BaseGetInfoFromNetWorkView getBaseGetInfoFromNetWorkView() {
        return baseGetInfoFromNetWorkView;
    }

    public void setBaseGetInfoFromNetWorkView(BaseGetInfoFromNetWorkView baseGetInfoFromNetWorkView) {
        this.baseGetInfoFromNetWorkView = baseGetInfoFromNetWorkView;
    }
}
