/*
 * Shows a list of shop orders. Each row has the order code, creation time, payment state, total
 * points, consignee and phone, address, a status label and a nested ListView of the order's goods.
 * On each bind, getView turns the order's detail beans into maps and gives them to a new
 * ShopOrderDetailItemListViewAdapter, with this adapter as its item listener. It then sizes the
 * nested list to the full height of its items through fixListViewHeight. Taps on a goods line come
 * back to itemClickListener, which navigates to the order info screen with the order in a Bundle.
 * Taps on the detail button or the row go to the outer item listener, with the outer holder as the
 * view's tag.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.api.ServiceApi;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderDetailListViewAdapter extends BaseAdapter implements View.OnClickListener, ShopOrderDetailItemListViewAdapter.OnItemClickListener {
    private static final String TAG = "ShopOrderDetailListViewAdapter";

    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;
    private Context context;
    /**
     * Set in the constructor and called from onClick without a check, so it must be non-null once
     * rows can be tapped.
     */
    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    private OnPlusClickListener onPlusClickListener;

    //声明控件
    public final class Zujian {
        public Integer id;
        public String dbrid;
        public ShopOrder shopOrder;
        public LinearLayout layout;
        public TextView tv_ordercode, tv_date, tv_total, tv_user, tv_address, tv_total_status, tv_status;
        /**
         * Maps built for the nested adapter each time the row is bound. They are replaced, not
         * cleared, when the row is bound again.
         */
        private List<Map<String, Object>> lists;
        private ShopOrderDetailItemListViewAdapter adapter;
        public ListView lv_list;
        public Button btn_detail;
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
        // The tapped view is btn_detail or the row layout. Both are tagged with this adapter's
        // Zujian.
        onItemClickListener.itemClickListener(view);
    }

    @Override
    public void itemClickListener(View view) {
        // This tag is the inner adapter's Zujian, set on the goods line's layout, not this
        // adapter's holder. Any other tag type throws ClassCastException here.
        ShopOrderDetailItemListViewAdapter.Zujian zujian = (ShopOrderDetailItemListViewAdapter.Zujian) view.getTag();

        //跳转
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopOrder", zujian.shopOrder);
        // findNavController searches the view's ancestors for a NavController and throws
        // IllegalStateException if it finds none, so this list must sit inside a navigation host.
        Navigation.findNavController(view).navigate(R.id.navigation_shop_order_info, bundle);
    }

    //自定义监听器
    public void setOnItemClickListener(ShopOrderDetailListViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自定义监听器
    public void setOnDeleteClickListener(ShopOrderDetailListViewAdapter.OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    //自定义监听器
    public void setOnPlusClickListener(ShopOrderDetailListViewAdapter.OnPlusClickListener onPlusClickListener) {
        this.onPlusClickListener = onPlusClickListener;
    }

    public ShopOrderDetailListViewAdapter(Context context, List<Map<String, Object>> data, ShopOrderDetailListViewAdapter.OnItemClickListener onItemClickListener) {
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
        ShopOrderDetailListViewAdapter.Zujian zujian = null;
        if (view == null) {
            zujian = new ShopOrderDetailListViewAdapter.Zujian();
            view = this.layoutInflater.inflate(R.layout.itemview_shop_order_detail, null);

            zujian.layout = (LinearLayout) view.findViewById(R.id.itemview_shop_order_detail);
            zujian.tv_ordercode = (TextView) view.findViewById(R.id.tv_ordercode);
            zujian.tv_date = (TextView) view.findViewById(R.id.tv_date);
            zujian.tv_status = (TextView) view.findViewById(R.id.tv_status);
            zujian.lv_list = (ListView) view.findViewById(R.id.lv_list);
            zujian.tv_user = (TextView) view.findViewById(R.id.tv_user);
            zujian.tv_address = (TextView) view.findViewById(R.id.tv_address);
            zujian.btn_detail = (Button) view.findViewById(R.id.btn_detail);
            zujian.tv_total = (TextView) view.findViewById(R.id.tv_total);
            zujian.tv_total_status = (TextView) view.findViewById(R.id.tv_total_status);
            view.setTag(zujian);

        } else {
            zujian = (ShopOrderDetailListViewAdapter.Zujian) view.getTag();
        }
        // The "id" must print as a whole number, or Integer.valueOf throws NumberFormatException.
        zujian.id = Integer.valueOf(data.get(position).get("id").toString());
        zujian.shopOrder = (ShopOrder) data.get(position).get("shopOrder");
        // An order without goods keeps none of the goods, or the height, of the last order bound
        // to this row.
        zujian.lv_list.setAdapter(null);
        zujian.lv_list.getLayoutParams().height = 0;
        // A null order or a null detail list leaves the nested list with no adapter and the height
        // of 0 set just above.
        if (zujian.shopOrder != null && zujian.shopOrder.getShopOrderDetailBeanList() != null) {
            List<ShopOrderDetailBean> shopOrderDetailBeans = zujian.shopOrder.getShopOrderDetailBeanList();
            if (shopOrderDetailBeans != null) {
                zujian.lists = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < shopOrderDetailBeans.size(); i++) {
                    ShopOrderDetailBean shopOrderDetailBean = shopOrderDetailBeans.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Each map gets the detail id, its goods and the shared order, which are the
                    // three keys the inner adapter reads. The detail id must print as a whole
                    // number there.
                    map.put("id", shopOrderDetailBean.getId());
                    map.put("goodsBean", shopOrderDetailBean.getGoodsBean());
                    map.put("shopOrder", zujian.shopOrder);
                    zujian.lists.add(map);
                }
                // Builds a new inner adapter on every bind and passes this, so goods-line taps
                // reach itemClickListener.
                zujian.adapter = new ShopOrderDetailItemListViewAdapter(view.getContext(), zujian.lists, this);
                zujian.lv_list.setAdapter(zujian.adapter);
            }
        }
        // Runs after the adapter is set, so the height covers the new lines. With no adapter the
        // method returns and the height stays 0.
        fixListViewHeight(zujian.lv_list);

        // From here on the order is used without a check, so each row map must hold a non-null
        // "shopOrder".
        zujian.tv_ordercode.setText("订单号：" + zujian.shopOrder.getOrdercode());
        zujian.tv_date.setText(zujian.shopOrder.getCreatetime());
        // Only status "10" shows as unpaid (待支付). Any other value, including null, shows 已支付.
        zujian.tv_total_status.setText("10".equals(zujian.shopOrder.getStatus()) ? "待支付" : "已支付");//支付状态
        zujian.tv_total.setText(zujian.shopOrder.getTotalpoints() + "积分");
        // The consignee and phone are joined by five spaces on one line.
        zujian.tv_user.setText(zujian.shopOrder.getConsignee() + "     " + zujian.shopOrder.getPhone());
        zujian.tv_address.setText(zujian.shopOrder.getAddress());
        // ShopStatusApi rows are {code, label} pairs. If several rows match, the last one wins. If
        // none match, tv_status is left empty.
        zujian.tv_status.setText("");
        for (int i = 0; i < ServiceApi.ShopStatusApi.length; i++) {
            if (ServiceApi.ShopStatusApi[i][0].equals(zujian.shopOrder.getStatus())) {
                zujian.tv_status.setText(ServiceApi.ShopStatusApi[i][1]);
            }
        }
        // Both clickable views carry the outer holder, so the item listener can read the order and
        // id from either.
        zujian.btn_detail.setOnClickListener(this);
        zujian.btn_detail.setTag(zujian);
        zujian.layout.setOnClickListener(this);
        zujian.layout.setTag(zujian);

        return view;
    }

    /**
     * Sets a ListView's height to the sum of its items' heights plus the dividers between them, so
     * that all items show at once inside an outer list row.
     */
    public void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item is built with no recycled view and measured with MeasureSpec value 0, which is
        // UNSPECIFIED, for width and height. Each item therefore reports its preferred size with
        // no limit from the list's width.
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // listAdapter.getCount()返回数据项的数目

            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // For example, three items of 120 px with a 2 px divider give 120×3 + 2×2 = 364 px. One
        // item gives just its own height. setLayoutParams then requests a new layout pass.
        listView.setLayoutParams(params);
    }
}
