/*
 * Holds the base address of the in-hospital navigation web page, a sample query URL built from it,
 * and integer codes for guide destinations.
 */
package com.dallavan.zhenqu;

public class ZhenquConstant {
    public static final String URL = "https://nav.mobile.altetor.com/navigation_HCPort/index.html?";
    /**
     * URL already ends with a question mark, so these query parameters follow it directly with no
     * separator of their own.
     */
    public static String testUrl = URL + "buildId=200744&type=routeWithPoiName&poiName=卫生间";

    /**
     * 科室导航
     */
    public static int GUIDE_CODE_DEPT = 1;
    /**
     * 扫码签到
     */
    public static int GUIDE_CODE_SIGN = 2;
    /**
     * 扫码缴费
     */
    public static int GUIDE_CODE_PAY = 3;
    /**
     * 检查检验
     */
    public static int GUIDE_CODE_CHECK = 4;
    /**
     * 手术间
     */
    public static int GUIDE_CODE_OPERATION = 5;
    /**
     * 报告机
     */
    public static int GUIDE_CODE_REPORT = 6;
    /**
     * 发票机
     */
    public static int GUIDE_CODE_INVOICE = 7;
}
