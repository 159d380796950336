/*
 * Holds one loan application as Gson reads it from the server's JSON: the top-level id and
 * apply_num, plus the nested get_product object as an Inner. No field has a setter, so instances
 * are filled only by deserialization.
 */
package com.lorrilia.mmd.bean.loans;

import com.google.gson.annotations.SerializedName;

/**
 * One loan application of the user, with the product it was made for.
 */
public final class LoansHistory {

    private int id;

    @SerializedName("apply_num")
    private String applyNum;

    /**
     * Stays null when the answer has no get_product object, so callers of getGetProduct must check
     * it before reading the product.
     */
    @SerializedName("get_product")
    private Inner getProduct;

    public int getId() {
        return id;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public Inner getGetProduct() {
        return getProduct;
    }

    /**
     * The loan product: its service phone and the page that shows the application's progress.
     */
    public static final class Inner {

        private String img;

        @SerializedName("plat_name")
        private String platName;

        /**
         * Kept as text exactly as sent; nothing here parses it into a number.
         */
        @SerializedName("credit_limit")
        private String creditLimit;

        @SerializedName("expire_date")
        private String expireDate;

        private String phone;

        @SerializedName("look_for_url")
        private String lookForUrl;

        public String getImg() {
            return img;
        }

        public String getPlatName() {
            return platName;
        }

        public String getCreditLimit() {
            return creditLimit;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getPhone() {
            return phone;
        }

        public String getLookForUrl() {
            return lookForUrl;
        }
    }
}
