/*
 * Gson model of a saved bank card that maps the JSON keys id, card_display, bank_name and
 * bank_avatar to fields. It has no setters, and bankName has no getter, so it shows up only in
 * toString.
 */
package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

public class Card {


    @SerializedName("id")
    private int cardId;

    @SerializedName("card_display")
    private String cardNumber;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("bank_avatar")
    private String bankAvatar;

    public int getCardId() {
        return cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankAvatar() {
        return bankAvatar;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id=" + cardId +
                ", cardNumber='" + cardNumber + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankAvatar='" + bankAvatar + '\'' +
                '}';
    }
}
