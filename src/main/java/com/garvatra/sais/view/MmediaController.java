package com.garvatra.sais.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Controls a VideoView in its parent: a tap on the video pauses or plays it, and the video fills
 * the screen in landscape.
 */
public class MmediaController {
    private final Context context;
    private RelativeLayout playerParent;
    private VideoView player;
    private View contentView;
    private int portraitHeight;
    private boolean playing;

    public MmediaController(Context context) {
        this.context = context;
    }

    public MmediaController setPlayerParent(RelativeLayout playerParent) {
        this.playerParent = playerParent;
        return this;
    }

    public MmediaController setPlayer(VideoView player) {
        this.player = player;
        return this;
    }

    /**
     * The rest of the page, hidden while the video fills the screen.
     */
    public MmediaController setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public MmediaController build() {
        portraitHeight = playerParent.getLayoutParams().height;
        player.setOnClickListener(v -> {
            if (playing) {
                player.pause();
            } else {
                player.start();
            }
            setPlay(v, !playing);
        });
        return this;
    }

    public void setPlay(View view, boolean playing) {
        this.playing = playing;
    }

    public void switchOrientation(boolean isPortrait) {
        ViewGroup.LayoutParams params = playerParent.getLayoutParams();
        params.height = isPortrait ? portraitHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        playerParent.setLayoutParams(params);
        if (contentView != null) {
            contentView.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        }
    }
}
