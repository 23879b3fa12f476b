/*
 * Keeps what the viewer did with the shown ad in one private SharedPreferences file: integer flags
 * plus one text position, so the player and the stat sender can share them. Setters write with
 * apply, and getters read 0 for any key that was never written. reset clears the whole file, so
 * every state reads 0 again afterwards.
 */
package com.dallero.sdk.core.tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user did with the shown ad, kept until the stat is sent (reset). The player's quartile
 * flags are the view levels that the stat reads: first quartile is "picked", midpoint "media
 * viewed", third quartile "title viewed"; the current time is the position viewed.
 */
public class ActionState {

    /**
     * Every state key lives in this one file, which is why reset's clear removes them all.
     */
    private static final String PREFERENCES = "dallero_action_state";
    private static final String PICKED = "picked";
    private static final String MEDIA_VIEWED = "mediaViewed";
    private static final String TITLE_VIEWED = "titleViewed";
    private static final String POSITION_VIEWED = "positionViewed";
    private static final String MUTED = "muted";
    private static final String CLOSED = "closed";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static int get(Context context, String key) {
        // A key never written reads 0, and so does every key after reset.
        return preferences(context).getInt(key, 0);
    }

    private static void set(Context context, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get straight
        // after a set sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getPickedState(Context context) {
        return get(context, PICKED);
    }

    public static int getMediaViewedState(Context context) {
        return get(context, MEDIA_VIEWED);
    }

    public static int getTitleViewedState(Context context) {
        return get(context, TITLE_VIEWED);
    }

    public static int getOpenState(Context context) {
        return get(context, "open");
    }

    public static int getDownloadState(Context context) {
        return get(context, "download");
    }

    public static int getClickState(Context context) {
        return get(context, "click");
    }

    public static int getSharedState(Context context) {
        return get(context, "shared");
    }

    public static int getBookmarkedState(Context context) {
        return get(context, "bookmarked");
    }

    public static int getMutedState(Context context) {
        return get(context, MUTED);
    }

    public static String getPositionViewed(Context context) {
        return preferences(context).getString(POSITION_VIEWED, "");
    }

    /**
     * Stores the text as given, under the same key that getPositionViewed reads.
     */
    public static void setCurrentTime(Context context, String time) {
        preferences(context).edit().putString(POSITION_VIEWED, time).apply();
    }

    public static void setFirstQuartileReached(Context context, int state) {
        set(context, PICKED, state);
    }

    public static void setMidpointReached(Context context, int state) {
        set(context, MEDIA_VIEWED, state);
    }

    public static void setThirdQuartileReached(Context context, int state) {
        set(context, TITLE_VIEWED, state);
    }

    public static void setMuted(Context context, int state) {
        set(context, MUTED, state);
    }

    public static void setClosed(Context context, int state) {
        set(context, CLOSED, state);
    }

    /**
     * clear removes every key in the file, including the ones read here by literal name, not only
     * the constants above.
     */
    public static void reset(Context context) {
        preferences(context).edit().clear().apply();
    }
}
