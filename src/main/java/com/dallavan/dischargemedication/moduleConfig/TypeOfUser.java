package com.dallavan.dischargemedication.moduleConfig;

/**
 * 宿主项目类型：HWLYY 互联网医院（REST 接口），JKCS（*.jsonRequest 接口）
 */
public enum TypeOfUser {
    HWLYY, JKCS
}
