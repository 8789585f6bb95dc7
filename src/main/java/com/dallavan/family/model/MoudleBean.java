/*
 * Holds the SDK's action code and sign number as strings, exposed through plain getters.
 */
package com.dallavan.family.model;

/**
 * 电子社保卡SDK回调结果：actionType 001签发，003解绑，011人脸识别通过
 */
public class MoudleBean {
    public String actionType;
    public String signNo;

    public String getActionType() {
        return actionType;
    }

    public String getSignNo() {
        return signNo;
    }
}
