/*
 * Binds ranked entries, each a map of string values, to ListView rows that show an image, a
 * numbered title and a rank marker. getView reuses a recycled row through the Zujian holder in its
 * tag, rebinds all fields from the map, and routes the row container's clicks through the adapter
 * to one OnItemClickListener. Ranks 1 to 3 show a picture badge, while every other rank shows its
 * number on a second text view and the badge view is removed from the layout.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.oss.OssManager;

import java.util.List;
import java.util.Map;

public class ReviewRankingListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Map<String, Object>> data;
    private static final String TAG = "ReviewRankingListViewAdapter";
    private OnItemClickListener onItemClickListener;

    public ReviewRankingListViewAdapter(Context context, List<Map<String, Object>> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        data = list;
        layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every row container shares this handler, so onItemClickListener must be non-null when a
     * click arrives.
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
        // The position is returned as the id, so an id is tied to the slot, not to the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;

        View view = convertView;
        // Only a newly inflated row looks up its views; reused rows take them from the holder kept
        // in the tag.
        if (convertView == null) {
            zujian = new Zujian();
            view = layoutInflater.inflate(R.layout.itemview_reviewranking, null);
            zujian.layout = (ConstraintLayout) view.findViewById(R.id.itemview_ranking);
            zujian.image = (SimpleDraweeView) view.findViewById(R.id.image1);
            zujian.title = (TextView) view.findViewById(R.id.title);
            zujian.textview_ranking = (TextView) view.findViewById(R.id.textview_ranking);  //前三名使用
            zujian.textview_ranking1 = (TextView) view.findViewById(R.id.textview_ranking1);
            view.setTag(zujian);
        } else {
            zujian = (Zujian) view.getTag();
        }

        // The 'img1' value is passed to OssManager's presignPublicObjectURL, and the returned
        // string is parsed into the image Uri.
        Uri imageuri = Uri.parse(OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("img1")));
        zujian.image.setImageURI(imageuri);
        zujian.id = (String) data.get(position).get("id");
        zujian.dbrid = (String) data.get(position).get("dbrid");
        // The title joins 'noid', the 号 marker and 'name', so noid "3" gives "3号 " followed by the
        // name.
        zujian.title.setText((String)data.get(position).get("noid") + "号 " + (String) data.get(position).get("name"));

        zujian.layout.setOnClickListener(this);

        // Both rank views first receive the rank text, and for ranks 1 to 3 the badge view's text
        // is cleared again below.
        zujian.textview_ranking.setText((String) data.get(position).get("ranking"));
        zujian.textview_ranking1.setText((String) data.get(position).get("ranking"));
        // A missing or non-numeric 'ranking' makes Integer.valueOf throw NumberFormatException.
        int rank = Integer.valueOf((String) data.get(position).get("ranking"));
        // Each bind resets to the top-three state first, so a recycled row never keeps the
        // previous row's visibility.
        zujian.textview_ranking.setVisibility(View.VISIBLE);
        zujian.textview_ranking1.setVisibility(View.GONE);
        switch (rank) {
            // Rank 1 shows review_ranking_no1 as the badge background with no text, and ranks 2
            // and 3 follow the same pattern.
            case 1:
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.review_ranking_no1);
                break;
            case 2:
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.review_ranking_no2);
                break;
            case 3:
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.review_ranking_no3);
                break;
            // Any other rank, for example 12, sets the badge GONE so it takes no space and shows
            // "12" on textview_ranking1.
            default:
                zujian.textview_ranking.setVisibility(View.GONE);
                zujian.textview_ranking1.setVisibility(View.VISIBLE);
                break;
        }


        return view;
    }

    /**
     * Holds one row's views and its 'id' and 'dbrid' values, reachable through the row view's tag.
     */
    public final class Zujian {
        public ConstraintLayout layout;
        public String dbrid;
        public String id;
        public SimpleDraweeView image;
        public TextView title;
        public TextView textview_ranking;
        public TextView textview_ranking1;
        public ImageView iv_ranking;
        public TextView votenum;
    }
}
