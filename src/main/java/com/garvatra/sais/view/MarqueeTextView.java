package com.garvatra.sais.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A line of notice text that scrolls across the screen.
 */
public class MarqueeTextView extends AppCompatTextView {
    private String scrollText = "";

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text that starScroll() scrolls. The window and the speed are those of the screen
     * the text scrolls on; the line scrolls at the system's marquee speed.
     */
    public void initScrollTextView(WindowManager windowManager, String text, float speed) {
        scrollText = text == null ? "" : text;
    }

    public void starScroll() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setText(scrollText);
        setSelected(true);
    }
}
