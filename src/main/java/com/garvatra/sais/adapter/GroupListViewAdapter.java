/*
 * Binds sign-up group rows, each a map of string keys, into recycled list items with an image,
 * title, activity and voting time spans, group, sign-up count and school name. getView keeps one
 * Zujian holder per inflated view as its tag and refills it from the row map on every bind. Only
 * the row's root ConstraintLayout is made clickable, and its clicks pass through onClick to the
 * OnItemClickListener.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.utils.DateUtils;

import java.util.List;
import java.util.Map;

public class GroupListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "GroupListViewAdapter";
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    /**
     * onClick calls this without a null check, so it must be non-null before a row can be clicked.
     */
    private OnItemClickListener onItemClickListener;//声明自定义的监听接口

    @Override
    public void onClick(View v) {
        onItemClickListener.itemClickListener(v);//调用重写的接口监听（点击事件）
    }

    //设置监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GroupListViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;//实例化接口对象（）
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Zujian zujian = null;
        // findViewById runs only when a view is inflated; recycled views bring their Zujian
        // through getTag.
        if (convertView == null) {
            zujian = new Zujian();
            //获得组件，实例化组件
            convertView = layoutInflater.inflate(R.layout.itemview_group1, null);

            zujian.layout = (ConstraintLayout) convertView.findViewById(R.id.itemview_group);
            zujian.image = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            zujian.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            zujian.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            zujian.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            zujian.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            zujian.tv_votedate = (TextView) convertView.findViewById(R.id.tv_votedate);
            zujian.tv_schoolname = (TextView) convertView.findViewById(R.id.tv_schoolname);
            zujian.tv_schooltitle = (TextView) convertView.findViewById(R.id.tv_schooltitle);
            //赋值
            convertView.setTag(zujian);

        } else {
            zujian = (Zujian) convertView.getTag();
        }
        zujian.tv_schooltitle.setText("学校详情：");
        // The image key becomes a presigned public URL through OssManager before Fresco loads it.
        String imageUrl1 = OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("image"));
        Uri uri = Uri.parse(imageUrl1);
        zujian.image.setImageURI(uri);

        zujian.id = (String) data.get(position).get("id");
        zujian.dbrid = (String) data.get(position).get("dbrid");
        zujian.tv_title.setText((String) data.get(position).get("title"));
        // Each span reads start-end, both sides formatted by DateUtils with the pattern yyyy/MM/dd
        // HH:mm.
        zujian.tv_date.setText(DateUtils.GetFormatDateString((String) data.get(position).get("starttime"), "yyyy/MM/dd HH:mm") + "-" + DateUtils.GetFormatDateString((String) data.get(position).get("endtime"), "yyyy/MM/dd HH:mm"));
        zujian.tv_votedate.setText(DateUtils.GetFormatDateString((String) data.get(position).get("votestarttime"), "yyyy/MM/dd HH:mm") + "-" + DateUtils.GetFormatDateString((String) data.get(position).get("voteendtime"), "yyyy/MM/dd HH:mm"));
        zujian.tv_group.setText((String) data.get(position).get("group"));
        // count must be stored as a String, or the cast throws ClassCastException; for example
        // "12" shows as "12人报名".
        zujian.tv_count.setText((String) data.get(position).get("count") + "人报名");
        zujian.tv_schoolname.setText((String) data.get(position).get("schoolname"));

        // Only the root layout forwards clicks; the listener receives that layout view, not a
        // position.
        zujian.layout.setOnClickListener(this);

        return convertView;
    }

    //屏幕布局
    public final class Zujian {
        public SimpleDraweeView image;
        public TextView tv_title;
        public TextView tv_date;
        public TextView tv_group;
        public TextView tv_count;
        public TextView tv_votedate;
        public TextView tv_schooltitle;
        public TextView tv_schoolname;

        public String id;
        public String dbrid;
        public Button view;
        public ConstraintLayout layout;
    }

    //自定义的监听接口
    public interface OnItemClickListener {
        /**
         * v is the clicked root layout of a row.
         */
        void itemClickListener(View v);
    }
}
