package com.dallavan.common.network;

/**
 * ============================
 * 功能描述：
 * 整个app通用的实体
 * ============================
 */
class ResultVo {

    // 网络请求状态码
    int code;
    // 获取到的json数据
    String data;
    // 响应信息
    String msg;
    // 自定义属性
    String properties;

    /**
     * @return 状态码是否为200
     */
    boolean isSuccess() {
        return code == 200;
    }
}
