package com.dallavan.chat.model.ext;

/**
 * 处方消息内容
 */
public class ExtChufangVo {
    public String patientName;
    public String createDateTime;//开具时间
    public String overdueDateTime;//失效时间
}
