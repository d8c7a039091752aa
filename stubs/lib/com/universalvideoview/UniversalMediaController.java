// Small working replacement for com.universalvideoview.UniversalMediaController (the app's fork, with
// setScalable and setFaceUrl): a title, a cover image, a play/pause button and a fullscreen button over the video.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.x;

public class UniversalMediaController extends FrameLayout {

    private final ImageView faceView;
    private final TextView titleView;
    private final Button playButton;
    private final Button scaleButton;
    private UniversalVideoView player;
    private boolean playing;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library controller, there is no seek bar, time display, loading or error view,
     * and the bar stays shown instead of hiding itself.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceView = new ImageView(context);
        faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        faceView.setVisibility(GONE);
        addView(faceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x80000000);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x80000000);
        bar.setGravity(Gravity.END);
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (playing) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        bar.addView(playButton);
        scaleButton = new Button(context);
        scaleButton.setText("全屏");
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setFullscreen(!player.isFullscreen());
                }
            }
        });
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
    }

    void updatePausePlay(boolean playing) {
        this.playing = playing;
        playButton.setText(playing ? "暂停" : "播放");
    }

    void updateScaleButton() {
        scaleButton.setText(player != null && player.isFullscreen() ? "退出全屏" : "全屏");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows or hides the fullscreen button. */
    public void setScalable(boolean scalable) {
        scaleButton.setVisibility(scalable ? VISIBLE : GONE);
    }

    /** The cover shown over the player, for content that has sound only. */
    public void setFaceUrl(String url) {
        faceView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            x.image().bind(faceView, url);
        }
    }
}
