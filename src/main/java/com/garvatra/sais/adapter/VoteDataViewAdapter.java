/*
 * Feeds a ListView with one row per entry, each built from a map of string values keyed "avatar",
 * "dbrid", "id", "nickname" and "createtime". getView inflates the row and finds its views only
 * when no recycled row is passed, keeping them in a Zujian tagged on the row. It then rebinds the
 * avatar, a message built from the nickname and the creation time for the current position.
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

import java.util.List;
import java.util.Map;

public class VoteDataViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "VoteDataViewAdapter";
    private Context context;
    /**
     * Backing rows read by position on every getView; only the reference is stored, so later list
     * changes show once the adapter is told the data changed.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View v) {
        // Forwards a click to the item listener given to the constructor or setter; the listener
        // is invoked without a null check.
        onItemClickListener.itemClickListener(v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The inflater is obtained once from the context and reused for every new row.
     */
    public VoteDataViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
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
        // A non-null convertView is a recycled row whose tagged Zujian already holds its views, so
        // only new rows are inflated and searched.
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.itemview_votedata, null);
            zujian.layout = (ConstraintLayout) convertView.findViewById(R.id.itemview_votedata);

            //显示图像
            zujian.image = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            zujian.title = (TextView) convertView.findViewById(R.id.title);
            zujian.date = (TextView) convertView.findViewById(R.id.infodate);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        // Each value is cast to String, so a stored value of another type throws
        // ClassCastException; the avatar text becomes the URI the image view loads.
        final Uri uri = Uri.parse((String) data.get(position).get("avatar"));
        //图像异步获取
        zujian.image.setImageURI(uri);
        // id and dbrid are kept on the Zujian so code holding the row view can read them from its
        // tag.
        zujian.dbrid = (String) data.get(position).get("dbrid");
        zujian.id = (String) data.get(position).get("id");
        String str = (String) data.get(position).get("nickname");
        // A null or empty nickname is replaced by a fixed default name before the fixed suffix is
        // appended, so the title never starts blank.
        if (str == null || str.length() == 0)
            str = "您的朋友";
        zujian.title.setText(str + "为您助力点赞。");
        // The creation time is shown exactly as stored, with no formatting.
        zujian.date.setText((String) data.get(position).get("createtime"));
        return convertView;
    }
    /**
     * Holds the row's views found at inflation plus the id and dbrid of the position last bound;
     * it stays attached to the row so recycling skips findViewById.
     */
    public final class Zujian{
        public ConstraintLayout layout;
        public SimpleDraweeView image;
        public TextView title;
        public TextView date;
        public TextView group;
        public TextView count;
        public TextView textview_no;
        public Button view;
        public String id;
        public String dbrid;
    }

    public interface OnItemClickListener {
        void itemClickListener(View view);
    }


}
