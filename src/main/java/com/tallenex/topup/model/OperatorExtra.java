/*
 * Holds an operator's display settings, namely colour strings, a column count, a number hint and a
 * wowTitle text, together with a row id and operatorId. Gson fills the annotated fields by their
 * JSON keys, the Parceler wrapper copies the fields by name, and OperatorExtraDao maps them to
 * table columns. The *Int getters turn the stored colour strings into packed ARGB ints through
 * getColor.
 */
package com.tallenex.topup.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class OperatorExtra{

    /**
     * These defaults are applied only by the no-arg constructor, and each is a hex string in a
     * form Color.parseColor accepts.
     */
    public final static String DEFAULT_COLOR_PRIMARY = "#166efe";
    public final static String DEFAULT_COLOR_PRIMARY_DARK = "#4b39cd";
    public final static String DEFAULT_COLOR_ACCENT = "#FF5555";
    public final static String DEFAULT_COLOR_TEXT_PRIMARY = "#757575";
    public final static String DEFAULT_COLOR_TEXT_ACCENT = "#ffffff";


    @SerializedName("primary")
    private String colorPrimary;
    @SerializedName("primary_dark")
    private String colorPrimaryDark;
    @SerializedName("accent")
    private String colorAccent;
    @SerializedName("text_primary")
    private String textPrimary;
    @SerializedName("text_accent")
    private String textAccent;

    /**
     * Bound to the JSON key flag_columns. As a primitive it stays 0 when the key is absent, rather
     * than null.
     */
    @SerializedName("flag_columns")
    private int columnNum;

    @SerializedName("number_hint")
    private String numberHint;

    @SerializedName("wow_title")
    private String wowTitle;

    /**
     * id and operatorId carry no SerializedName, so Gson maps them by their field names if such
     * keys appear. id is the database key that OperatorExtraDao writes back after an insert.
     */
    private Long id;
    private Long operatorId;

    /**
     * Only this constructor applies the default colours; numberHint, wowTitle and both ids stay
     * null and columnNum stays 0.
     */
    public OperatorExtra() {
        setColorPrimary(DEFAULT_COLOR_PRIMARY);
        setColorPrimaryDark(DEFAULT_COLOR_PRIMARY_DARK);
        setColorAccent(DEFAULT_COLOR_ACCENT);
        setTextPrimary(DEFAULT_COLOR_TEXT_PRIMARY);
        setTextAccent(DEFAULT_COLOR_TEXT_ACCENT);
    }

    /**
     * Takes every value exactly as given with no defaults, so colours read back as NULL from the
     * database remain null here.
     */
    public OperatorExtra(Long id, Long operatorId, String colorPrimary, String colorPrimaryDark, String colorAccent, String textPrimary, String textAccent, int columnNum, String numberHint, String wowTitle) {
        this.id = id;
        this.operatorId = operatorId;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryDark = colorPrimaryDark;
        this.colorAccent = colorAccent;
        this.textPrimary = textPrimary;
        this.textAccent = textAccent;
        this.columnNum = columnNum;
        this.numberHint = numberHint;
        this.wowTitle = wowTitle;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    /**
     * Each *Int getter re-parses its field through getColor on every call, so a malformed colour
     * stored by a setter fails only when it is read here, not when it is set.
     */
    public int getColorPrimaryInt(){
        return getColor(colorPrimary);
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public int getColorPrimaryDarkInt(){
        return getColor(colorPrimaryDark);
    }

    public void setColorPrimaryDark(String colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public int getColorAccentInt(){
        return getColor(colorAccent);
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public int getTextPrimaryInt(){
        return getColor(textPrimary);
    }

    public void setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
    }

    public String getTextAccent() {
        return textAccent;
    }

    public int getTextAccentInt(){
        return getColor(textAccent);
    }

    public void setTextAccent(String textAccent) {
        this.textAccent = textAccent;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public String getNumberHint() {
        return numberHint;
    }

    public void setNumberHint(String numberHint) {
        this.numberHint = numberHint;
    }

    public String getWowTitle() {
        return wowTitle;
    }

    public void setWowTitle(String wowTitle) {
        this.wowTitle = wowTitle;
    }

    /**
     * Delegates to Color.parseColor. For example "#166efe" yields 0xFF166EFE, because a six-digit
     * code gets full alpha, while an unrecognised string throws IllegalArgumentException.
     */
    public static int getColor(String code){
        return Color.parseColor(code);
    }

    @Override
    public String toString() {
        return "OperatorExtra{" +
                "colorPrimary='" + colorPrimary + '\'' +
                ", colorPrimaryDark='" + colorPrimaryDark + '\'' +
                ", colorAccent='" + colorAccent + '\'' +
                ", textPrimary='" + textPrimary + '\'' +
                ", textAccent='" + textAccent + '\'' +
                ", columnNum=" + columnNum +
                ", numberHint='" + numberHint + '\'' +
                '}';
    }
}
