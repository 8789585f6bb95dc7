package com.dallavan.paylib.model.pay;

/**
 * 云诊室购药，由服务端下发的支付体解析而来
 */
public class YZSGHBodyVo extends PayBodyVo {
}
