/*
 * Gson model pairing a record id with a credit_card_id, plus a nested CardsHistory object.
 */
package com.lorrilia.mmd.bean.card;

import com.google.gson.annotations.SerializedName;

public final class CardsHistoryID {

    /**
     * id : 49
     * credit_card_id : 989
     */

    private CardsHistory card;
    private int id;

    /**
     * Maps the JSON key credit_card_id. Without this annotation, Gson would look for creditCardId
     * and leave the field at 0.
     */
    @SerializedName("credit_card_id")
    private int creditCardId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CardsHistory getCard() {
        return card;
    }

    public void setCard(CardsHistory card) {
        this.card = card;
    }

    public int getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(int creditCardId) {
        this.creditCardId = creditCardId;
    }

}
