package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The order that /api/order/ and /api/payment/ return. price is in toman and priceRial in rial.
 * A package order carries its invoice number in payment, a wallet charge at the top level.
 */
public class Order {

    @SerializedName("package")
    private long packageId;

    @SerializedName("price")
    private int price;

    @SerializedName("price_rial")
    private int priceRial;

    @SerializedName("is_wow")
    private boolean wow;

    @SerializedName("is_consumed")
    private boolean consumed;

    @SerializedName("invoice_number")
    private String walletInvoiceNumber;

    @SerializedName("payment")
    private Payment payment;

    @SerializedName("gateways")
    private List<Gateway> gateways;

    public long getPackageId() {
        return packageId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceRial() {
        return priceRial;
    }

    public boolean getWow() {
        return wow;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public String getWalletInvoiceNumber() {
        return walletInvoiceNumber;
    }

    public Payment getPayment() {
        return payment;
    }

    public List<Gateway> getGateways() {
        return gateways;
    }
}
