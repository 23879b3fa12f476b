// Stand-in for the Adjust attribution SDK (com.adjust.sdk), an outside ad service not served here:
// an event to track, named by its token, with an optional revenue.
package com.adjust.sdk;

public class AdjustEvent {
    final String token;
    private double revenue;
    private String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override public String toString() {
        return currency == null ? token : token + " revenue " + revenue + " " + currency;
    }
}
