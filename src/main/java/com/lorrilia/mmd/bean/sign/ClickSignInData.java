/*
 * Public-field record of one sign-in result. Most fields are strings; user_id and sign_time are
 * integers.
 */
package com.lorrilia.mmd.bean.sign;

public class ClickSignInData {

    public String exp;
    public String price;
    public String food_coupon;
    public String sign_date;
    public int user_id;
    public int sign_time;
    public String series;
}
