/*
 * Describes one app by package name and version code, together with two nullable ids, an int
 * advertiseId and a Status. AppInfoDao stores it in the APP_INFO table, and AppInfo$$Parcelable
 * copies it into Parcels. Status values cross both boundaries as constant names, converted by
 * StatusConverter for the database.
 */
package com.tallenex.topup.model;

import org.parceler.Parcel;

@Parcel
public class AppInfo {
    /**
     * A null id makes AppInfoDao leave the key unbound on insert, so SQLite assigns one, and
     * updateKeyAfterInsert then writes it back here.
     */
    private Long id;
    private int advertiseId;
    private Long downloadId;
    private String packageName;
    private int versionCode;
    private Status status;

    /**
     * AppInfoDao.readEntity calls this with the cursor columns in table order.
     */
    public AppInfo(Long id, int advertiseId, Long downloadId, String packageName, int versionCode, Status status) {
        this.id = id;
        this.advertiseId = advertiseId;
        this.downloadId = downloadId;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
    }

    /**
     * AppInfo$$Parcelable.read needs this no-argument constructor; it then sets fields by
     * reflection.
     */
    public AppInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(int advertiseId) {
        this.advertiseId = advertiseId;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Maps Status to and from its constant name for the STATUS column. Status.valueOf throws for
     * an unknown or null name, and name() fails on null, so AppInfoDao checks for null before
     * calling either method.
     */
    static class StatusConverter {
        public Status toStatus(String value) {
            return Status.valueOf(value);
        }

        public String toName(Status value) {
            return value.name();
        }
    }

    /**
     * The names are stored in the database and in parcels, so renaming a constant makes existing
     * rows and parcels unreadable.
     */
    public enum Status {ATTEMPTED, INSTALLED, CONSUMED, REMOVED}

    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", advertiseId=" + advertiseId +
                ", downloadId=" + downloadId +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", status=" + status +
                '}';
    }
}
