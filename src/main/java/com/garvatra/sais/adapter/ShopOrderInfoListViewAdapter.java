/*
 * Feeds a ListView with one row per ordered item, each read from a map holding an "id" and a
 * GoodsBean under "goodsBean". getView inflates the row layout only when Android passes no
 * recycled view, caching its child views in a Zujian that rides on the row as its tag, then
 * rebinds every field for the current position. The same Zujian is also tagged on the row frame
 * and both buttons, so each of the three callbacks gets a view from which the row's id and bean
 * can be read. Points shown are the bean's unit points times its selected count.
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

public class ShopOrderInfoListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "ShopOrderInfoListViewAdapter";
    /**
     * Backing rows read by position on every getView; only the reference is stored, so later
     * changes to this list appear once the adapter is told the data changed.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    private OnPlusClickListener onPlusClickListener;

    @Override
    public void onClick(View v) {
        // Only taps on a row frame arrive here, because the minus and plus buttons end up with
        // their own listeners in getView. The item listener is called without a null check, so it
        // must be set before any row is tapped.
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
     * The inflater is obtained once from the context and reused for every new row; the delete and
     * plus callbacks start unset and come only from their setters.
     */
    public ShopOrderInfoListViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * One row per map, so positions run from 0 to size minus 1, and getItemId hands back the
     * position itself.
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
        // A non-null convertView is a row that scrolled away; reusing its tagged Zujian skips
        // inflating and looking up each child again.
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.itemview_shop_order_info, null);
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
        // The id is parsed from its text form, so a stored 7 or "7" both give 7; a missing id
        // fails on toString and non-numeric text throws NumberFormatException.
        zujian.id = Integer.valueOf(data.get(position).get("id").toString());

        // The bean is read again on every binding because a recycled Zujian may still hold the
        // bean of another row.
        zujian.goodsBean = (GoodsBean) data.get(position).get("goodsBean");
        // Falls back to the bundled album image when BaseUtils.isEmpty reports no image, which
        // also replaces any picture left by a recycled row.
        if (!BaseUtils.isEmpty(zujian.goodsBean.getImg())) {
            final Uri uri = Uri.parse("" + zujian.goodsBean.getImg());
            zujian.ItemImage.setImageURI(uri);
        } else {
            zujian.ItemImage.setImageResource(R.mipmap.album);
        }
        if (!BaseUtils.isEmpty(zujian.goodsBean.getName())) {
            zujian.tv_title.setText(zujian.goodsBean.getName());
        } else {
            // Setting an empty title, rather than skipping, clears the text a recycled row would
            // otherwise keep.
            zujian.tv_title.setText("");
        }
        zujian.tv_num.setText("共" + zujian.goodsBean.getSelectedcount() + "件");
        // Multiplication binds before string concatenation, so 4 selected at 25 points each shows
        // 100 followed by the label, not 425.
        zujian.tv_unitpoints.setText(zujian.goodsBean.getUnitpoints() * zujian.goodsBean.getSelectedcount() + " 积分");
        zujian.tv_unit.setText("兑换成功");
        zujian.tv_date.setText((zujian.goodsBean.getSelectedcount() * zujian.goodsBean.getUnitpoints()) + "积分");
        // Tagging the same Zujian on the frame and both buttons lets every callback reach the row
        // data through view.getTag().
        zujian.layout.setOnClickListener(this);
        zujian.layout.setTag(zujian);
        // A view keeps only one click listener, so these registrations are replaced by the
        // anonymous listeners set just below.
        zujian.iv_minus.setOnClickListener(this);
        zujian.iv_plus.setOnClickListener(this);
        zujian.iv_minus.setTag(zujian);
        zujian.iv_plus.setTag(zujian);
        // Minus taps go straight to the delete callback with no count change here;
        // setOnDeleteClickListener must have been called first, since the callback is invoked
        // unchecked.
        zujian.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClickListener.deleteClickListener(view);
            }
        });
        // Plus taps likewise go unchanged to the plus callback, which must be set before a tap.
        zujian.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlusClickListener.plusClickListener(view);
            }
        });

        return convertView;
    }
    /**
     * Holds the child views found once per inflated row plus the id and bean of the position last
     * bound to it.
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
     * Each callback receives the tapped view, whose tag is that row's Zujian.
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
