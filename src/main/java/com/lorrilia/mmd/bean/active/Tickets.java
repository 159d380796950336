/*
 * Ticket data read from JSON, with two of its keys renamed and two defaults set in field
 * initialisers. getType reports the stored type plus one.
 */
package com.lorrilia.mmd.bean.active;

import com.google.gson.annotations.SerializedName;

public class Tickets {

    @SerializedName("food_coupon")
    private int foodCoupon;

    private int rank;

    @SerializedName("is_first")
    private int isFirst;

    /**
     * Stays 3 when the JSON has no type, because the implicit no-arg constructor runs the
     * initialisers. getType would then return 4.
     */
    private int type = 3;

    private String price;

    /**
     * Stays 30 when the JSON has no consume value.
     */
    private int consume = 30;

    public int getFoodCoupon() {
        return foodCoupon;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setFoodCoupon(int foodCoupon) {
        this.foodCoupon = foodCoupon;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public int getConsume() {
        return consume;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        // Always one more than what was stored: setType(2) then getType() gives 3.
        return type + 1;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
