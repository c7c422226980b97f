package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Umeng share (com.umeng.socialize, not served; its WeChat sharing needs the WeChat app). open() shows the share board: the platforms of the display list, then the buttons the app
 * added, each with its icon found by name among the app's drawables; a tap goes to the board
 * listener. share() cannot reach WeChat here, and says so through the share listener.
 */
public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private final List<SHARE_MEDIA> medias = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener shareListener;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            medias.add(media);
            platforms.add(platform(media.toString(), media.name(), null));
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        platforms.add(platform(showWord, keyword, icon));
        medias.add(null);
        return this;
    }

    /**
     * The image is ignored in this stub, whereas Umeng's ShareAction keeps it as the content that
     * is shared.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        return this;
    }

    /**
     * The text is ignored in this stub, whereas Umeng's ShareAction keeps it as the text that is
     * shared.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        shareListener = listener;
        return this;
    }

    public void open() {
        Dialog board = new Dialog(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(24, 48, 24, 48);
        for (int i = 0; i < platforms.size(); i++) {
            SnsPlatform sns = platforms.get(i);
            SHARE_MEDIA media = medias.get(i);
            TextView button = new TextView(activity);
            button.setText(sns.mShowWord);
            button.setTextColor(Color.DKGRAY);
            button.setGravity(Gravity.CENTER);
            int icon = sns.mIcon == null ? 0
                    : activity.getResources().getIdentifier(sns.mIcon, "drawable", activity.getPackageName());
            button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            button.setOnClickListener(v -> {
                board.dismiss();
                boardListener.onclick(sns, media);
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        board.setContentView(row);
        board.show();
    }

    public void share() {
        if (shareListener != null) {
            shareListener.onStart(platform);
            shareListener.onError(platform, new IllegalStateException("WeChat is not installed on this device"));
        }
    }

    private static SnsPlatform platform(String showWord, String keyword, String icon) {
        SnsPlatform sns = new SnsPlatform();
        sns.mShowWord = showWord;
        sns.mKeyword = keyword;
        sns.mIcon = icon;
        return sns;
    }
}
