/*
 * Binds rows of string-keyed maps into recycled list items that show an image, a title, a name and
 * a group count. getView stores a Zujian holder as each inflated view's tag, refills it from the
 * current row and registers the adapter as the root layout's click listener, which forwards to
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

import java.util.List;
import java.util.Map;

public class HomeListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "HomeListViewAdapter";
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    /**
     * Set by the three-argument constructor or by setOnItemClickListener; the two-argument
     * constructor leaves it null, and onClick calls it unchecked, so one of those must supply it
     * before a row is clicked.
     */
    private OnItemClickListener onItemClickListener;//声明自定义的监听接口

    @Override
    public void onClick(View v) {
        onItemClickListener.itemClickListener(v);//调用重写的接口监听（点击事件）
    }

    //自定义的监听接口
    public interface OnItemClickListener {
        void itemClickListener(View v);
    }
    //设置监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Leaves the click listener unset; it has to be supplied later through setOnItemClickListener.
     */
    public HomeListViewAdapter(Context context, List<Map<String, Object>> data){
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }
    public HomeListViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener){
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
        // Position is the id, so ids change when rows move.
        return position;
    }
    //屏幕布局
    public final class Zujian {
        public SimpleDraweeView image;
        public TextView title;
        public TextView name;
        public TextView usercount;
        public TextView groupcount;
        public Button view;
        public String id;
        public ConstraintLayout layout;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Zujian zujian = null;
        // Lookups happen only on inflation; recycled views bring their Zujian in the tag.
        if(convertView == null){
            zujian = new Zujian();
            //获得组件，实例化组件
            convertView = layoutInflater.inflate(R.layout.itemview_reply, null);

            zujian.layout = (ConstraintLayout) convertView.findViewById(R.id.itemview_reply);
            zujian.image = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            zujian.title = (TextView) convertView.findViewById(R.id.title);
            zujian.name = (TextView) convertView.findViewById(R.id.text1);
            zujian.groupcount = (TextView) convertView.findViewById(R.id.text2);
            //赋值
            convertView.setTag(zujian);

        }else{
            zujian = (Zujian) convertView.getTag();
        }

        // The image key becomes a presigned public URL through OssManager.
        String imageUrl1 = OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("image"));
        Uri uri = Uri.parse(imageUrl1);

        zujian.id = (String)data.get(position).get("id");
        zujian.image.setImageURI(uri);
        zujian.title.setText((String)data.get(position).get("title"));
        zujian.name.setText((String)data.get(position).get("name"));
        // groupcount must be stored as a String, or the cast throws ClassCastException.
        zujian.groupcount.setText((String)data.get(position).get("groupcount"));
        // Re-registered on each bind, so the listener receives the root layout of whichever row
        // was clicked.
        zujian.layout.setOnClickListener(this);
        return convertView;
    }

}
