/*
 * Shows a three-column province, city and district picker built from a list of AddressBean rows.
 * init derives a deduplicated name array for each column, restores a pre-selection given as names
 * joined by two spaces, and binds the ListViews. When the province or city column stops scrolling,
 * the columns to its right are rebuilt. The chosen entry in each column is the row just below the
 * first visible one, and the getters read it back after the confirm button calls doConfirm on the
 * registered listener.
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

import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog{

	private Context context;
	private ClickListenerInterface clickListenerInterface;
	/**
	 * Current column contents, replaced whenever a column to their left changes.
	 */
	private String[] provinces;
	private String[] cities;
	private String[] areas;
	private ListView lv_province;
	private ListView lv_city;
	private ListView lv_area;
	private ArrayAdapter adapter;

	private String province;
	/**
	 * Indices of the pre-selected entries; each stays 0 when its name is not found.
	 */
	private int currentProvince;
	private int currentCity;
	private int currentArea;
	private String selectedProvince;

	String title;
	private Resources res;
	/**
	 * Source rows; these must be set before onCreate runs, since init iterates them.
	 */
	List<com.garvatra.sais.model.bean.AddressBean> addressBeans;
	
	public SelectDialog(Context context,List<com.garvatra.sais.model.bean.AddressBean> ads,String selectedProvince) {
		super(context);
		this.context = context;  
        res = context.getResources();
        this.selectedProvince = selectedProvince;
        addressBeans = ads;
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        init();
	}  
	
	private void init(){
		//获取省
		List<String> p = new ArrayList<>();
		p.add("请选择");
		for (AddressBean item :
			 addressBeans) {
			if(!p.contains(item.getResideprovince())){
				p.add(item.getResideprovince());
			}
		}
		// The leading placeholder and trailing empty entry pad the column so the first and last
		// real names can reach the row below the top, where the choice is read.
		p.add("");
		provinces = p.toArray(new String[p.size()]);
		

		if(selectedProvince!=null && !selectedProvince.isEmpty()) {
			// The pre-selection is split on two spaces; "A  B" gives pro "A", cit "B" and area "",
			// and missing parts become empty strings.
			String[] proArr = selectedProvince.split("  ");
			String pro = proArr[0];
			String cit = proArr.length > 1?proArr[1]:"";
			String area = proArr.length>2?proArr[2]:"";
			for (int i = 0; i < provinces.length; i++) {
				if (proArr[0].equals(provinces[i])) {
					currentProvince = i;
					break;
				}
			}
			if (pro != null && pro.length() > 0) {
				cities = getCities(pro);
				if (cit != null && cit.length() > 0) {
					for (int i = 0; i < cities.length; i++) {
						// proArr[1] exists here because cit is non-empty only when the split gave
						// at least two parts.
						if (proArr[1].equals(cities[i])) {
							currentCity = i;
							break;
						}
					}
				}
			}
			if (cit != null && cit.length() > 0) {
				// With no city in the pre-selection, areas stays null and the district column gets
				// no adapter until the province or city column scrolls.
				areas = getAreas(cit);
				if (area != null && area.length() > 0) {
					for (int i = 0; i < areas.length; i++) {
						if (area.equals(areas[i])) {
							currentArea = i;
							break;
						}
					}
				}
			}
			province = proArr[0];
		} else {
			// provinces holds at least the placeholder and the trailing empty entry, so this picks
			// the first real province, or "" when addressBeans is empty.
			if (provinces.length > 1) {
				province = provinces[1];
				currentProvince = 1;
			}

			cities = getCities(province);
			if (cities.length > 1) {
				areas = getAreas(cities[1]);
				currentCity = 1;
			}

			if (areas.length>1) {
				currentArea = 1;
			}
		}

		View view = LayoutInflater.from(context).inflate(R.layout.select_dialog,null);
        setContentView(view);
		lv_province = (ListView) view.findViewById(R.id.lv_dialog1_1);
		lv_city = (ListView) view.findViewById(R.id.lv_dialog1_2);
		lv_area = (ListView) view.findViewById(R.id.lv_dialog1_3);

		Button bt_dialog1_sure = (Button) view.findViewById(R.id.bt_dialog1);
		bt_dialog1_sure.setOnClickListener(new clickListener());

		//ListView的数据设置
		lv_province.setAdapter(new ArrayAdapter(context,R.layout.select_dialog_item,provinces));
		// setSelection(i - 1) puts entry i on the second visible row; with i = 3 the list starts
		// at row 2.
		lv_province.setSelection(currentProvince-1);

		if(cities!=null && cities.length>0) {
			adapter = new ArrayAdapter(context, R.layout.select_dialog_item, cities);
			lv_city.setAdapter(adapter);
			lv_city.setSelection(currentCity-1);
		}
		if(areas!=null && areas.length>0) {
			adapter = new ArrayAdapter(context, R.layout.select_dialog_item, areas);
			lv_area.setAdapter(adapter);
			lv_area.setSelection(currentArea-1);
		}



		
		lv_province.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int position = lv_province.getFirstVisiblePosition();
					// position + 1 maps the top visible row to the entry just below it; getCities
					// also stores its result in the cities field.
					province = provinces[position+1];
					cities = getCities(province);
					adapter = new ArrayAdapter(context, R.layout.select_dialog_item, cities);
					lv_city.setAdapter(adapter);
					// The districts follow the first city of the new province.
					areas = getAreas(cities[1]);
					lv_area.setAdapter(new ArrayAdapter(context, R.layout.select_dialog_item, areas));
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		lv_city.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int position = lv_city.getFirstVisiblePosition();
					// Same top-row-plus-one rule as the province column; only the district column
					// is rebuilt here.
					String city = cities[position+1];
					areas = getAreas(city);
					adapter = new ArrayAdapter(context,R.layout.select_dialog_item,areas);
					lv_area.setAdapter(adapter);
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
	 * Returns the pre-selected or last idle-scrolled province, not a value read from the list
	 * position as getCity and getArea do.
	 */
	public String getProvince(){
		return province;
	}
	
	public String getCity(){
		// Returns "" when the column was never filled or the top-row-plus-one index runs past the
		// end.
		if (cities!=null && cities.length>lv_city.getFirstVisiblePosition()+1) {
			return cities[lv_city.getFirstVisiblePosition()+1];
		}
		return "";
	}
	
	public String getArea(){
		if (areas!=null && areas.length>lv_area.getFirstVisiblePosition()+1) {
			return areas[lv_area.getFirstVisiblePosition()+1];
		}
		return "";
	}
	
	/**
	 * Produces the placeholder, then each distinct city of that province in first-seen order, then
	 * an empty entry, and overwrites the cities field as a side effect.
	 */
	private String[] getCities(String provinces) {
		List<String> list = new ArrayList<String>();
		list.add("请选择");
		for (AddressBean item :
				addressBeans) {
			if(item.getResideprovince().equals(provinces) && !list.contains(item.getResidecity())){
				list.add(item.getResidecity());
			}
		}
		list.add("");
		cities = list.toArray(new String[list.size()]);
		return cities;
	}

	/**
	 * Matches rows by city name alone, so districts of same-named cities in different provinces
	 * are merged; also overwrites the areas field.
	 */
	private String[] getAreas(String city) {
		List<String> list = new ArrayList<String>();
		list.add("请选择");
		for (AddressBean item :
				addressBeans) {
			if(item.getResidecity().equals(city) && !list.contains(item.getResidedist())){
				list.add(item.getResidedist());
			}
		}
		list.add("");
		areas = list.toArray(new String[list.size()]);
		return areas;
	}
	
}
