/*
 * A horizontal row for playback progress. A horizontal-style ProgressBar takes the free width and
 * a white TextView to its right holds the percent. Nothing here updates them; callers set both
 * through the getters.
 */
package com.dallero.sdk.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * How much of the video has played: a bar and its percent.
 */
public class ProgressOverlay extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView percentText;

    public ProgressOverlay(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A width of 0 with weight 1 lets the bar fill whatever width the text leaves.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        // These paddings are raw pixels, not dp.
        percentText.setPadding(16, 0, 16, 0);
        addView(percentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getPercentText() {
        return percentText;
    }
}
