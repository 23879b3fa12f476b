/*
 * A transaction entry that Gson reads from JSON, with an optional payment, an optional purchase, a
 * creation time and a signed price. It can also travel in a Parcel through Parceler. The sign of
 * the price, together with whether a payment or a purchase is set, picks a label string, and
 * getDescription places that label in a localized sentence.
 */
package com.tallenex.topup.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.tallenex.topup.R;

import java.text.DecimalFormat;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class UserTransaction {

    @SerializedName("payment")
    private Payment payment;

    @SerializedName("purchase")
    private Purchase purchase;

    @SerializedName("created_time")
    private Date createdTime;

    @SerializedName("price")
    private int price;

    public UserTransaction() {
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Drops the sign and groups thousands with the default locale's separator. For example, -12500
     * gives 12,500 where that separator is a comma.
     */
    public String getFormattedPrice() {
        return new DecimalFormat("#,###").format(Math.abs(getPrice()));
    }

    /**
     * Zero counts as a positive status.
     */
    public boolean getStatus() { return price >= 0; }

    /**
     * Checks three cases in order: neither payment nor purchase is set, a purchase is set (any
     * payment is then ignored), or otherwise a payment. Zero counts as income in the first and
     * last cases. In the purchase case only price > 0 means returned, so price 0 with a purchase
     * gives trans_purchase_successful.
     */
    private String getType(Context context) {
        if (payment == null && purchase == null)
            return price >= 0 ? context.getString(R.string.trans_correcting_income)
                    : context.getString(R.string.trans_correcting_outlay);
        else if (purchase != null)
            return price > 0 ? context.getString(R.string.trans_purchase_returned)
                    : context.getString(R.string.trans_purchase_successful);
        else
            return price >= 0 ? context.getString(R.string.trans_payment_income)
                    : context.getString(R.string.trans_payment_outlay);
    }

    /**
     * The arguments fill the format strings in the order shown, and the amount is always passed as
     * an absolute value. In the wallet form, the last argument is one of two fixed words picked by
     * price > 0, so price 0 picks the second word.
     */
    public String getDescription(Context context) {
        if (purchase != null)
            return String.format(context.getString(R.string.trans_description_package),
                    getType(context), Math.abs(price), context.getString(R.string.title_unit_toman),
                    purchase.getPackageTitle(), purchase.getNumber());
        else
            return String.format(context.getString(R.string.trans_description_wallet),
                    getType(context), Math.abs(price), context.getString(R.string.title_unit_toman),
                    price > 0 ? "به" : "از");
    }

    @Override
    public String toString() {
        return "UserTransaction{" +
                "payment=" + payment +
                ", purchase=" + purchase +
                ", createdTime=" + createdTime +
                ", price=" + price +
                '}';
    }
}
