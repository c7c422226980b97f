package com.garvatra.sais.itemgroup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.garvatra.sais.R;
import com.garvatra.sais.view.LineItemView;

/**
 * A profile row: LineItemView's row with its title (attribute title) on the left and the value on
 * the right. A tap reaches the ItemOnClickListener with the row itself.
 */
public class ItemGroup extends LineItemView {

    private String text = "";

    public ItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemGroup);
        init(0, a.getString(R.styleable.ItemGroup_title)).showLeftIcon(false);
        a.recycle();
    }

    public void setItemOnClickListener(final ItemOnClickListener itemOnClickListener) {
        setOnRootClickListener(new OnRootClickListener() {
            @Override
            public void onRootClick(View v) {
                itemOnClickListener.onItemClick(ItemGroup.this);
            }
        }, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setRightText(text);
    }

    public interface ItemOnClickListener {
        void onItemClick(View v);
    }
}
