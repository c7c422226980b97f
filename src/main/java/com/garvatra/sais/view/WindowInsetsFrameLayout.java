/*
 * Makes a FrameLayout pass window insets to every child, rather than stopping once one child uses
 * them. Adding a child triggers a fresh insets pass. onApplyWindowInsets hands the same insets
 * object to each child in index order and returns it unconsumed.
 */
package com.garvatra.sais.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Sub-child FrameLayout 不接收 applyInsets 问题解决
 */
public class WindowInsetsFrameLayout extends FrameLayout {

	public WindowInsetsFrameLayout(Context context) {
		this(context, null);
	}

	public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		//监听子View,添加时，主动执行消费 onApplyWindowInsets
		this.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// A child added after the last insets pass would otherwise get no insets until
				// something else requests them.
				requestApplyInsets();
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	// 增加消费 WindowInsets 逻辑
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Each child's returned insets are discarded, so one child consuming them does not
            // hide them from its later siblings.
            getChildAt(index).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }
}
