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

    private final ProgressBar donutProgress;
    private final TextView donutPercent;

    public ProgressOverlay(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        donutProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(donutProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        donutPercent = new TextView(context);
        donutPercent.setTextColor(Color.WHITE);
        donutPercent.setPadding(16, 0, 16, 0);
        addView(donutPercent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getDonutProgress() {
        return donutProgress;
    }

    public TextView getDonutPercent() {
        return donutPercent;
    }
}
