/*
 * Holds a user's profile and account figures. Gson fills it from JSON through the SerializedName
 * keys, LitePal stores it as a table row, and Android passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, because a Parcel is read back by position, not by name.
 */
package com.lorrilia.mmd.common.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

public final class User extends LitePalSupport implements Parcelable {
    /**
     * Filled from the JSON key nick_name; fields without an annotation use their own name as the
     * key.
     */
    @SerializedName("nick_name")
    private String nickName;
    /**
     * The JSON value is read as an int; this class gives no meaning to particular values.
     */
    @SerializedName("is_sign")
    private int sign;//用户当前是否已经签到
    private String phone;

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(String wxNotice) {
        this.wxNotice = wxNotice;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNeedExp() {
        return needExp;
    }

    public void setNeedExp(int needExp) {
        this.needExp = needExp;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * These fields are declared after the accessors, but Gson, LitePal and the Parcel code treat
     * them the same as those above.
     */
    private double balance;
    @SerializedName("qq_group")
    private String qqGroup;
    @SerializedName("wx_notice")
    private String wxNotice;
    private int lv;
    private int exp;
    @SerializedName("need_exp")
    private int needExp;
    @SerializedName("head_img")
    private String headImg;


    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this
     * no-argument one is written out for code that builds a User without a Parcel.
     */
    public User() {

    }


    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and numbers, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is phone, balance, qqGroup, wxNotice, lv, exp, needExp, nickName,
        // headImg, sign, and the constructor below reads in that same order. A new field must be
        // added at the same position in both, or every later value is read into the wrong field.
        dest.writeString(this.phone);
        dest.writeDouble(this.balance);
        dest.writeString(this.qqGroup);
        dest.writeString(this.wxNotice);
        dest.writeInt(this.lv);
        dest.writeInt(this.exp);
        dest.writeInt(this.needExp);
        dest.writeString(this.nickName);
        dest.writeString(this.headImg);
        dest.writeInt(this.sign);
    }

    /**
     * Mirrors writeToParcel step for step. A reordered read would put, for example, the balance
     * double into the bytes where a string is expected.
     */
    protected User(Parcel in) {
        this.phone = in.readString();
        this.balance = in.readDouble();
        this.qqGroup = in.readString();
        this.wxNotice = in.readString();
        this.lv = in.readInt();
        this.exp = in.readInt();
        this.needExp = in.readInt();
        this.nickName = in.readString();
        this.headImg = in.readString();
        this.sign = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Users, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
