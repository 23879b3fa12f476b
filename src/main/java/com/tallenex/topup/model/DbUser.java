/*
 * Holds one user's identity, contact details and session tokens, along with a flag saying whether
 * the current token is still accepted. The DAO fills it through the all-arguments constructor, and
 * the parcel reader uses the no-argument constructor plus reflection. The has* and token checks
 * treat null and empty strings alike. logout blanks the session fields but keeps the row identity.
 */
package com.tallenex.topup.model;

import android.text.TextUtils;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Marks the class for Parcel wrapping; the parcel reader instantiates it through the no-argument
 * constructor.
 */
@Parcel
public class DbUser {

    private static final String TAG = DbUser.class.getSimpleName();

    /**
     * Row key; null until the first insert, after which the DAO writes the assigned row id back.
     */
    private Long id;

    private String email;

    private String mobile;

    private String token;

    private String refreshToken;

    private String finoToken;

    private String deviceId;

    private String gcmId;

    /**
     * Kept separate from token, so a non-empty token can exist while marked invalid.
     */
    private boolean tokenValid;

    private Date lastUpdatedTime;

    private String raadToken;

    /**
     * Argument order follows the table columns, matching how the DAO reads a cursor row.
     */
    public DbUser(Long id, String email, String mobile, String token, String refreshToken, String finoToken,
            String deviceId, String gcmId, boolean tokenValid, Date lastUpdatedTime, String raadToken) {
        this.id = id;
        this.email = email;
        this.mobile = mobile;
        this.token = token;
        this.refreshToken = refreshToken;
        this.finoToken = finoToken;
        this.deviceId = deviceId;
        this.gcmId = gcmId;
        this.tokenValid = tokenValid;
        this.lastUpdatedTime = lastUpdatedTime;
        this.raadToken = raadToken;
    }

    public DbUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJwtToken() {
        // Prefixes "JWT " to the token; a null token gives the text "JWT null".
        return "JWT " + this.token;
    }

    /**
     * True only for a non-empty token marked valid. At most one of this and needRefreshToken is
     * true, and both are false when token is null or "".
     */
    public boolean hasValidToken() {
        return !TextUtils.isEmpty(token) && isTokenValid();
    }

    public boolean needRefreshToken() {
        // Example: token "abc" with tokenValid false gives true here and false from hasValidToken.
        return !TextUtils.isEmpty(token) && !isTokenValid();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(deviceId);
    }

    public boolean hasGcmId() {
        return !TextUtils.isEmpty(gcmId);
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    /**
     * Reads the same field as isTokenValid; the DAO uses this one when binding values.
     */
    public boolean getTokenValid() {
        return this.tokenValid;
    }

    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Date lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isTokenValid() {
        return this.tokenValid;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }

    public String getRaadToken() {
        return this.raadToken;
    }

    public void setRaadToken(String raadToken) {
        this.raadToken = raadToken;
    }

    public boolean hasRaadToken() {
        return !TextUtils.isEmpty(raadToken);
    }

    public String getFinoToken() {
        return finoToken;
    }

    public boolean hasFinoToken() {
        return !TextUtils.isEmpty(finoToken);
    }

    public void setFinoToken(String finoToken) {
        this.finoToken = finoToken;
    }

    /**
     * Sets these strings to "" rather than null, so a later save stores empty text, not NULL. id,
     * deviceId, gcmId and lastUpdatedTime stay unchanged, and afterwards both token checks return
     * false.
     */
    public void logout() {
        setToken("");
        setRefreshToken("");
        setTokenValid(false);
        setRaadToken("");
        setEmail("");
        setMobile("");
        setFinoToken("");
    }

    @Override
    public String toString() {
        // Labels the mobile field as phone_number in the output.
        return "DbUser{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", phone_number='" + mobile + '\'' +
                ", token='" + token + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", finoToken='" + finoToken + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", gcmId='" + gcmId + '\'' +
                ", tokenValid=" + tokenValid +
                ", lastUpdatedTime=" + lastUpdatedTime +
                ", raadToken='" + raadToken + '\'' +
                '}';
    }

    public boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }
}
