// Small working replacement for com.universalvideoview.UniversalVideoView (the app's fork of UniversalVideoView):
// plays through the platform VideoView and reports start, pause, buffering and fullscreen changes to its callback.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController controller;
    private VideoViewCallback callback;
    private MediaPlayer player;
    private boolean fullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) {
            controller.updatePausePlay(true);
        }
        if (callback != null) {
            callback.onStart(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.updatePausePlay(false);
        }
        if (callback != null) {
            callback.onPause(player);
        }
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.updatePausePlay(false);
                }
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** The activity resizes the video area in onScaleChange. */
    public void setFullscreen(boolean fullscreen) {
        // The screen orientation is left as it is, whereas the library turns the activity to
        // landscape for fullscreen and back to portrait after.
        this.fullscreen = fullscreen;
        if (controller != null) {
            controller.updateScaleButton();
        }
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }
}
