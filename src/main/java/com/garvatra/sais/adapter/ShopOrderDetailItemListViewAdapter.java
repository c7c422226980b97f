/*
 * Binds the goods lines of one shop order to rows, each showing the good's image, name, quantity
 * with a "+" prefix, points for that line and exchange date. Row maps carry "id", "goodsBean" and
 * the owning "shopOrder", and the holder keeps all three. The holder is set as the tag of the
 * row's clickable layout. A tap on that layout goes through onClick to the item listener, which
 * reads the holder back from the view's tag and so can reach the order the line belongs to. With
 * the two-argument constructor the item listener stays null, and taps do nothing.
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
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.DateUtils;

import java.util.List;
import java.util.Map;

public class ShopOrderDetailItemListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "ShopOrderDetailItemListViewAdapter";

    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;
    private Context context;
    /**
     * May be null. onClick checks for null before calling it.
     */
    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    private OnPlusClickListener onPlusClickListener;

    //声明控件
    public final class Zujian {
        public Integer id;
        public int position;
        public String dbrid;
        /**
         * Filled from the row map's "shopOrder" entry so that a click handler can reach the order
         * through the tag.
         */
        public ShopOrder shopOrder;
        public GoodsBean goodsBean;
        public FrameLayout layout;
        public TextView tv_title, tv_date, tv_num, tv_unit, tv_unitpoints;
        public ImageView iv_minus, iv_plus;
        public SimpleDraweeView ItemImage;
    }

    public interface OnItemClickListener {
        void itemClickListener(View view);
    }

    public interface OnDeleteClickListener {
        void deleteClickListener(View view);
    }

    public interface OnPlusClickListener {
        void plusClickListener(View view);
    }

    @Override
    public void onClick(View view) {
        if(onItemClickListener!=null)
        onItemClickListener.itemClickListener(view);
    }

    //自定义监听器
    public void setOnItemClickListener(ShopOrderDetailItemListViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自定义监听器
    public void setOnDeleteClickListener(ShopOrderDetailItemListViewAdapter.OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    //自定义监听器
    public void setOnPlusClickListener(ShopOrderDetailItemListViewAdapter.OnPlusClickListener onPlusClickListener) {
        this.onPlusClickListener = onPlusClickListener;
    }

    public ShopOrderDetailItemListViewAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The order list adapter uses this constructor and passes itself, so that tapping a goods line
     * opens its order.
     */
    public ShopOrderDetailItemListViewAdapter(Context context, List<Map<String, Object>> data, ShopOrderDetailItemListViewAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ShopOrderDetailItemListViewAdapter.Zujian zujian = null;
        // Inflates and looks up the children only for a new row. A recycled row gets its holder
        // back from the tag.
        if (view == null) {
            zujian = new ShopOrderDetailItemListViewAdapter.Zujian();
            view = this.layoutInflater.inflate(R.layout.itemview_shop_order_detail_item, null);
            zujian.layout = (FrameLayout) view.findViewById(R.id.itemview_notice);
            zujian.tv_title = (TextView) view.findViewById(R.id.tv_title);
            zujian.tv_date = (TextView) view.findViewById(R.id.tv_date);
            zujian.tv_num = (TextView) view.findViewById(R.id.tv_num);
            zujian.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            zujian.iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
            zujian.iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
            zujian.tv_unitpoints = (TextView) view.findViewById(R.id.tv_unitpoints);
            zujian.ItemImage = (SimpleDraweeView) view.findViewById(R.id.ItemImage);
            view.setTag(zujian);
        } else {
            zujian = (ShopOrderDetailItemListViewAdapter.Zujian) view.getTag();
        }
        // The id must print as a whole number, for example 7 or "7", or Integer.valueOf throws
        // NumberFormatException.
        zujian.id = Integer.valueOf(data.get(position).get("id").toString());
        zujian.shopOrder = (ShopOrder) data.get(position).get("shopOrder");
        zujian.goodsBean = (GoodsBean) data.get(position).get("goodsBean");
        // An empty image path falls back to the built-in album picture, so a recycled row does not
        // keep the previous good's image.
        if (!BaseUtils.isEmpty(zujian.goodsBean.getImg())) {
            Uri uri = Uri.parse("" + zujian.goodsBean.getImg());
            zujian.ItemImage.setImageURI(uri);
        } else {
            zujian.ItemImage.setImageResource(R.mipmap.album);
        }

        if (!BaseUtils.isEmpty(zujian.goodsBean.getName())) {
            zujian.tv_title.setText(zujian.goodsBean.getName());
        }
        // A quantity of 3 shows as "+3".
        zujian.tv_num.setText("+" + zujian.goodsBean.getSelectedcount());
        zujian.tv_unitpoints.setVisibility(View.VISIBLE);
        // The line total is unit points times quantity, so 20 points × 3 gives "60积分". The view is
        // made visible here whatever the layout sets.
        zujian.tv_unitpoints.setText(zujian.goodsBean.getUnitpoints() * zujian.goodsBean.getSelectedcount() + "积分");
        // Formats the update time with DateUtils using the pattern yyyy-MM-dd and shows it after
        // the 兑换时间 label.
        zujian.tv_unit.setText("兑换时间" + DateUtils.GetFormatDateString(zujian.goodsBean.getUpdatetime(), "yyyy-MM-dd"));

        // tv_date shows the same product as tv_unitpoints, with the factors in the other order.
        zujian.tv_date.setText(zujian.goodsBean.getSelectedcount() * zujian.goodsBean.getUnitpoints() + "积分");
        // Only the layout gets a click listener in this adapter. The holder set as its tag is what
        // the item listener reads.
        zujian.layout.setOnClickListener(this);
        zujian.layout.setTag(zujian);

        return view;
    }
}
