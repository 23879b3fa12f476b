/*
 * Shows one cached ad in its own activity. onCreate reads the AdObject and close flag from the
 * intent's bundle and picks a path by ad type. The video path joins a MediaPlayer to a SurfaceView
 * and gives the player to VideoPlayerView once it is prepared. The picture path loads the start
 * picture on a background task and adds a close button whose click ends the ad. The mediaPlayer
 * field is shared with onDestroy, which releases it.
 */
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.Connections.network.HttpClient;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.ErrorReporter;
import com.dallero.sdk.database.MediaIconStore;
import com.dallero.sdk.video.VideoPlayerView;

import java.io.InputStream;

/**
 * Shows one ad full screen from the "bundle" extra that AdResponseHandler sends. A video ad (type
 * 1) plays its link under VideoPlayerView's controls; any other ad shows its start picture with a
 * close button. Closing either one deletes the cached ad, sends the stat and reports
 * adVideoClosedOnView.
 */
public class ADView extends Activity {

    /**
     * Only this type value takes the video path; every other value shows a picture.
     */
    private static final int TYPE_VIDEO = 1;
    /**
     * Set only on the video path; it stays null for picture ads, and onDestroy checks for that.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without AdObject's class loader, getParcelable may fail to find the class when it
        // unparcels the ad.
        bundle.setClassLoader(AdObject.class.getClassLoader());
        // The intent must carry the "bundle" extra with KEY_AD_OBJECT in it, as the intent that
        // AdSdkExample captures does.
        AdObject ad = bundle.getParcelable("KEY_AD_OBJECT");
        // getBoolean gives false when the key is absent, so the close button is then left
        // invisible.
        boolean closeEnable = bundle.getBoolean("closeEnable");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // The empty root becomes the content first; the views that the show methods add later
        // still appear in it.
        setContentView(root);
        if (ad.getAdType() == TYPE_VIDEO) {
            showVideo(root, ad, closeEnable);
        } else {
            showImage(root, ad, closeEnable);
        }
    }

    private void showVideo(FrameLayout root, AdObject ad, boolean closeEnable) {
        SurfaceView surface = new SurfaceView(this);
        root.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final VideoPlayerView controls = new VideoPlayerView(this, ad.getId(), ad.getMultimediaId(), null,
                closeEnable, ad.getBid(), ad.getToken());
        controls.setAdunitId(ad.getAdUnitId());
        controls.setAnchorView(root);
        // updateLoading(0) here and updateLoading(1) in onPrepared bracket the player's
        // preparation.
        controls.updateLoading(0);
        mediaPlayer = new MediaPlayer();
        // The display can only be attached once the surface exists. Doing it in this callback
        // keeps it right whether the surface or onPrepared comes first.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The controls get the player only after it is prepared, so they never drive an
                // unprepared player.
                controls.setMediaPlayer(player);
                controls.updateLoading(1);
                VideoPlayerView.setVideoCurrentState(3);
                player.start();
                controls.show();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                VideoPlayerView.setVideoCurrentState(6);
            }
        });
        // prepareAsync returns at once and onPrepared starts playback later. A bad link or I/O
        // error goes to ErrorReporter, and the controls stay at loading 0.
        try {
            mediaPlayer.setDataSource(ad.getAdvLink());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ErrorReporter.report(this, e);
        }
    }

    private void showImage(FrameLayout root, final AdObject ad, boolean closeEnable) {
        final ImageView picture = new ImageView(this);
        root.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(this);
        // Drawable.createFromPath gives null for a file it can't decode, which leaves an empty but
        // clickable close view.
        close.setImageDrawable(Drawable.createFromPath(MediaIconStore.getIconFile(this, MediaIconStore.ICON_CLOSE).getPath()));
        close.setContentDescription("Close");
        // INVISIBLE, unlike GONE, keeps the button's place in the layout.
        close.setVisibility(closeEnable ? View.VISIBLE : View.INVISIBLE);
        // 48 dp in pixels: a density of 2.0 gives 96 px and 1.5 gives 72.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In order: the cached ad is deleted, its stat is sent, the host hears
                // adVideoClosedOnView, and the activity finishes.
                new AdDatabase(ADView.this).deleteAd(ad.getId());
                RequestSender.sendStat(ADView.this, ad.getId(), ad.getAdUnitId(), ad.getMultimediaId(), ad.getBid(), ad.getToken());
                AdEventListener.getInstance(ADView.this).onAdEvent(AdListener.AdEvent.adVideoClosedOnView, ad.getToken());
                finish();
            }
        });
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // HttpClient blocks, so the download runs off the main thread. A failed download
                // gives a null stream and so a null bitmap; decodeStream also gives null for data
                // it can't decode.
                InputStream in = HttpClient.download(ADView.this, ad.getStartPicUrl());
                return in == null ? null : BitmapFactory.decodeStream(in);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap clears the view, and the black root shows through.
                picture.setImageBitmap(bitmap);
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Null on the picture path, where no player was made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
