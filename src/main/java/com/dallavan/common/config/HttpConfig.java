/*
 * Holds two web page URLs as mutable, non-final static strings with query parameters.
 */
package com.dallavan.common.config;

/**
 * 路径返回
 */


public class HttpConfig {

    public static String HTTP_CZFW_URL = "http://203.0.113.10:81/jktH5/#/index?token=TOKEN&sn=SN&type=2";

    public static String HTTP_TSJB_URL = "http://203.0.113.10:81/cardWeb/complain.html?accountid=ACCOUNTID&uid=UID&regId=111";
}
