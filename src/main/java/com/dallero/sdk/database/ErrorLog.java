/*
 * Holds one stored error-log row: its id, error text and date. SyncRunner joins each row as "date
 * error" followed by a newline into one report, and sends the ids with it.
 */
package com.dallero.sdk.database;

/**
 * A row of TABLE_ERROR_LOGS.
 */
public class ErrorLog {

    private int id;
    private String error;
    /**
     * Kept as text and sent exactly as stored, ahead of the error in each report line.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
