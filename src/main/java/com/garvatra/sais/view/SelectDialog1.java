/*
 * Shows a single-column picker over a caller-supplied array of names, with a title and a confirm
 * button. init resolves the starting entry from the first two-space-separated part of
 * selectedProvince, falling back to index 1, and scrolls the list so that entry sits one row below
 * the top. Each time scrolling stops, the entry below the top visible row becomes the tracked
 * choice. Confirming calls doConfirm on the registered listener, after which getProvince returns
 * that name.
 */
package com.garvatra.sais.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BaseUtils;

public class SelectDialog1 extends Dialog{

	private Context context;
	private ClickListenerInterface clickListenerInterface;
	private String[] provinces;
	private ListView lv_item;
	private TextView tv_title;
	private String title;
	private String province;
	private int currentProvince;
	private String selectedProvince;

	private Resources res;

	/**
	 * Holds the starting index from init; scrolling updates province but never this index.
	 */
	public int getCurrentProvince() {
		return currentProvince;
	}

	/**
	 * init overwrites this whenever the array has more than one entry, so a value set before the
	 * dialog is created survives only for shorter arrays.
	 */
	public void setCurrentProvince(int currentProvince) {
		this.currentProvince = currentProvince;
	}

	/**
	 * data is used as given: index 1 is the default choice, and index 0 is reached only through a
	 * matching selectedProvince.
	 */
	public SelectDialog1(Context context, String[] data, String selectedProvince) {
		super(context);
		this.context = context;
		res = context.getResources();
		this.selectedProvince = selectedProvince;
		provinces = data;
	}
	
	/**
	 * Only stores the title, which init copies into tv_title, so a call after the dialog is first
	 * created does not change the header.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        init();
	}  
	
	private void init(){
		if(selectedProvince!=null && !selectedProvince.isEmpty()) {
			// Only the part before the first two spaces is matched; the rest is ignored.
			String[] proArr = selectedProvince.split("  ");
			boolean finded = false;
			for (int i = 0; i < provinces.length; i++) {
				if (proArr[0].equals(provinces[i])) {
					currentProvince = i;
					finded = true;
					break;
				}
			}
			// An unmatched name leaves province null, so the fallback below picks index 1.
			if(finded){
				province = proArr[0];
			}
		} else {
			if (provinces.length > 1) {
				province = provinces[1];
				currentProvince = 1;
			}

		}
		// Also catches a matched name that BaseUtils.isEmpty treats as empty.
		if(BaseUtils.isEmpty(province) && provinces.length>1){
			province = provinces[1];
			currentProvince = 1;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.select_dialog1,null);
        setContentView(view);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		lv_item = (ListView) view.findViewById(R.id.lv_dialog1_1);

		Button bt_dialog1_sure = (Button) view.findViewById(R.id.bt_dialog1);
		bt_dialog1_sure.setOnClickListener(new clickListener());

		//ListView的数据设置
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.select_dialog_item,provinces);
		lv_item.setAdapter(adapter);
		// Putting entry i on the top row leaves it one row down, where the scroll listener reads
		// the choice.
		lv_item.setSelection(currentProvince-1);
		
		lv_item.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int position = lv_item.getFirstVisiblePosition();
					// Reads the row below the top visible one, matching the selection offset
					// above.
					province = provinces[position+1];
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

	}
	
	public void setClicklistener(ClickListenerInterface clickListenerInterface){  
        this.clickListenerInterface = clickListenerInterface;  
    }
	
	private class clickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();  
			if (id == R.id.bt_dialog1) {
				// setClicklistener must be called before this button is pressed; doCancel is not
				// called from this dialog.
				clickListenerInterface.doConfirm();
			}
		}  
		
	}
	
	public interface ClickListenerInterface {
		public void doCancel();
		public void doConfirm();  
	}  
	
	/**
	 * Returns the name resolved in init until the list first comes to rest after a scroll.
	 */
	public String getProvince(){
		return province;
	}
	
	public void addItems(String[] list){
		
	}

}
