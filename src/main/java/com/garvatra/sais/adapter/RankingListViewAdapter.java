/*
 * Binds ranking rows, each a map of string values, to ListView rows that show an image, a numbered
 * title, a vote count and a rank marker. getView reuses a recycled row through the Zujian holder
 * stored as the row's tag, then rebinds every field from the map at that position. Ranks 1 to 3
 * show a picture badge on one text view, and every other rank shows its number on a second text
 * view. Each row's container sends its clicks to the adapter, which passes them on to the single
 * OnItemClickListener.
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

public class RankingListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Rows are held by reference, not copied, and each map must carry the keys read in getView.
     */
    private List<Map<String, Object>> data;
    private static final String TAG = "RankingListViewAdapter";
    private OnItemClickListener onItemClickListener;

    public RankingListViewAdapter(Context context, List<Map<String, Object>> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        data = list;
        layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every row container shares this handler, so onItemClickListener must be non-null before the
     * first click or the call throws NullPointerException.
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
        // The position doubles as the id, so an id follows the slot and shifts when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;

        View view = convertView;
        // Only a freshly inflated row looks up its child views; keeping the holder in the tag lets
        // reused rows skip findViewById.
        if (convertView == null) {
            zujian = new Zujian();
            view = layoutInflater.inflate(R.layout.itemview_ranking, null);
            zujian.layout = (ConstraintLayout) view.findViewById(R.id.itemview_ranking);
            zujian.image = (SimpleDraweeView) view.findViewById(R.id.image1);
            zujian.title = (TextView) view.findViewById(R.id.title);
            zujian.votenum = (TextView) view.findViewById(R.id.votenum);
            zujian.textview_ranking = (TextView) view.findViewById(R.id.textview_ranking);  //前三名使用
            zujian.textview_ranking1 = (TextView) view.findViewById(R.id.textview_ranking1);
            view.setTag(zujian);
        } else {
            zujian = (Zujian) view.getTag();
        }

        // The row's 'img1' value is passed to OssManager's presignPublicObjectURL, and the
        // returned string is parsed into the Uri that the image view loads.
        Uri imageuri = Uri.parse(OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("img1")));
        zujian.image.setImageURI(imageuri);
        zujian.dbrid = (String) data.get(position).get("dbrid");
        zujian.id = (String) data.get(position).get("id");
        // The title joins 'noid', the 号 marker and 'name'; for example noid "7" gives "7号 "
        // followed by the name, and a missing key shows as the text "null".
        zujian.title.setText((String)data.get(position).get("noid") + "号 " + (String) data.get(position).get("name"));

        zujian.votenum.setText((String) data.get(position).get("votenum"));

        zujian.layout.setOnClickListener(this);

        zujian.textview_ranking1.setText((String) data.get(position).get("ranking"));
        // Integer.valueOf throws NumberFormatException when 'ranking' is missing or is not a whole
        // number, so every row must carry a numeric rank.
        int rank = Integer.valueOf((String) data.get(position).get("ranking"));
        // Both rank views get their visibility on every bind, because a recycled row may still
        // show the previous row's badge or number.
        zujian.textview_ranking1.setVisibility(View.INVISIBLE);
        switch (rank) {
            // Ranks 1 to 3 show a 40 by 40 pixel badge with its text cleared; for example rank 2
            // uses ranking_no2 as the background.
            case 1:
                zujian.textview_ranking.setVisibility(View.VISIBLE);
                zujian.textview_ranking1.setVisibility(View.INVISIBLE);
                zujian.textview_ranking.setWidth(40);
                zujian.textview_ranking.setHeight(40);
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.ranking_no1);
                break;
            case 2:
                zujian.textview_ranking.setVisibility(View.VISIBLE);
                zujian.textview_ranking1.setVisibility(View.INVISIBLE);
                zujian.textview_ranking.setWidth(40);
                zujian.textview_ranking.setHeight(40);
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.ranking_no2);
                break;
            case 3:
                zujian.textview_ranking.setVisibility(View.VISIBLE);
                zujian.textview_ranking1.setVisibility(View.INVISIBLE);
                zujian.textview_ranking.setWidth(40);
                zujian.textview_ranking.setHeight(40);
                zujian.textview_ranking.setText("");
                zujian.textview_ranking.setBackgroundResource(R.mipmap.ranking_no3);
                break;
            // Any other rank, such as 4, hides the badge while keeping its space (INVISIBLE) and
            // shows the rank text already set on textview_ranking1.
            default:
                zujian.textview_ranking.setVisibility(View.INVISIBLE);
                zujian.textview_ranking1.setVisibility(View.VISIBLE);
                break;
        }


        return view;
    }

    /**
     * Holds one row's child views plus its 'dbrid' and 'id' values, and is reachable through the
     * row view's tag.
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
