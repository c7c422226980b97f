/*
 * Binds a list of goods maps to shop rows showing each good's image, name, selected count, unit
 * points, stock and unit. Each row map must hold an "id" whose text parses as an integer and a
 * non-null "goodsBean". getView stores a Zujian holder as the tag of the row's clickable children,
 * so every callback can get the bound position, id and GoodsBean from view.getTag(). Row and image
 * taps go to the item listener, and minus and plus taps go to the delete and plus listeners, which
 * must be set before those icons are tapped.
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

public class ShopListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "ShopListViewAdapter";

    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;
    private Context context;
    /**
     * Given in the constructor and called from onClick without a check, so it must be non-null
     * whenever a row or its image is tapped.
     */
    private ShopListViewAdapter.OnItemClickListener onItemClickListener;
    private ShopListViewAdapter.OnDeleteClickListener onDeleteClickListener;
    private ShopListViewAdapter.OnPlusClickListener onPlusClickListener;

    //声明控件
    public final class Zujian {
        public Integer id;
        public int position;
        public String dbrid;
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
        onItemClickListener.itemClickListener(view);
    }

    //自定义监听器
    public void setOnItemClickListener(ShopListViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自定义监听器
    public void setOnDeleteClickListener(ShopListViewAdapter.OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    //自定义监听器
    public void setOnPlusClickListener(ShopListViewAdapter.OnPlusClickListener onPlusClickListener) {
        this.onPlusClickListener = onPlusClickListener;
    }

    public ShopListViewAdapter(Context context, List<Map<String, Object>> data, ShopListViewAdapter.OnItemClickListener onItemClickListener) {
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
        ShopListViewAdapter.Zujian zujian = null;
        // Rows are recycled. A new view is inflated and its children are looked up only once, and
        // after that the holder comes back through the row's tag.
        if (view == null) {
            zujian = new ShopListViewAdapter.Zujian();
            view = this.layoutInflater.inflate(R.layout.itemview_shop, null);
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
            zujian = (ShopListViewAdapter.Zujian) view.getTag();
        }
        // The id is read from its text, so an Integer 7 and a String "7" both give 7. A value that
        // is not a whole number throws NumberFormatException.
        zujian.id = Integer.valueOf(data.get(position).get("id").toString());
        zujian.position = position;
        zujian.goodsBean = (GoodsBean) data.get(position).get("goodsBean");
        // An empty image path shows the built-in album picture, so a recycled row does not keep
        // the image of the good it showed before.
        if (!BaseUtils.isEmpty(zujian.goodsBean.getImg())) {
            Uri uri = Uri.parse("" + zujian.goodsBean.getImg());
            zujian.ItemImage.setImageURI(uri);
        } else {
            zujian.ItemImage.setImageResource(R.mipmap.album);
        }

        if (!BaseUtils.isEmpty(zujian.goodsBean.getName())) {
            zujian.tv_title.setText(zujian.goodsBean.getName());
        }
        zujian.tv_num.setText(zujian.goodsBean.getSelectedcount() + "");
        zujian.tv_unitpoints.setText(zujian.goodsBean.getUnitpoints() + "积分");
        // With count 12 and unit "箱" this shows "共12箱". An empty unit falls back to "个", giving
        // "共12个".
        zujian.tv_date.setText("共" + zujian.goodsBean.getCount() + (BaseUtils.isEmpty(zujian.goodsBean.getUnit()) ? "个" : zujian.goodsBean.getUnit()));

        // Uses the same unit fallback as tv_date, so a good with no unit shows "/个".
        zujian.tv_unit.setText("/" + (!BaseUtils.isEmpty(zujian.goodsBean.getUnit()) ? zujian.goodsBean.getUnit() : "个"));

        zujian.layout.setOnClickListener(this);
        zujian.layout.setTag(zujian);
        zujian.ItemImage.setOnClickListener(this);
        zujian.ItemImage.setTag(zujian);

        // A view holds only one click listener, so the anonymous listeners set just below take the
        // place of this adapter on the minus and plus icons.
        zujian.iv_minus.setOnClickListener(this);
        zujian.iv_plus.setOnClickListener(this);
        zujian.iv_minus.setTag(zujian);
        zujian.iv_plus.setTag(zujian);
        // These callbacks keep no row state of their own. The listener finds the row through the
        // holder set as the icon's tag above.
        zujian.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClickListener.deleteClickListener(view);
            }
        });
        zujian.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlusClickListener.plusClickListener(view);
            }
        });

        return view;
    }
}
