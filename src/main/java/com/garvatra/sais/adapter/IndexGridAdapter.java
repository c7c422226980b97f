/*
 * Feeds a RecyclerView grid of voting entries, each a string-keyed map, showing an image, name,
 * vote count, number and a vote button. Public methods replace, clear, insert into or remove from
 * the data list, and each one notifies the RecyclerView of the matching change. onBindViewHolder
 * builds a reduced-quality image URL, evicts it from Fresco's caches and stores the row's id and
 * dbrid in the holder. The holder is set as the tag of its item view and its vote button, and
 * clicks on the card and the button both reach OnItemClickListener through onClick.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.garvatra.sais.R;
import com.garvatra.sais.oss.OssManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexGridAdapter extends RecyclerView.Adapter<IndexGridAdapter.LinearViewHolder> implements View.OnClickListener {
    private static final String TAG = "IndexGridAdapter";

    private Context mContext;
    private List<String> list = new ArrayList<>();
    private List<Map<String, Object>> data;
    /**
     * Overwritten on every bind with that row's id, so it holds the id of the most recently bound
     * item, not of a clicked one.
     */
    private String id;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater layoutInflater;
    private AdapterView.OnItemClickListener mListener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Clears the list the adapter holds, which may be the caller's own list from the constructor,
     * then copies in elements; null or empty elements leave the grid empty.
     */
    public void replaceAll(List<Map<String, Object>> elements) {
        data.clear();
        if (elements != null && elements.size() > 0) {
            data.addAll(elements);
        }
        notifyDataSetChanged();//通知数据源已经改变
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();//通知数据源已经改变
    }

    /**
     * With no list held, the given list is adopted as is; otherwise it is inserted at position,
     * which must lie between 0 and the current size. Example: 5 items and addData(2, three items)
     * place the new ones at 2 to 4 and shift the old 2 to 4 to 5 to 7.
     */
    public void addData(int position, List<Map<String, Object>> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(position, data);
        }
        // Here data is the parameter, so the range counts only the inserted items, e.g. (2, 3).
        notifyItemRangeInserted(position, data.size()); //通知演示插入动画
    }

    //删除指定位置的数据项
    public void removeData(int position) {
        // remove(int) shifts later items down by one; notifyItemRemoved lets the RecyclerView
        // animate that shift.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public IndexGridAdapter(Context mContext1, OnItemClickListener onItemClickListener) {
        mContext = mContext1;
        data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add(String.format("%s-%s", i / 10 + 1, i));
        }
        this.onItemClickListener = onItemClickListener;
    }

    public IndexGridAdapter(Context mContext1, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
        mContext = mContext1;
        this.data = data;

        for (int i = 0; i < 30; i++) {
            list.add(String.format("%s-%s", i / 10 + 1, i));
        }
        this.onItemClickListener = onItemClickListener;
    }

    //创建item的子布局
    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params without attaching, since RecyclerView
        // attaches the view itself.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.itemview_index_grid, parent, false));
    }

    //给item子布局控件设置内容
    @Override
    public void onBindViewHolder(LinearViewHolder holder, int position) {

        if (position < data.size()) {

            String img = (String) data.get(position).get("img1");
            String imageUrl = OssManager.getManager(mContext).presignPublicObjectURL(img);
            // When OssManager returns null, the holder is not updated on this bind.
            if (imageUrl != null) {
                // Example: a URL ending in a.jpg gains ?x-oss-process=image/quality,q_50; one that
                // already carries x-oss-process gets /quality,q_50 appended to its chain.
                if (imageUrl.indexOf("x-oss-process") != -1) {
                    imageUrl = imageUrl + "/quality,q_50";
                } else {
                    imageUrl = imageUrl + "?x-oss-process=image/quality,q_50";
                }

                Uri url = Uri.parse(imageUrl);
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Evicting the URL from memory and disk makes Fresco fetch the image again instead
                // of showing a cached copy.
                imagePipeline.evictFromMemoryCache(url);
                imagePipeline.evictFromDiskCache(url);
                imagePipeline.evictFromCache(url);

                holder.dbrid = (String) data.get(position).get("dbrid");
                holder.id = (String) data.get(position).get("id");
                id = (String) data.get(position).get("id");
                holder.mImageView.setImageURI(url);
                holder.mTextView_name.setText((String) data.get(position).get("name"));
                holder.mTextView_votenum.setText((String) data.get(position).get("votenum") + "赞");
                holder.textview_no.setText((String) data.get(position).get("noid"));

                holder.layout.setOnClickListener(this);
                holder.mTextView_button_vote.setOnClickListener(this);
                // With the holder as the button's tag, the receiver can read the row's id and
                // dbrid from the clicked button.
                holder.mTextView_button_vote.setTag(holder);//把自己的实例传给协议事件注册类，这样协议事件注册类也能获得item列表
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is held.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Called unchecked, so onItemClickListener must be non-null before a click.
        onItemClickListener.itemClickListener(v);//调用重写的接口监听（点击事件）
    }

    //设置监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //自定义的监听接口
    public interface OnItemClickListener {
        void itemClickListener(View v);
    }

    //屏幕布局
    public final class Zujian {
        public SimpleDraweeView image;
        public TextView title;
        public TextView date;
        public TextView group;
        public TextView vote;
        public TextView ranking;
        public TextView textview_no;

        public Button view;
        public ProgressBar progress;
        public LinearLayout layout_index;
        public LinearLayout layout_wtzl;
        public LinearLayout layout_yjfx;

        public String dbrid;
    }

    /**
     * Caches the views of one grid cell and the id and dbrid of the row last bound to it.
     */
    public class LinearViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView mImageView;
        private TextView mTextView_name;
        private TextView mTextView_votenum;
        private TextView textview_no;
        private Button mTextView_button_vote;
        private CardView layout;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        private String id;
        private String dbrid;

        public LinearViewHolder(View view) {
            super(view);
            this.view = view;
            mImageView = (SimpleDraweeView) view.findViewById(R.id.iv);
            mTextView_name = (TextView) view.findViewById(R.id.name);
            mTextView_votenum = (TextView) view.findViewById(R.id.votenum);
            mTextView_button_vote = (Button) view.findViewById(R.id.button_vote);
            textview_no = (TextView) view.findViewById(R.id.textview_no);
            layout = (CardView) view.findViewById(R.id.layout_index);
            //把itemview的实例view传递给接口回调类，这样那边就能获得所有的item
            this.view.setTag(this);
        }
    }
}
