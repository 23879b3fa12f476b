/*
 * Holds one top-up charge package as mapped from JSON by Gson, stored by ChargePackageDao and
 * passed through Parcels by its generated wrapper. Beyond getters and setters, it derives a dial
 * URI from the USSD code, a grouped price string and the JSON body of a charge request.
 */
package com.tallenex.topup.model;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

import org.parceler.Parcel;

@Parcel
public class ChargePackage {

    @SerializedName("id")
    private Long id;

    /**
     * Unlike the other fields, this one is package-visible, and the Parcel wrapper reads and
     * writes it directly.
     */
    @SerializedName("isWow")
    boolean wow;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private int price;

    @SerializedName("ussd")
    private String ussd;

    @SerializedName("vat")
    private int vat;

    @SerializedName("sorting")
    private int sorting;

    /**
     * It has no SerializedName, so Gson matches it by the field name itself.
     */
    private Long categoryId;

    public ChargePackage() {
    }

    public ChargePackage(boolean wow, Long id, String title, int price, String ussd, int vat, int sorting, Long categoryId) {
        this.wow = wow;
        this.id = id;
        this.title = title;
        this.price = price;
        this.ussd = ussd;
        this.vat = vat;
        this.sorting = sorting;
        this.categoryId = categoryId;
    }

    /**
     * Picks the characters at the odd indexes from 15 down to 1, giving eight characters; for
     * example, "abcdefghijklmnop" returns "pnljhfdb". The input must have at least 16 characters,
     * or charAt throws StringIndexOutOfBoundsException.
     */
    public static String getKey(String ussd) {
        return "" + ussd.charAt(15) + ussd.charAt(13) + ussd.charAt(11) + ussd.charAt(9) + ussd.charAt(7) + ussd.charAt(5) + ussd.charAt(3) + ussd.charAt(1);
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    /**
     * Uri.encode percent-escapes characters such as '#', so "*100#" becomes "tel:*100%23" and the
     * hash is kept as part of the number.
     */
    public Uri getUssdUri() {
        return Uri.parse("tel:" + Uri.encode(getUssd()));
    }

    public String getFormattedPrice() {
        // Groups thousands with the default locale's separator and drops any fraction; for
        // example, 12500 gives "12,500" under an English locale.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(getPrice());
    }

    /**
     * Sends the isWow argument, not this object's wow field. The id is unboxed for the comparison
     * with 1, so it must not be null. Only for id 1 is the price added as custom_charge.
     */
    public JsonObject getJsonObject(String phoneNumber, boolean isWow) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("package", this.id);
        jsonObject.addProperty("phone_number", Mobile.forServerNumber(phoneNumber));
        jsonObject.addProperty("is_wow", isWow);
        if (this.id == 1) {
            jsonObject.addProperty("custom_charge", this.price);
        }
        return jsonObject;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getWow() {
        return wow;
    }

    public void setWow(boolean wow) {
        this.wow = wow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUssd() {
        return ussd;
    }

    public void setUssd(String ussd) {
        this.ussd = ussd;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public int getVat() {
        return vat;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }

    @Override
    public String toString() {
        return "ChargePackage{" +
                "id=" + id +
                ", wow=" + wow +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", ussd='" + ussd + '\'' +
                ", vat=" + vat +
                ", sorting=" + sorting +
                ", categoryId=" + categoryId +
                '}';
    }
}
