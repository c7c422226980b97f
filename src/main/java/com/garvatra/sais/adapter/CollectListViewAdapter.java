/*
 * Binds contest entry rows, each a map of string keys to values, into recycled list items that
 * show an image, title, dates, group, ranking, votes and a status. getView reuses a Zujian holder
 * kept as each row view's tag, fills it from the row map, and picks an ended or in-progress look
 * from the status field and the end time. Clicks on the row body and on two inner layouts all go
 * through the adapter's own onClick to the single OnItemClickListener.
 */
package com.garvatra.sais.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CollectListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "CollectListViewAdapter";
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;
    /**
     * Receives every click the adapter registers; onClick calls it without a null check, so it
     * must be non-null before any row is clicked.
     */
    private OnItemClickListener onItemClickListener;//声明自定义的监听接口
    @Override
    public void onClick(View v) {
        onItemClickListener.itemClickListener(v);//调用重写的接口监听（点击事件）
    }
    //自定义的监听接口
    public interface OnItemClickListener {
        /**
         * v is the clicked view itself (row body, layout_wtzl or layout_yjfx); the receiver gets
         * no position, only that view.
         */
        void itemClickListener(View v);
    }
    //设置监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public CollectListViewAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener onItemClickListener){
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;//实例化接口对象（）
    }
    @Override
    public int getCount() {
        // Count, item and id all index straight into the caller's list, so that list must not
        // change without notifying the adapter.
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when rows are inserted or removed.
        return position;
    }
    //屏幕布局
    public final class Zujian {
        public SimpleDraweeView image;
        public TextView title;
        public TextView date;
        public TextView group;
        public TextView tv_votedate;
        public TextView tv_status;
        public TextView  tv_ranking;
        public TextView  tv_votenum;

        public TextView  tv_votenum_tofirst;
        public TextView  tv_votenum_tolast;
        public Button view;
        public ProgressBar progress;
        public LinearLayout layout_ckxq;
        public LinearLayout layout_wtzl;
        public LinearLayout layout_yjfx;

        public String guid;
        public String dbrid;
        public String rid;
        public String tid;
        public String status;
        public String votestarttime;
        public String voteendtime;
        public String endtime;

        public String poster;
        public String image_url;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Zujian zujian = null;
        // Views are looked up once per inflation; a recycled convertView carries its Zujian in the
        // tag, so findViewById is skipped.
        if(convertView == null){
            zujian = new Zujian();
            //获得组件，实例化组件
            convertView = layoutInflater.inflate(R.layout.itemview_collect, null);
            zujian.layout_wtzl = (LinearLayout) convertView.findViewById(R.id.layout_wtzl);
            zujian.layout_yjfx = (LinearLayout) convertView.findViewById(R.id.layout_yjfx);
            zujian.image = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            zujian.title = (TextView) convertView.findViewById(R.id.title);
            zujian.date = (TextView) convertView.findViewById(R.id.infodate);
            zujian.tv_votedate = (TextView) convertView.findViewById(R.id.tv_votedate);
            zujian.group = (TextView) convertView.findViewById(R.id.infogroup);

            zujian.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            zujian.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            zujian.tv_votenum = (TextView) convertView.findViewById(R.id.tv_votenum);

            zujian.tv_votenum_tofirst = (TextView) convertView.findViewById(R.id.tv_votenum_tofirst);
            zujian.tv_votenum_tolast = (TextView) convertView.findViewById(R.id.tv_votenum_tolast);
            zujian.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            //赋值
            convertView.setTag(zujian);

        }else{
            zujian = (Zujian) convertView.getTag();
        }

        zujian.dbrid = (String) data.get(position).get("dbrid");
        zujian.rid = (String) data.get(position).get("rid");
        zujian.tid = (String) data.get(position).get("tid");

        // The stored image key is turned into a presigned public URL by OssManager before Fresco
        // loads it.
        zujian.image_url = OssManager.getManager(context).presignPublicObjectURL((String) data.get(position).get("image"));
        Uri uri = Uri.parse(zujian.image_url);
        zujian.image.setImageURI(uri);

        zujian.guid = (String) data.get(position).get("guid");
        // Example: name "A" and title "B" show as "A|B"; a missing value is concatenated as the
        // text null.
        zujian.title.setText(data.get(position).get("name") + "|" + data.get(position).get("title"));
        zujian.date.setText(DateUtils.GetFormatDateString((String) data.get(position).get("apstarttime"), "yyyy/MM/dd") + "-" + DateUtils.GetFormatDateString((String) data.get(position).get("apendtime"), "yyyy/MM/dd"));
        zujian.tv_votedate.setText(DateUtils.GetFormatDateString((String) data.get(position).get("votestarttime"), "yyyy/MM/dd") + "-" + DateUtils.GetFormatDateString((String) data.get(position).get("voteendtime"), "yyyy/MM/dd"));
        zujian.group.setText((String) data.get(position).get("group"));

        // vote, votenum_first and votenum_last must each be present and hold integer text; a
        // missing key throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        int votenum = Integer.valueOf(data.get(position).get("vote").toString()).intValue();
        int votenum_first = Integer.valueOf(data.get(position).get("votenum_first").toString()).intValue();
        int votenum_last = Integer.valueOf(data.get(position).get("votenum_last").toString()).intValue();

        // Example: vote 40, votenum_first 100 and votenum_last 45 give gaps of 60 to first place
        // and 5 to the one ahead.
        zujian.tv_votenum_tofirst.setText("距第一名" + String.valueOf(votenum_first-votenum) +"赞");
        zujian.tv_votenum_tolast.setText("距前一名仅" + String.valueOf(votenum_last-votenum) +"个赞哦！");

        long hours_to_voteend = DateUtils.getHourSubToNow(data.get(position).get("voteendtime").toString());
        long hours_to_end = DateUtils.getHourSubToNow(data.get(position).get("endtime").toString());

        zujian.status = (String) data.get(position).get("status");

        Date endtime = DateUtils.GetDate(data.get(position).get("endtime").toString(),null);
        Date nowtime = new Date();

        // A row counts as ended when status is anything but "1", or when now is after endtime;
        // because || short-circuits, the time comparison runs only for status "1".
        if(!"1".equals( (String) data.get(position).get("status")) || (nowtime.compareTo(endtime) > 0)){//已结束

            // Both branches set the visibility, flag background, status text and colour, since a
            // recycled row would otherwise keep the previous row's look.
            zujian.layout_wtzl.setVisibility(View.INVISIBLE);
            zujian.tv_votenum_tofirst.setBackgroundResource(R.mipmap.flag_dark);

            zujian.tv_status.setText("已结束");
            int textColor2 = context.getResources().getColor(R.color.textColor_darkgray);
            zujian.tv_status.setTextColor(textColor2);

        } else {//进行中

            zujian.tv_votenum_tofirst.setBackgroundResource(R.mipmap.flag);

            zujian.tv_status.setText("进行中");
            int textColor = context.getResources().getColor(R.color.textColor_red);
            zujian.tv_status.setTextColor(textColor);

            // Example: hour values 3 and 20 show layout_wtzl; 0 and 20 hide it while the status
            // still reads in progress.
            if(hours_to_voteend > 0 && hours_to_end > 0){
                zujian.layout_wtzl.setVisibility(View.VISIBLE);
            } else {
                zujian.layout_wtzl.setVisibility(View.INVISIBLE);
            }
        }

        zujian.tv_ranking.setText("第" + (String) data.get(position).get("ranking") +"名");
        zujian.tv_votenum.setText(data.get(position).get("vote") +"赞");

        zujian.layout_wtzl.setOnClickListener(this);
        zujian.layout_yjfx.setOnClickListener(this);
        // Relies on the image sitting two levels below a LinearLayout that forms the clickable row
        // body; another nesting would throw ClassCastException.
        LinearLayout layout_item = (LinearLayout) zujian.image.getParent().getParent();
        layout_item.setOnClickListener(this);

        // Progress grows as ranking improves: with maxranking 10 and ranking 3 the max is 10 and
        // the value is 10 - 3 + 1 = 8; ranking 1 fills the bar.
        Integer max = Integer.parseInt(data.get(position).get("maxranking").toString());
        zujian.progress.setMax(max);
        Integer incr = Integer.parseInt(data.get(position).get("ranking").toString());
        Integer increment = max - incr + 1;
        // incrementProgressBy adds to whatever a recycled bar held, but the setProgress right
        // after pins the value to increment.
        zujian.progress.incrementProgressBy(increment);
        zujian.progress.setProgress(increment);


        zujian.votestarttime = data.get(position).get("votestarttime").toString();
        zujian.voteendtime = data.get(position).get("voteendtime").toString();
        zujian.endtime = data.get(position).get("endtime").toString();

        return convertView;
    }

}
