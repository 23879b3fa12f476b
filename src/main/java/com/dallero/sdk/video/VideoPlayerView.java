/*
 * Overlays playback controls on a video: a percentage progress bar with text, a mute toggle, a
 * close button and a loading spinner, all taken from a VideoControlsView added to an anchor view.
 * setAnchorView must run before show, because show attaches only when an anchor exists and
 * bindControls is what fills the button and bar fields. setMediaPlayer must supply the player
 * before progress updates do anything. show posts message 2 to VideoHandler, which calls
 * updateProgress and reposts itself each second while the view is attached and the player is
 * playing, and each update writes the position and quartile flags to ActionState.
 */
package com.dallero.sdk.video;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.ErrorReporter;
import com.dallero.sdk.database.MediaIconStore;
import com.dallero.sdk.core.tracking.ActionState;
import com.dallero.sdk.core.tracking.OrientationUtil;
import com.dallero.sdk.video.widget.ProgressOverlay;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * <p/>
 * This class{@link VideoPlayerView} shows the controls of a video ad
 * (progress, close, volume) on top of the playing video.
 */
@SuppressLint("HandlerLeak")
public class VideoPlayerView extends FrameLayout {

	/**
	 * Static, so one setVideoCurrentState call affects every instance of this view.
	 */
	private static int videoState;
	private android.app.Activity activity;
	/**
	 * Drives the progress loop: message 2 refreshes and reschedules, and message 1 hides the view.
	 */
	private Handler handler;
	/**
	 * True while this view is a child of anchorView; show checks it to avoid adding the view
	 * twice, and the handler stops rescheduling once it is false.
	 */
	private boolean attached;
	private ViewGroup anchorView;
	private ProgressBar loadingBar;
	/**
	 * Starts true, so applyVolume sets 0.8 on both channels until the mute button is first
	 * pressed.
	 */
	private boolean volumeOn = true;
	private ImageView muteButton;
	private ImageView closeButton;
	private ProgressOverlay progress;
	MediaPlayer mediaPlayer;
	/**
	 * formatter writes into timeBuilder, so formatTime clears the builder before each call to
	 * return only its own text.
	 */
	StringBuilder timeBuilder;
	Formatter formatter;
	private int adId;
	private String adunitId;
	private boolean showClose;
	private int multimediaId;
	private int bid;
	private String adToken;
	/**
	 * Null until createControls runs; onFinishInflate rebuilds the controls only when this is
	 * already set.
	 */
	private VideoControlsView controlsView;
	private AdEventListener eventTracker;

	/**
	 * This is the constructor.
	 * 
	 * @param activity
	 * @param attrs
	 */

	public VideoPlayerView(android.app.Activity activity, AttributeSet attrs,
			int adId, int multimediaId, AdListener listener, boolean showClose,
			int bid, String adToken) {
		super(activity, attrs);
		this.activity = activity;
		handler = new VideoHandler(this);
		this.adId = adId;
		this.showClose = showClose;
		this.multimediaId = multimediaId;
		this.bid = bid;
		this.adToken = adToken;
		controlsView = null;
		// Fetched once here and used by the close button to report the close event.
		eventTracker = AdEventListener.getInstance(this.activity);
	}

	/**
	 * @return String Adunit Id
	 */
	public String getAdunitId() {
		return adunitId;
	}

	/**
	 * @param adunitId
	 *            Adunit Id
	 */
	public void setAdunitId(String adunitId) {
		this.adunitId = adunitId;
	}

	public ProgressOverlay getmProgress() {
		return progress;
	}

	/**
	 * Delegates with null attributes, for creating the view in code rather than from a layout.
	 */
	public VideoPlayerView(android.app.Activity context, int adId,
			int multimediaId, AdListener listener, boolean showClose,
			int bid, String adToken) {
		this(context, null, adId, multimediaId, listener, showClose, bid,
				adToken);
	}

	/**
	 * @param state
	 *            the current state of video
	 */

	public static void setVideoCurrentState(int state) {

		videoState = state;
	}

	/**
	 * Builds a new controls view on each call and rebinds every cached child field to it.
	 */
	protected View createControls() {
		controlsView = new VideoControlsView(activity);
		bindControls(controlsView);
		return controlsView;
	}

	/**
	 * Set the view that will contain the play controls and add the controls
	 * to it.
	 * 
	 * @param view
	 *            Controls view.
	 */
	@SuppressLint("NewApi")
	public void setAnchorView(ViewGroup view) {
		// The controls fill the whole anchor, while show adds this view itself later at the bottom
		// of the anchor.
		this.anchorView = view;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		anchorView.addView(createControls(), frameParams);

	}

	/**
	 * Caches the child views and wires their clicks. The bar's maximum is set to 100, so
	 * updateProgress passes a whole percentage.
	 */
	private void bindControls(VideoControlsView controls) {
		progress = controls.getmProgress();
		muteButton = controls.getmMute();
		closeButton = controls.getmClose();
		loadingBar = controls.getLoading();

		muteButton.setOnClickListener(new MuteClickListener());
		closeButton.setOnClickListener(new CloseClickListener());
		progress.getProgressBar().setMax(100);
		// INVISIBLE rather than GONE, so the hidden close button keeps its space in the layout.
		if (showClose) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.INVISIBLE);
		}
		loadingBar.setVisibility(View.INVISIBLE);

		timeBuilder = new StringBuilder();
		formatter = new Formatter(timeBuilder, Locale.getDefault());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (controlsView != null) {
			createControls();
		}
	}

	@SuppressLint("HandlerLeak")
	public void setMediaPlayer(MediaPlayer mp) {
		mediaPlayer = mp;
	}

	@SuppressLint("NewApi")
	private void applyVolume() {
		// Any exception, for example from a null mediaPlayer, is reported instead of thrown.
		try {
			if (volumeOn) {
				mediaPlayer.setVolume(0.8F, 0.8F);
			} else {
				mediaPlayer.setVolume(0, 0);
			}
		} catch (Exception e) {
			ErrorReporter.report(activity, e);
		}
	}

	public void show() {
		// Progress is refreshed before attaching so the bar shows current values; the view is
		// added only once until hide clears attached.
		if (!attached && anchorView != null) {
			updateProgress();
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			anchorView.addView(this, frameParams);
			attached = true;
		}
		// Posted on every call, so a touch restarts updates that stopped when playback paused.
		handler.sendEmptyMessage(2);
	}

	public void hide() {
		if (anchorView != null) {
			try {
				anchorView.removeView(this);
				// Pending progress messages are dropped so the loop stops once the view is
				// removed.
				handler.removeMessages(2);
			} catch (IllegalArgumentException e) {
				Logger.log("<<<------ Exception on Ad : Error 18100 ------>>>",
						Log.WARN);
				ErrorReporter.report(activity, e);
			}
			// Cleared even when removal threw, so the next show adds the view again.
			attached = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the controls and consumes the event.
		show();
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Returns false, so trackball events still propagate after the controls are shown.
		show();
		return false;
	}

	/**
	 * Returns milliseconds left (duration minus position), or -1 when there is no player, the
	 * state is 6, or reading the player throws; the handler stops rescheduling on -1. Example:
	 * 30000 of 120000 ms gives bar 25, text "25%" and 90000 remaining.
	 */
	private int updateProgress() {
		int remainingTime = -1;
		if (mediaPlayer != null) {
			try {
				// State 6 stops the updates; other states above 2 (except 7)
				// resume playback.
				if (videoState > 2 && videoState != 7) {
					if (videoState == 6) {
						return remainingTime;
					}
					if (!mediaPlayer.isPlaying())
						mediaPlayer.start();
				}
				int currentPosition = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (progress != null && duration > 0) {
					// Example: 45000 of 120000 ms is 37.5, so the bar shows 37 and only the
					// first-quartile flag is set.
					float pos = (float) currentPosition / duration * 100.0f;
					progress.getProgressBar().setProgress((int) pos);
					ActionState.setCurrentTime(activity, OrientationUtil.toTrackingText(formatTime(currentPosition)));
					// Comparisons are strict, so exactly 25.0 does not set the first quartile; the
					// flags are set again on every tick after being passed.
					if (pos > 75) {
						ActionState.setThirdQuartileReached(activity, 1);
					}
					if (pos > 50) {
						ActionState.setMidpointReached(activity, 1);
					}
					if (pos > 25) {
						ActionState.setFirstQuartileReached(activity, 1);
					}
				}

				// The text uses the same truncated percentage as the bar.
				String percent = String.valueOf((int) ((float) currentPosition / duration * 100.0f));
				progress.getPercentText().setText(
						OrientationUtil.toDisplayText(percent + "%"));
				// Zero at the very end still counts as a valid value, so the handler may
				// reschedule once more.
				remainingTime = (duration - currentPosition);
			} catch (IllegalStateException e) {
				ErrorReporter.report(activity, e);
			} catch (Exception e) {
				ErrorReporter.report(activity, e);
			}
		}
		return remainingTime;
	}

	/**
	 * The whole seconds played are returned, at least two digits. For example, 75400 ms is 75 s,
	 * which gives "75".
	 */
	private String formatTime(int movieTime) {

		long totalSeconds = (long) Math.floor(movieTime / 1000);

		// Reset because the formatter appends to the same builder on every call.
		timeBuilder.setLength(0);
		return formatter
				.format("%02d", totalSeconds)
				.toString();
	}

	private class MuteClickListener implements OnClickListener {

		public void onClick(View v) {
			try {

				// The icon and the ActionState flag describe the state being entered, before
				// volumeOn flips; applyVolume then reads the new value.
				if (volumeOn) {
					ActionState.setMuted(activity, 1);
					muteButton.setImageURI(Uri.fromFile(MediaIconStore.getIconFile(activity,
							MediaIconStore.ICON_MUTED)));
				} else {
					ActionState.setMuted(activity, 0);
					muteButton.setImageURI(Uri.fromFile(MediaIconStore.getIconFile(activity,
							MediaIconStore.ICON_UNMUTED)));
				}
				volumeOn = !volumeOn;
				applyVolume();
			} catch (Exception e) {
				ErrorReporter.report(activity, e);
			}
		}

	}

	private class CloseClickListener implements OnClickListener {

		/**
		 * Deletes the stored ad, marks it closed, sends the stats and the close event, then
		 * finishes the hosting activity, in this order and with no exception handling around the
		 * steps.
		 */
		public void onClick(View v) {
			AdDatabase adDatabase = new AdDatabase(activity);
			adDatabase.deleteAd(adId);
			ActionState.setClosed(activity, 1);
			RequestSender.sendStat(activity, adId, adunitId, multimediaId, bid,
					adToken);
			eventTracker.onAdEvent(
					AdListener.AdEvent.adVideoClosedOnView,
					adToken);
			activity.finish();
		}

	}

	/**
	 * Reads the view through a weak reference and ignores messages once the view is gone or has no
	 * player.
	 */
	private class VideoHandler extends Handler {

		private final WeakReference<VideoPlayerView> ownerRef;

		VideoHandler(VideoPlayerView owner) {
			ownerRef = new WeakReference<VideoPlayerView>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerView owner = ownerRef.get();
			if (owner == null || owner.mediaPlayer == null) {
				// If no player, stop pesky messages!
				return;
			}

			int remainingTime;
			switch (msg.what) {
			case 1:
				owner.hide();
				break;

			case 2:
				remainingTime = owner.updateProgress();
				// Reschedules only while the remaining time is known, the view is attached and the
				// player is playing, so a pause ends the loop until show posts again.
				if (remainingTime > -1 && owner.attached && owner.mediaPlayer.isPlaying()) {
					sendMessageDelayed(obtainMessage(2), 1000);
				}
				break;
			}
		}
	}

	/**
	 * The spinner is visible only for a state of zero or less and hidden for any positive state.
	 */
	public void updateLoading(int state) {
		loadingBar.setVisibility(View.INVISIBLE);
		if (state > 0) {
			loadingBar.setVisibility(View.INVISIBLE);
		} else {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}
}
