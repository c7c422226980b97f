/*
 * Feeds a RecyclerView grid of goods, where each row is a map holding an image address, a name,
 * points, a numeric id and a GoodsBean. The row list can be replaced, cleared, extended at a
 * position or shortened, and each of these changes sends the matching RecyclerView notification.
 * onBindViewHolder evicts the row's image from Fresco's caches before loading it, then copies the
 * row's values into the LinearViewHolder. It also makes the card and its button report clicks
 * through the adapter to one OnItemClickListener. The button carries its holder as a tag, so the
 * listener can reach that row's GoodsBean and id.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopGridAdapter extends RecyclerView.Adapter<ShopGridAdapter.LinearViewHolder> implements View.OnClickListener {
    private static final String TAG = "ShopGridAdapter";
    private Context mContext;
    /**
     * Both constructors fill this with 30 labels of the form group-index, where group is i / 10 +
     * 1: i = 0 gives "1-0", i = 15 gives "2-15" and i = 29 gives "3-29".
     */
    private List<String> list = new ArrayList<String>();
    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;
    private AdapterView.OnItemClickListener mListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Every bind overwrites this with that row's id, so it holds the id of whichever row was bound
     * last, which depends on scrolling rather than on clicks.
     */
    private int id;


    /**
     * The grid starts with an empty row list.
     */
    public ShopGridAdapter(Context mContext, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            this.list.add(String.format("%s-%s", i / 10 + 1, i));
        }
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The caller's list is used as the rows themselves, so replaceAll, addData and removeData
     * change that same list.
     */
    public ShopGridAdapter(Context mContext, List<Map<String, Object>> data, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.data = data;
        for (int i = 0; i < 30; i++) {
            this.list.add(String.format("%s-%s", i / 10 + 1, i));
        }
        this.onItemClickListener = onItemClickListener;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Clears the rows and copies in the new ones; a null or empty argument leaves the grid empty,
     * and notifyDataSetChanged redraws every cell.
     */
    public void replaceAll(List<Map<String, Object>> list) {
        data.clear();
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts mData at position and announces mData.size() new items starting there; when there is
     * no list yet, mData itself becomes the rows, so only position 0 matches the data.
     */
    public void addData(int position, List<Map<String, Object>> mData) {
        if (data == null) {
            this.data = mData;
        } else {
            this.data.addAll(position, mData);
        }
        notifyItemRangeInserted(position, mData.size());
    }

    /**
     * Removes one row, and position must lie within 0 to size - 1 or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the cell the grid's layout
        // parameters and leaves attaching it to RecyclerView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.itemview_shop_grid, viewGroup, false);
        return new LinearViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int i) {
        // Positions at or past the end of the rows are left unbound.
        if (i < data.size()) {
            String img = (String) data.get(i).get("img1");
            // A row without "img1" is bound with no picture.
            Uri uri = null == img ? null : Uri.parse(img);

            // 清除该图片的缓存后再设置图片
            if (uri != null) {
                // Evicting the URI from the memory and disk caches makes Fresco fetch the image
                // again on each bind instead of reusing a cached copy.
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.evictFromMemoryCache(uri);
                imagePipeline.evictFromDiskCache(uri);
                imagePipeline.evictFromCache(uri);
            }

            holder.goodsBean = (GoodsBean) data.get(i).get("goodsBean");
            // 'id' may be any object whose text is a whole number; a missing key throws
            // NullPointerException and non-numeric text throws NumberFormatException, and 'points'
            // must likewise be present.
            holder.id = Integer.valueOf(data.get(i).get("id").toString());
            id = holder.id;
            holder.mImageView.setImageURI(uri);
            holder.mTextView_name.setText((String) data.get(i).get("name"));
            holder.mTextView_votenum.setText(data.get(i).get("points").toString());
            holder.layout.setOnClickListener(this);
            // The card and the vote button share the adapter as their listener, and only the
            // button gets its holder as tag here, so the listener can find the row from the view
            // it receives.
            holder.mTextView_button_vote.setOnClickListener(this);
            holder.mTextView_button_vote.setTag(holder);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // onItemClickListener must be non-null when a click arrives, or this call throws
        // NullPointerException.
        onItemClickListener.itemClickListener(v);
    }

    public interface OnItemClickListener {
        void itemClickListener(View v);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches one grid cell's child views along with the GoodsBean and id of the row bound into it.
     */
    public class LinearViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImageView;
        private TextView mTextView_name;
        private TextView mTextView_votenum;
        private Button mTextView_button_vote;
        // 这个holder绑定的view
        private View view;
        private GoodsBean goodsBean;
        private String dbrid;
        private int id;
        private TextView textview_no;

        private CardView layout;

        public GoodsBean getGoodsBean() {
            return goodsBean;
        }

        public void setGoodsBean(GoodsBean goodsBean) {
            this.goodsBean = goodsBean;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public LinearViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImageView = view.findViewById(R.id.iv);
            mTextView_name = (TextView) view.findViewById(R.id.name);
            mTextView_votenum = (TextView) view.findViewById(R.id.votenum);
            mTextView_button_vote = (Button) view.findViewById(R.id.button_vote);
            textview_no = (TextView) view.findViewById(R.id.textview_no);
            layout = itemView.findViewById(R.id.layout_index);
            // The root view's tag points back to this holder, so code holding the cell view can
            // recover its row values.
            this.view.setTag(this);
        }
    }

    public final class Zujian {
        public LinearLayout layout_index;
        public LinearLayout layout_wtzl;
        public LinearLayout layout_yjfx;
        public Button view;
        public String dbrid;
        public SimpleDraweeView image;
        public TextView date;
        public TextView vote;
        public TextView title;
        public TextView group;
        public TextView ranking;
        public TextView textview_no;
        public ProgressBar progress;
    }
}
