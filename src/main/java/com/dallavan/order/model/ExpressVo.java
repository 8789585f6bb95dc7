package com.dallavan.order.model;

import java.util.List;

/**
 * 物流信息
 */
public class ExpressVo {
    public String expressCompany;//快递公司
    public String expressStatusName;//物流状态
    public String postOrder;//运单号
    public String officialTelephone;//快递公司电话
    public List<ExpressRouteVo> expressRouteList;//物流轨迹
}
