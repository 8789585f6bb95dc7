/*
 * Builds H5 page addresses by appending URL-encoded query parameters. Every page except the FAQ
 * one carries token, sn, a fixed utype=1 and a hospital code. Token and sn come from SPTool. The
 * hospital code comes from the logged-in user unless the caller passes one.
 */
package com.dallavan.common.util;

import android.content.Context;
import android.net.Uri;

import com.dallavan.common.LocalData;
import com.demo.mytooldemo.allbase.tool.SPTool;

/**
 * H5页面地址及公共参数。getXxxPath返回以"/#/"开头的路径，需拼在服务器地址之后；
 * 其余方法返回完整地址
 */
public class H5ParamsUtil {

    /**
     * @return 公共参数，如 token=xx&sn=xx&utype=1&hospitalCode=xx
     */
    public static String getCommonParams() {
        return getCommonParams(LocalData.getLoginUser().getHospitalCode());
    }

    private static String getCommonParams(String hospitalCode) {
        return "token=" + encode(SPTool.getInstance().getString("token"))
                + "&sn=" + encode(SPTool.getInstance().getString("sn"))
                + "&utype=1&hospitalCode=" + encode(hospitalCode);
    }

    private static String encode(String value) {
        // A null value becomes empty, so a missing token yields "token=&sn=...". Uri.encode
        // escapes & and = and spaces, so a value cannot split the query.
        return Uri.encode(value == null ? "" : value);
    }

    //意见反馈
    public static String getFeedbackPath(Context context) {
        // Appends the login mobile from LocalData after the common parameters.
        return "/#/feedback?" + getCommonParams() + "&mobile=" + encode(LocalData.getLoginMobile());
    }

    //用药提醒
    public static String getYYTXPath() {
        return "/#/medicationRemind?" + getCommonParams();
    }

    //复诊配药
    public static String getFZPYPath() {
        return "/#/revisitDrug?" + getCommonParams();
    }

    //在线咨询
    public static String getZXZXPath() {
        return "/#/queryOnline/index?" + getCommonParams();
    }

    //问卷调查
    public static String getQuestionnairePath() {
        return "/#/questionnaire?" + getCommonParams();
    }

    //病历复印常见问题
    public static String getBlfyCommonQuestionsPath() {
        // Has no query string, so this page receives no token or hospital code.
        return "/#/medicalRecord/faq";
    }

    /**
     * 处方详情路径
     *
     * @param type 1门诊缴费，2远程服务
     */
    public static String getPrescriptionUrl(String hospitalCode, String emergencyNumber, String feeNo, String type) {
        // Puts the passed hospitalCode into the common parameters instead of the login user's. The
        // three extra values are encoded like the rest.
        return "/#/prescription?" + getCommonParams(hospitalCode) + "&emergencyNumber=" + encode(emergencyNumber)
                + "&feeNo=" + encode(feeNo) + "&type=" + encode(type);
    }

    //问诊处方详情
    public static String getPrescriptionDetailUrl(String consultId, String consultType) {
        // Reads the server root at call time, so a string built before a server switch keeps the
        // old root.
        return HttpUrlUtil.getBaseHttpUrl() + "/#/queryOnline/prescription?" + getCommonParams()
                + "&cid=" + encode(consultId) + "&consultType=" + encode(consultType);
    }

    //问诊医生首页
    public static String getRemoteInquiryDocHomePath(String doctorId, String departmentId) {
        return HttpUrlUtil.getBaseHttpUrl() + "/#/queryOnline/doctorHome?" + getCommonParams()
                + "&doctorId=" + encode(doctorId) + "&departmentId=" + encode(departmentId);
    }

    //取消问诊
    public static String getCancelRemoteInquiryPath(String consultId) {
        // Uses the same cid key for the consult id as the prescription detail address.
        return HttpUrlUtil.getBaseHttpUrl() + "/#/queryOnline/cancel?" + getCommonParams() + "&cid=" + encode(consultId);
    }
}
