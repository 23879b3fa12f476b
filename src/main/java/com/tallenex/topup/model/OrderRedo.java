/*
 * An order retry result that Gson reads from JSON: order and payment status flags, a message and
 * the order id, plus a fixed code prefix.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public class OrderRedo {

    @SerializedName("order_status")
    private boolean orderStatus;

    @SerializedName("payment_status")
    private boolean paymentStatus;

    @SerializedName("msg")
    private String message;

    @SerializedName("order_id")
    private int orderId;

    private String codePrefix;

    public OrderRedo() {
    }

    @Override
    public String toString() {
        return "OrderRedo{" + "orderId=" + orderId +
                ", orderStatus=" + orderStatus +
                ", paymentStatus=" + paymentStatus +
                ", message='" + message + '\'' + '}';
    }

    /**
     * Always sets codePrefix to "PK" and returns it, whatever the field held before, including any
     * value Gson read into it.
     */
    public String getCodePrefix() {
        this.codePrefix = "PK";
        return this.codePrefix;
    }
}
