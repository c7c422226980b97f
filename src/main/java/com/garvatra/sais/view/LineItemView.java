/*
 * Builds a settings-style row with optional top and bottom dividers, a left icon, a text label, an
 * edit field, right-hand text and an arrow icon. Each setter returns this so calls can be chained.
 * The constructors inflate nothing, so init() must run before any other method, or the child view
 * fields are still null. init(iconId, content) applies a default look, and initMine adds right
 * text and arrow visibility on top of it. The click setters tag the clicked view with a position
 * the listener can read back.
 */
package com.garvatra.sais.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.DensityUtils;

public class LineItemView extends LinearLayout{
    private LinearLayout llRoot;
    private View dividerTop;
    private View dividerBottom;
    private ImageView ivLeftIcon;
    private TextView tvTextContent;
    private EditText editContent;
    private TextView tvRightText;
    private ImageView ivRightIcon;


    /**
     * Inflation is left to init(), both for code-built views and for views inflated from XML.
     */
    public LineItemView(Context context) {
        super(context);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineItemView init() {
        // Passing this with attachToRoot true adds the layout's children under this LinearLayout.
        // The fields below can only be found after that.
        LayoutInflater.from(getContext()).inflate(R.layout.line_item_view, this, true);
        llRoot=findViewById(R.id.ll_root);
        dividerTop=findViewById(R.id.divider_top);
        dividerBottom=findViewById(R.id.divider_bottom);
        ivLeftIcon=findViewById(R.id.iv_left_icon);
        tvTextContent=findViewById(R.id.tv_text_content);
        editContent=findViewById(R.id.edit_content);
        tvRightText=findViewById(R.id.tv_right_text);
        ivRightIcon=findViewById(R.id.iv_right_icon);

        return this;
    }

    /**
     * Default look: bottom divider only, edit field hidden, empty right text, arrow shown. An
     * iconId of 0 or less leaves the left icon as the layout defines it.
     */
    public LineItemView init(int iconId,String content){
        init();
        showDivider(false,true);
        if(iconId>0){
            setLeftIcon(iconId);
        }
        setTextContent(content);
        showEdit(false);
        setRightText("");
        showArrow(true);
        return this;
    }

    /**
     * Runs the defaults first, then replaces their empty right text and always-visible arrow with
     * the given message and isShow.
     */
    public LineItemView initMine(int iconId,String content,String message,boolean isShow){
        init(iconId,content);
        setRightText(message);
        showArrow(isShow);
        return this;
    }

    /**
     * Each flag sets its divider to VISIBLE or GONE. GONE also removes the divider's space from
     * the row.
     */
    public LineItemView showDivider(Boolean ifTop, Boolean ifBottom) {
        if (ifTop) {
            dividerTop.setVisibility(VISIBLE);
        } else {
            dividerTop.setVisibility(GONE);
        }
        if (ifBottom) {
            dividerBottom.setVisibility(VISIBLE);
        } else {
            dividerBottom.setVisibility(GONE);
        }
        return this;
    }

    public LineItemView setDividerTopColor(int lineColor) {
        // lineColor is a color resource id, resolved through the resources, not a raw ARGB value.
        dividerTop.setBackgroundColor(getResources().getColor(lineColor));
        return this;
    }

    /**
     * hight is given in dp and converted with DensityUtils.dip2px before it is written to the
     * divider's layout params.
     */
    public LineItemView setDividerTopHigiht(int hight) {
        ViewGroup.LayoutParams params = dividerTop.getLayoutParams();
        params.height = DensityUtils.dip2px(getContext(), hight);
        dividerTop.setLayoutParams(params);
        return this;
    }

    public LineItemView setRootPaddingTopBottom(int top, int bottom) {
        // Left and right padding are fixed at 20 dp here, while setRootPaddingLeftRight fixes top
        // and bottom at 15 dp. Each setter rewrites all four sides, so the one called last wins.
        llRoot.setPadding(DensityUtils.dip2px(getContext(), 20),DensityUtils.dip2px(getContext(), top),
                DensityUtils.dip2px(getContext(), 20), DensityUtils.dip2px(getContext(), bottom));
        return this;
    }

    public LineItemView setRootPaddingLeftRight(int left, int right) {
        llRoot.setPadding(DensityUtils.dip2px(getContext(), left),DensityUtils.dip2px(getContext(), 15),
                DensityUtils.dip2px(getContext(), right), DensityUtils.dip2px(getContext(), 15));
        return this;
    }

    public LineItemView setLeftIcon(int imgId){
        ivLeftIcon.setImageResource(imgId);
        return this;
    }

    public LineItemView showLeftIcon(boolean isShow){
        if (isShow) {
            ivLeftIcon.setVisibility(VISIBLE);
        } else {
            ivLeftIcon.setVisibility(GONE);
        }
        return this;
    }

    public LineItemView showEdit(boolean isShow){
        if (isShow) {
            editContent.setVisibility(VISIBLE);
        } else {
            editContent.setVisibility(GONE);
        }
        return this;
    }

    public LineItemView showArrow(boolean isShow){
        if (isShow) {
            ivRightIcon.setVisibility(VISIBLE);
        } else {
            ivRightIcon.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Both sizes are in dp and are converted to pixels before they go into the icon's layout
     * params.
     */
    public LineItemView setLeftIconSize(int w, int h) {
        ViewGroup.LayoutParams params = ivLeftIcon.getLayoutParams();
        params.width = DensityUtils.dip2px(getContext(), w);
        params.height = DensityUtils.dip2px(getContext(), h);
        ivLeftIcon.setLayoutParams(params);
        return this;
    }

    public LineItemView setTextContent(String content){
        tvTextContent.setText(content);
        return this;
    }

    /**
     * colorId is a color resource id, not a color value.
     */
    public LineItemView setTextContentColor(int colorId){
        tvTextContent.setTextColor(getResources().getColor(colorId));
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the size in scaled pixels (sp).
     */
    public LineItemView setTextContentSize(int size){
        tvTextContent.setTextSize(size);
        return this;
    }

    public LineItemView setRightText(String content){
        tvRightText.setText(content);

        return this;
    }

    /**
     * pos is stored as the row's tag, and the listener receives the row view itself, so it reads
     * the position with getTag(). A later call replaces both the tag and the listener.
     */
    public LineItemView setOnRootClickListener(final OnRootClickListener onRootClickListener,int pos){
        llRoot.setTag(pos);
        llRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClickListener.onRootClick(llRoot);
            }
        });
        return this;
    }

    /**
     * Works like the row listener, but tags the arrow icon and passes the arrow to the listener.
     */
    public LineItemView setOnArrowClickListener(final OnArrowClickListener onArrowClickListener,int pos){
        ivRightIcon.setTag(pos);
        ivRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onArrowClickListener.onArrowClick(ivRightIcon);
            }
        });
        return this;
    }

    public interface OnRootClickListener {
        void onRootClick(View v);
    }

    public interface OnArrowClickListener {
        void onArrowClick(View v);
    }

}
