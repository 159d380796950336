package com.lorrilia.mmd.bean.card;

import com.google.gson.annotations.SerializedName;

/**
 * The card inside one apply-history record (see CardsHistoryID).
 */
public final class CardsHistory {

    @SerializedName("card_name")
    private String cardName;

    private String img;

    /**
     * Detail page of the application; empty when there is none.
     */
    @SerializedName("look_url")
    private String lookUrl;

    public String getCardName() {
        return cardName;
    }

    public String getImg() {
        return img;
    }

    public String getLookUrl() {
        return lookUrl;
    }
}
