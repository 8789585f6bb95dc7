package com.dallavan.chat.model;

/**
 * 聊天室的订单基本信息
 */
public class OrderInfoVo {
    public String consultId;
    public String status;
    public String doctorId;
    public String doctorCode;
    public String doctorName;
    public String departmentId;
    public String consultType;
    public int remoteBusId;//业务类型
}
