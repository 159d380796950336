/*
 * Groups three objects keyed by mostly the same task names. is_first holds an integer per task,
 * while exp and food_coupons hold a string per task. A task's entries line up by field name across
 * the groups, e.g. first_bind_wx appears in all three. success_register appears only in the two
 * string groups, and sign_status appears only in is_first.
 */
package com.lorrilia.mmd.bean.user;

public class TaskWallData {

    public IsFirstBean is_first;
    public ExpBean exp;
    public FoodCouponsBean food_coupons;

    public static class IsFirstBean {

        public int first_request;
        public int first_nickname;
        public int first_head;
        public int first_bind_wx;
        public int every_day_request;
        public int first_bind_qq;
        public int first_subwx;
        public int sign_status;
        public int first_bind_alipay;
    }

    public static class ExpBean {

        public String success_register;
        public String first_request;
        public String first_nickname;
        public String first_head;
        public String first_bind_wx;
        public String every_day_request;
        public String first_bind_qq;
        public String first_subwx;
        public String first_bind_alipay;
    }

    public static class FoodCouponsBean {

        public String success_register;
        public String first_request;
        public String first_nickname;
        public String first_head;
        public String first_bind_wx;
        public String every_day_request;
        public String first_bind_qq;
        public String first_subwx;
        public String first_bind_alipay;
    }
}
