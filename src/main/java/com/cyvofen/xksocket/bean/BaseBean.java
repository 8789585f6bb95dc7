/*
 * Holds the code and msg fields shared by the socket message beans; toString turns the runtime
 * object into JSON, including subclass fields.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;

/**
 * 统一视频消息：结果码和说明；toString为发给服务的json
 */
public class BaseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Gson's default settings leave null fields out.
        return new Gson().toJson(this);
    }
}
