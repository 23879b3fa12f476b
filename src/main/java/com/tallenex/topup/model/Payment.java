/*
 * Holds one payment record: its creation time, gateway, paid flag and invoice number. Gson fills
 * it from the JSON keys in its annotations, and Payment$$Parcelable carries it through Parcels by
 * setting the private fields by name.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Payment {
    @SerializedName("created_time")
    private Date createdTime;
    @SerializedName("gateway")
    private String gateway;
    /**
     * Read from the JSON key paid_status and returned by getStatus; it stays false when the key is
     * absent.
     */
    @SerializedName("paid_status")
    private boolean status;
    @SerializedName("invoice_number")
    private String invoiceNumber;

    /**
     * Payment$$Parcelable.read calls this constructor and then fills every field, so it must stay
     * accessible and free of required arguments.
     */
    public Payment() {
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    @Override
    public String toString() {
        return "Payment{" +
                "createdTime=" + createdTime +
                ", gateway='" + gateway + '\'' +
                ", status=" + status +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                '}';
    }
}
