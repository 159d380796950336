package com.lorrilia.mmd.bean.invite;

import com.google.gson.annotations.SerializedName;

/**
 * An invited friend's red packet. Opening a packet answers with one too, where only price is
 * read. price is text, since it may also read "已过期".
 */
public final class RedPacket {

    private String phone;

    /**
     * 1 when the friend met the target, anything else when not.
     */
    private int status;

    private String price;

    @SerializedName("create_time")
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}
