/*
 * The two kinds of ad unit; AdUnit.parseUnit picks REWARD for type "rewarded" and INTERSTITIAL for
 * anything else.
 */
package com.dallero.sdk.Connections.AD;

public enum  UnitType {

    INTERSTITIAL,
    REWARD
}
