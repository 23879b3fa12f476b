/*
 * Plain data holder for an optional id, a header title, a column count and two flags, each flag
 * with its own title; it is filled from JSON keys given by SerializedName, copied through a Parcel
 * by CategoryExtra$$Parcelable and stored by CategoryExtraDao.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CategoryExtra {
    /**
     * Without SerializedName, Gson's default field naming applies here. CategoryExtra$$Parcelable
     * reaches every field by its name, so renaming any field breaks that wrapper.
     */
    private Long id;

    @SerializedName("header_title")
    private String headerTitle;

    @SerializedName("columns")
    private int columnsNum;

    @SerializedName("flag_wow")
    private boolean wow;

    @SerializedName("wow_title")
    private String wowTitle;

    @SerializedName("flag_custom_pay")
    private boolean flagCustomPay;

    @SerializedName("custom_pay_title")
    private String customPayTitle;

    /**
     * CategoryExtraDao.readEntity passes the columns in this argument order.
     */
    public CategoryExtra(Long id, String headerTitle, int columnsNum, boolean wow, String wowTitle, boolean flagCustomPay, String customPayTitle) {
        this.id = id;
        this.headerTitle = headerTitle;
        this.columnsNum = columnsNum;
        this.wow = wow;
        this.wowTitle = wowTitle;
        this.flagCustomPay = flagCustomPay;
        this.customPayTitle = customPayTitle;
    }

    /**
     * CategoryExtra$$Parcelable.read creates instances through this constructor before setting
     * their fields.
     */
    public CategoryExtra() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isFlagCustomPay() {
        return flagCustomPay;
    }

    public void setFlagCustomPay(boolean flagCustomPay) {
        this.flagCustomPay = flagCustomPay;
    }

    public String getCustomPayTitle() {
        return customPayTitle;
    }

    public void setCustomPayTitle(String customPayTitle) {
        this.customPayTitle = customPayTitle;
    }

    public boolean isWow() {
        return wow;
    }

    public void setWow(boolean wow) {
        this.wow = wow;
    }

    public String getWowTitle() {
        return wowTitle;
    }

    public void setWowTitle(String wowTitle) {
        this.wowTitle = wowTitle;
    }

    public int getColumnsNum() {
        return columnsNum;
    }

    public void setColumnsNum(int columnsNum) {
        this.columnsNum = columnsNum;
    }

    @Override
    public String toString() {
        // The id is not part of this text.
        return "CategoryExtra{" +
                "headerTitle='" + headerTitle + '\'' +
                ", columnsNum=" + columnsNum +
                ", wow=" + wow +
                ", wowTitle='" + wowTitle + '\'' +
                ", flagCustomPay=" + flagCustomPay +
                ", customPayTitle='" + customPayTitle + '\'' +
                '}';
    }

    /**
     * Same value as isWow; CategoryExtraDao's bindValues calls this getter form.
     */
    public boolean getWow() {
        return wow;
    }

    /**
     * Same value as isFlagCustomPay; CategoryExtraDao's bindValues calls this getter form.
     */
    public boolean getFlagCustomPay() {
        return flagCustomPay;
    }
}
