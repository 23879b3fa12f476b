/*
 * Builds the player's overlay in code. A FrameLayout stacks a progress row along the bottom, mute
 * and close icons in the top corners and a spinner in the middle. Getters hand each child out so
 * the player can wire them up. The icons are read from MediaIconStore's files once, in the
 * constructor, so they must be unpacked before the view is created.
 */
package com.dallero.sdk.video;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.database.MediaIconStore;
import com.dallero.sdk.video.widget.ProgressOverlay;

/**
 * The controls that VideoPlayerView binds: progress at the bottom, mute at the top left, close at
 * the top right and a loading spinner in the middle. The icons come from MediaIconStore.
 */
public class VideoControlsView extends FrameLayout {

    private final ProgressOverlay mProgress;
    private final ImageView mMute;
    private final ImageView mClose;
    private final ProgressBar loading;

    public VideoControlsView(Activity activity) {
        super(activity);
        // Turns 48 dp into pixels: at density 2.0 each icon is 96 px square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        mProgress = new ProgressOverlay(activity);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The mute button starts out with the unmuted picture. Each content description gives
        // accessibility services a label, because the buttons are images without text.
        mMute = icon(activity, MediaIconStore.ICON_UNMUTED, "Mute");
        addView(mMute, new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        mClose = icon(activity, MediaIconStore.ICON_CLOSE, "Close");
        addView(mClose, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        loading = new ProgressBar(activity);
        // FrameLayout draws later children on top, so the spinner, added last, sits above
        // everything else in the centre.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static ImageView icon(Activity activity, String icon, String description) {
        ImageView view = new ImageView(activity);
        // Drawable.createFromPath returns null for a missing or unreadable file, which leaves the
        // icon blank rather than throwing.
        view.setImageDrawable(Drawable.createFromPath(MediaIconStore.getIconFile(activity, icon).getPath()));
        view.setContentDescription(description);
        return view;
    }

    public ProgressOverlay getmProgress() {
        return mProgress;
    }

    public ImageView getmMute() {
        return mMute;
    }

    public ImageView getmClose() {
        return mClose;
    }

    public ProgressBar getLoading() {
        return loading;
    }
}
