package com.dallavan.common.callback;

import com.dallavan.common.model.SystemConfigVo;

/**
 *    查询系统配置参数回调结果
 */


public interface QuerySystemParamsCallback {

    /**
     * 查询成功
     * @param vos 成功数据
     */
    void querySuccess(SystemConfigVo... vos);

    /**
     * 查询失败
     * @param msg 失败原因
     */
    void queryFailed(String msg);
}
