/*
 * Holds one card record read by Gson. @SerializedName maps the snake_case JSON keys card_name,
 * one_word and apply_num onto camelCase fields, while img and id bind by their own names. Every
 * field has a plain getter and setter.
 */
package com.lorrilia.mmd.bean.card;

import com.google.gson.annotations.SerializedName;

/**
 * 新办信用卡卡片实体类
 */

public final class Card {
    @SerializedName("card_name")
    private String cardName;
    private String img;
    @SerializedName("one_word")
    private String  oneWord;
    private int     id;
    /**
     * Kept as text rather than a number, so callers must parse it before doing any arithmetic.
     */
    @SerializedName("apply_num")
    private String       applyNum;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

}
