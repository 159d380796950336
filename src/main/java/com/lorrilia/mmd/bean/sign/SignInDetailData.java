/*
 * Sign-in summary: integer counts series and sign_total, a sign_status code, and a list of rows.
 * Each row holds two status codes and a detail of price, food_coupon and exp strings.
 */
package com.lorrilia.mmd.bean.sign;

import java.util.List;

public final class SignInDetailData {

    public int series;
    public int sign_total;
    public int sign_status;
    public List<RowsBean> rows;

    public static class RowsBean {

        public int status;
        public int sign_status;
        public DetailBean detail;

        public static class DetailBean {

            public String price;
            public String food_coupon;
            public String exp;
        }
    }
}
