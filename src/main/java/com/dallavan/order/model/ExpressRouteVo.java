/*
 * Route node. getAddressRemark joins address and remark with a space and skips nulls, so (null,
 * "Signed") gives "Signed".
 */
package com.dallavan.order.model;

/**
 * 物流轨迹节点
 */
public class ExpressRouteVo {
    public String acceptTime;//时间
    public String acceptAddress;//地点
    public String remark;//描述

    public String getAddressRemark() {
        return (acceptAddress == null ? "" : acceptAddress + " ") + (remark == null ? "" : remark);
    }
}
