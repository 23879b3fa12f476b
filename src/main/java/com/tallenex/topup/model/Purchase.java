/*
 * Holds one top-up purchase record: creation time, phone number, package title and two flags. Gson
 * fills it using the @SerializedName keys, for example "phone_number" into number. Parceler
 * carries it between Android components through Purchase$$Parcelable, which reads and writes these
 * private fields by name, so renaming a field needs the same change there.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Purchase {
    @SerializedName("created_time")
    private Date createdTime;
    @SerializedName("phone_number")
    private String number;
    @SerializedName("is_wow")
    private boolean isWow;
    @SerializedName("is_consumed")
    private boolean consumed;
    @SerializedName("package")
    private String packageTitle;

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isWow() {
        return isWow;
    }

    public void setWow(boolean wow) {
        isWow = wow;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    /**
     * Quotes number and packageTitle but not the other values, e.g. Purchase{  createdTime=null,
     * number='123', isWow=false, consumed=true, packageTitle='A'}.
     */
    @Override
    public String toString() {
        return "Purchase{" +
                "  createdTime=" + createdTime +
                ", number='" + number + '\'' +
                ", isWow=" + isWow +
                ", consumed=" + consumed +
                ", packageTitle='" + packageTitle + '\'' +
                '}';
    }
}
