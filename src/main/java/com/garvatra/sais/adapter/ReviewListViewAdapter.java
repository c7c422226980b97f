/*
 * Binds review rows, each a map of string values, to ListView rows that show an image, a title, a
 * date range, a group, a sign-up count and the school's name and region. getView reuses a recycled
 * row through the Zujian holder kept in the row's tag and rewrites every text from the map at that
 * position. Each row container sends its clicks to the adapter, which passes them on to one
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

public class ReviewListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String, Object>> data;
    private static final String TAG = "ReviewListViewAdapter";
    private OnItemClickListener onItemClickListener;

    public ReviewListViewAdapter(Context context, List<Map<String, Object>> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        data = list;
        layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clicks from every row container land here, so onItemClickListener must be non-null by then
     * or a NullPointerException is thrown.
     */
    @Override
    public void onClick(View view) {
        onItemClickListener.itemClickListener(view);
    }

    public interface OnItemClickListener {
        void itemClickListener(View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
        // The position is returned as the id, so an id follows the slot rather than the row data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;

        View view = convertView;
        // Child views are looked up only when a row is first inflated; reused rows get them back
        // from the holder in the tag.
        if (convertView == null) {
            zujian = new Zujian();
            view = layoutInflater.inflate(R.layout.itemview_review, null);
            zujian.layout = (ConstraintLayout) view.findViewById(R.id.itemview_review);
            zujian.image = (SimpleDraweeView) view.findViewById(R.id.image1);
            zujian.tv_title = (TextView) view.findViewById(R.id.tv_title);
            zujian.tv_date = (TextView) view.findViewById(R.id.tv_date);
            zujian.tv_group = (TextView) view.findViewById(R.id.tv_group);
            zujian.tv_count = (TextView) view.findViewById(R.id.tv_count);
            zujian.tv_schoolname = (TextView) view.findViewById(R.id.tv_schoolname);
            zujian.tv_reside = (TextView) view.findViewById(R.id.tv_reside);
            zujian.tv_schooltitle = (TextView) view.findViewById(R.id.tv_schooltitle);
            view.setTag(zujian);
        } else {
            zujian = (Zujian) view.getTag();
        }
        // The fixed school label is written on every bind, recycled rows included.
        zujian.tv_schooltitle.setText("学校详情：");

        // The 'image' value goes through OssManager's presignPublicObjectURL, and the resulting
        // string becomes the image Uri.
        Uri imageuri = Uri.parse(OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("image")));
        zujian.image.setImageURI(imageuri);
        zujian.dbrid = (String) data.get(position).get("dbrid");
        // This holder's id comes from the 'rid' key, not from the 'id' key that the ranking
        // adapters read.
        zujian.id = (String) data.get(position).get("rid");
        zujian.tv_title.setText((String) data.get(position).get("title"));
        // Start and end times are each formatted by DateUtils.GetFormatDateString with the pattern
        // yyyy/MM/dd and then joined by a hyphen.
        zujian.tv_date.setText(DateUtils.GetFormatDateString((String) data.get(position).get("starttime"), "yyyy/MM/dd") + "-" +
                DateUtils.GetFormatDateString((String) data.get(position).get("endtime"), "yyyy/MM/dd"));
        zujian.tv_group.setText((String) data.get(position).get("group"));
        // A sign-up suffix is appended to 'count', so a count of "12" is shown as "12人报名".
        zujian.tv_count.setText((String) data.get(position).get("count") + "人报名");
        zujian.tv_schoolname.setText((String) data.get(position).get("schoolname"));
        // The region reads province-city-district; a missing part appears as the text "null", so
        // province A and city B with no 'residedist' give "A-B-null".
        zujian.tv_reside.setText((String) data.get(position).get("resideprovince") + "-" +
                (String) data.get(position).get("residecity") + "-" +
                (String) data.get(position).get("residedist"));

        zujian.layout.setOnClickListener(this);

        return view;
    }

    /**
     * Holds one row's views together with its 'dbrid' and 'rid' values, and is kept in the row
     * view's tag.
     */
    public final class Zujian {
        public ConstraintLayout layout;
        public Button view;
        public TextView tv_title;
        public TextView tv_votedate;
        public TextView tv_date; //起止日期
        public TextView tv_group; //参赛组别
        public String dbrid;
        public String id;
        public SimpleDraweeView image;
        public TextView tv_count; //参与人数
        public TextView tv_schoolname;    //学校名字
        public TextView tv_reside; //学校地址
        public TextView tv_schooltitle;    //学校详情
    }
}
