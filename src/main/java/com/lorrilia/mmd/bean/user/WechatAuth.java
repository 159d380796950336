package com.lorrilia.mmd.bean.user;

/**
 * The code of a WeChat login, posted on the event bus and sent to the server.
 */
public final class WechatAuth {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
