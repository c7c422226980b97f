package com.garvatra.sais.itemgroup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.DensityUtils;

/**
 * A profile row: its title (attribute title), its value and an arrow. A tap on the row reaches
 * the ItemOnClickListener with the row itself.
 */
public class ItemGroup extends LinearLayout {

    private final TextView content;
    private ItemOnClickListener itemOnClickListener;

    public ItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 15);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.color.white);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemGroup);
        TextView title = new TextView(context);
        title.setText(a.getString(R.styleable.ItemGroup_title));
        title.setTextColor(getResources().getColor(R.color.textColor_item_dark));
        a.recycle();
        addView(title);
        content = new TextView(context);
        content.setGravity(Gravity.END);
        content.setTextColor(getResources().getColor(R.color.textColor_darkgray));
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.ic_arrow);
        addView(arrow);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(ItemGroup.this);
                }
            }
        });
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public String getText() {
        return content.getText().toString();
    }

    public void setText(String text) {
        content.setText(text);
    }

    public interface ItemOnClickListener {
        void onItemClick(View v);
    }
}
