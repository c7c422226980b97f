/*
 * Feeds a ListView with order rows in which the user picks how many of each item to take, each row
 * read from a map with an "id" and a GoodsBean under "goodsBean". getView reuses a recycled row's
 * cached Zujian or inflates a new one, then rebinds all text from the bean. The minus and plus
 * buttons change the bean's selected count in place, minus only while it is above 1 and plus only
 * while the result stays within getCount(), refresh the row's count and points text, then notify
 * the optional delete or plus callback. Because the bean is the same object held in the data map,
 * the caller's list sees the new counts.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.utils.BaseUtils;

import java.util.List;
import java.util.Map;

public class ShopOrderListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "ShopOrderListViewAdapter";
    /**
     * Backing rows read by position on every getView; only the reference is stored, and the
     * buttons change beans inside it in place.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    private OnPlusClickListener onPlusClickListener;

    @Override
    public void onClick(View v) {
        // Only row frame taps reach here, since the minus and plus buttons get their own listeners
        // in getView; the item listener is called unchecked, so it must be non-null.
        onItemClickListener.itemClickListener(v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }


    public void setOnPlusClickListener(OnPlusClickListener onPlusClickListener) {
        this.onPlusClickListener = onPlusClickListener;
    }

    /**
     * Only the item listener is given here; the delete and plus callbacks are optional and are
     * checked for null before each use.
     */
    public ShopOrderListViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * One row per map, so positions run from 0 to size minus 1, and getItemId returns the position
     * itself.
     */
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;
        // A non-null convertView is a recycled row whose tagged Zujian already holds its child
        // views, so inflation and lookups happen only for new rows.
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.itemview_shop_order, null);
            zujian.layout = (FrameLayout) convertView.findViewById(R.id.itemview_notice);
            zujian.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            zujian.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            zujian.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            zujian.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            zujian.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
            zujian.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);
            zujian.tv_unitpoints = (TextView) convertView.findViewById(R.id.tv_unitpoints);
            zujian.ItemImage = (SimpleDraweeView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        // Parsed from its text form, so a stored 7 or "7" both give 7; a missing id fails on
        // toString and non-numeric text throws NumberFormatException.
        zujian.id = Integer.valueOf(data.get(position).get("id").toString());

        // Read again on every binding because a recycled Zujian may still point at another row's
        // bean; this is the map's own object, which the buttons mutate.
        zujian.goodsBean = (GoodsBean) data.get(position).get("goodsBean");
        // Falls back to the bundled album image when BaseUtils.isEmpty reports no image, replacing
        // any picture left by a recycled row.
        if (!BaseUtils.isEmpty(zujian.goodsBean.getImg())) {
            final Uri uri = Uri.parse("" + zujian.goodsBean.getImg());
            zujian.ItemImage.setImageURI(uri);
        } else {
            zujian.ItemImage.setImageResource(R.mipmap.album);
        }
        if (!BaseUtils.isEmpty(zujian.goodsBean.getName())) {
            zujian.tv_title.setText(zujian.goodsBean.getName());
        } else {
            // Clearing the title, rather than skipping, stops a recycled row from showing the
            // previous name.
            zujian.tv_title.setText("");
        }
        zujian.tv_num.setText(zujian.goodsBean.getSelectedcount() + "");
        // Multiplication binds before concatenation, so 3 selected at 40 points each shows -120
        // followed by the label.
        zujian.tv_unitpoints.setText("-" + zujian.goodsBean.getUnitpoints() * zujian.goodsBean.getSelectedcount() + " 积分");
        // When BaseUtils.isEmpty reports the unit empty, 0 is shown after the label instead of a
        // blank.
        zujian.tv_unit.setText("账户可用积分：" + (BaseUtils.isEmpty(zujian.goodsBean.getUnit()) ? "0" : zujian.goodsBean.getUnit()));
        // Same product without the sign; the button handlers below do not refresh this text, so it
        // keeps the value from the last getView.
        zujian.tv_date.setText((zujian.goodsBean.getSelectedcount() * zujian.goodsBean.getUnitpoints()) + "积分");
        zujian.layout.setOnClickListener(this);
        zujian.layout.setTag(zujian);
        // These registrations are replaced by the anonymous listeners set below, since a view
        // keeps only one click listener.
        zujian.iv_minus.setOnClickListener(this);
        zujian.iv_plus.setOnClickListener(this);
        zujian.iv_minus.setTag(zujian);
        zujian.iv_plus.setTag(zujian);
        zujian.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Zujian now bound to this button, so after recycling the tap
                // changes the bean of the row on screen, not the one first shown.
                Zujian zujian = (Zujian) v.getTag();
                GoodsBean goodsBean = zujian.goodsBean;
                // Decrements only while above 1, so 2 goes to 1 and 1 stays 1; this button never
                // brings the count to 0.
                if (goodsBean.getSelectedcount() > 1) {
                    goodsBean.setSelectedcount(goodsBean.getSelectedcount() - 1);
                    zujian.tv_num.setText(zujian.goodsBean.getSelectedcount() + "");
                    zujian.tv_unitpoints.setText("-" + zujian.goodsBean.getUnitpoints() * zujian.goodsBean.getSelectedcount() + " 积分");
                }
                // The callback runs even when the count did not change, so it also hears taps at
                // the minimum.
                if(onDeleteClickListener!=null){
                    onDeleteClickListener.deleteClickListener(v);
                }
            }
        });

        zujian.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Zujian zujian = (Zujian) v.getTag();
                GoodsBean goodsBean = zujian.goodsBean;
                // Raises the count only if the result stays within getCount(): with a count of 5,
                // 4 goes to 5 and 5 stays 5.
                if (goodsBean.getCount() >= goodsBean.getSelectedcount() + 1) {
                    goodsBean.setSelectedcount(goodsBean.getSelectedcount() + 1);
                    zujian.tv_num.setText(goodsBean.getSelectedcount() + "");
                    zujian.tv_unitpoints.setText("-" + zujian.goodsBean.getUnitpoints() * zujian.goodsBean.getSelectedcount() + " 积分");
                }
                // As with minus, the callback hears the tap whether or not the count changed; the
                // new count can be read from the tagged bean.
                if(onPlusClickListener!=null){
                    onPlusClickListener.plusClickListener(v);
                }

            }
        });

        return convertView;
    }


    /**
     * Holds the child views found once per inflated row plus the id and bean of the position last
     * bound to it; the button handlers read it back from their tags.
     */
    public final class Zujian {
        public Integer id;
        public String dbrid;
        public GoodsBean goodsBean;
        public TextView tv_title;
        public TextView tv_date;
        public FrameLayout layout;
        public TextView tv_num;
        public TextView tv_unit;
        public ImageView iv_minus;
        public ImageView iv_plus;
        public TextView tv_unitpoints;
        public SimpleDraweeView ItemImage;
    }

    /**
     * Each callback receives the tapped button, whose tag is that row's Zujian.
     */
    public interface OnDeleteClickListener {
        void deleteClickListener(View view);
    }

    public interface OnPlusClickListener {
        void plusClickListener(View view);
    }

    public interface OnItemClickListener {
        void itemClickListener(View view);
    }


}
