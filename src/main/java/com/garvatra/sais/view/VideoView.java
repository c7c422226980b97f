/*
 * Subclasses the platform VideoView so that each start() and pause() call, after the platform's
 * own work, notifies an optional listener and passes it this view.
 */
package com.garvatra.sais.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The platform's VideoView that also tells when playback starts and pauses.
 */
public class VideoView extends android.widget.VideoView {

    public interface OnStartListener {
        void startClickListener(View view);
    }

    public interface OnPauseListener {
        void pauseClickListener(View view);
    }

    private OnStartListener onStartListener;
    private OnPauseListener onPauseListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    @Override
    public void start() {
        // The listener runs after playback has been started, for any caller of start() and not
        // only for taps.
        super.start();
        if (onStartListener != null) {
            onStartListener.startClickListener(this);
        }
    }

    @Override
    public void pause() {
        // As with start(), the listener is told after the platform has paused playback.
        super.pause();
        if (onPauseListener != null) {
            onPauseListener.pauseClickListener(this);
        }
    }
}
