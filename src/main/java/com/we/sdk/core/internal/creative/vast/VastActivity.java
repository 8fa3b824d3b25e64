/*
 * The intent carries the ad's XML, which keys both the parsed ad in VastAdCache and its listener
 * in VastListenerManager. The listener is looked up again on each event, so one removed in the
 * meantime gets nothing. onCreate wires the controls and points the VideoView at the local file
 * VideoDownloader stored for the ad's media URL. Preparing that file starts playback, and this
 * fires the shown and started events once and begins a countdown. Completion stops the countdown,
 * reveals the close button and calls the listener's reward.
 */
package com.we.sdk.core.internal.creative.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.we.sdk.R;
import com.we.sdk.core.api.listener.RewardedVideoAdListener;
import com.we.sdk.core.internal.creative.UrlTracker;
import com.we.sdk.core.internal.creative.url.UrlHandler;
import com.we.sdk.core.internal.creative.vast.download.VideoDownloader;

import java.util.List;

/**
 * Plays a downloaded VAST video full screen: shown and started when it plays, with a countdown
 * and a mute button; a tap opens its click-through; when it completes it is rewarded and the close
 * button appears. Events go to the listener VastListenerManager holds for the ad's XML, and to the
 * ad's tracking URLs.
 */
public class VastActivity extends Activity {
    private static final String EXTRA_VAST_XML = "extra_vast_xml";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String vastXml;
    private VastAd vastAd;
    private VideoView videoView;
    private TextView timeView;
    private MediaPlayer player;
    private boolean muted;
    private boolean started;

    public static void start(Context context, String vastXml) {
        context.startActivity(new Intent(context, VastActivity.class)
                .putExtra(EXTRA_VAST_XML, vastXml)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wesdk_activity_vast);
        vastXml = getIntent().getStringExtra(EXTRA_VAST_XML);
        vastAd = VastAdCache.getInstance().get(vastXml);
        // Without a cached ad there is nothing to play; onDestroy then skips the closed event,
        // since vastAd stays null.
        if (vastAd == null) {
            finish();
            return;
        }
        videoView = (VideoView) findViewById(R.id.videoView);
        timeView = (TextView) findViewById(R.id.textView_time);
        final ImageView muteView = (ImageView) findViewById(R.id.imageView_mute);
        final View closeView = findViewById(R.id.imageview_close);

        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                applyVolume();
                muteView.setImageResource(muted ? R.drawable.ic_wesdk_volume_off : R.drawable.ic_wesdk_volume_on);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed, and only the finger lifting counts as a click, so one
                // tap gives one click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClicked();
                }
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is kept for later volume changes; applying the mute state here
                // honours a mute pressed before preparation.
                player = mp;
                applyVolume();
                videoView.start();
                // onStarted guards with started, so a second prepare does not repeat the
                // impressions or the shown event.
                onStarted();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the countdown loop so it no longer writes to the hidden time view.
                handler.removeCallbacksAndMessages(null);
                timeView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                RewardedVideoAdListener listener = listener();
                if (listener != null) {
                    listener.onVideoCompleted();
                    // The reward is passed as null, so the listener receives no reward item.
                    listener.onRewarded(null);
                }
            }
        });
        // Playback begins only after this path is prepared, through the prepared listener above.
        videoView.setVideoPath(VideoDownloader.getFile(this, vastAd.getMediaFile().getValue()).getPath());
    }

    private void applyVolume() {
        if (player != null) {
            player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    private RewardedVideoAdListener listener() {
        return VastListenerManager.getInstance().get(vastXml);
    }

    private void onStarted() {
        if (started) {
            return;
        }
        started = true;
        track(vastAd.getImpressions());
        RewardedVideoAdListener listener = listener();
        if (listener != null) {
            listener.onAdShown();
            listener.onVideoStarted();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Seconds left are rounded up. With a duration of 30000 ms at position 29001 ms,
                // 999 ms are left and (999 + 999) / 1000 shows 1; the display reads 0 only when no
                // time is left.
                int left = Math.max(0, videoView.getDuration() - videoView.getCurrentPosition());
                timeView.setText(String.valueOf((left + 999) / 1000));
                // Reposts itself every second until completion or onDestroy clears the handler.
                handler.postDelayed(this, 1000);
            }
        });
    }

    private void onClicked() {
        track(vastAd.getClickTrackings());
        RewardedVideoAdListener listener = listener();
        if (listener != null) {
            listener.onAdClicked();
        }
        // Click trackers and the listener are told before the click-through opens. The handler has
        // no callbacks, so its outcome is not reported.
        new UrlHandler.Builder().addHandler(UrlHandler.DEFAULT).build().handle(this, vastAd.getClickThrough());
    }

    private void track(List<String> urls) {
        for (String url : urls) {
            UrlTracker.track(this, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the countdown so no runnable touches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        RewardedVideoAdListener listener = vastAd != null ? listener() : null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
