/*
 * Deprecated JSON model holding a register count, total exp, a redpacket count and a share URL,
 * with plain getters and setters and no logic. total_exp and share_url are mapped through
 * SerializedName. register and redpacket take their JSON keys from the field names, so renaming
 * those fields changes what Gson reads.
 */
package com.lorrilia.mmd.bean.invite;

import com.google.gson.annotations.SerializedName;

@Deprecated
public final class Invite {

    private int register;

    @SerializedName("total_exp")
    private int totalExp;

    private int redpacket;

    @SerializedName("share_url")
    private String shareUrl;

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getTotalExp() {
        return totalExp;
    }

    public void setTotalExp(int totalExp) {
        this.totalExp = totalExp;
    }

    public int getRedpacket() {
        return redpacket;
    }

    public void setRedpacket(int redpacket) {
        this.redpacket = redpacket;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
