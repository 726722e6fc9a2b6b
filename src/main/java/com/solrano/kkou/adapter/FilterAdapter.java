/*
 * Adapts an array of filter items into list rows whose look depends on a type code, and tracks one
 * selected item by its id. Callers set the array with setListData and the selection with
 * setSelectedItem; both refresh the list, and getView compares each row's id with the stored
 * selection. Type 0 rows mark the selection with a background color and the first indicator, while
 * other types use the text color and the second indicator.
 */
package com.solrano.kkou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.kkou.R;
import com.solrano.kkou.model.FilterItem;

public class FilterAdapter extends BaseAdapter {
	
	Context context;
	FilterItem[] listData;
	/**
	 * 0 selects the background-colored style in getView; any other value selects the text-colored
	 * style.
	 */
	int type = 0;
	/**
	 * Only the value 1 changes behavior: type-0 rows then also toggle the second indicator. The
	 * two-argument constructor passes 2.
	 */
	int menuCount;
	/**
	 * Starts empty, so no row shows as selected until setSelectedItem is called.
	 */
	private String selectedItemId = "";
	private LayoutInflater mInflater;
	
	public interface FilterSelectedListener {
		void onFilterSelected(FilterItem prevItem, FilterItem nextItem);
	}
	
	public FilterAdapter(Context context, int type, int menuCount) {
		this.context = context;
		this.type = type;
		this.menuCount = menuCount;
		mInflater = LayoutInflater.from(context);
	}
		
	public FilterAdapter(Context context, int type) {
		this(context, type, 2);
	}
	
	public void setListData(FilterItem[] data) {
		listData = data;
		notifyDataSetChanged();
	}
	
	public void setSelectedItem(String id) {
		this.selectedItemId = id;
		notifyDataSetChanged();
	}
	
	/**
	 * Linear scan by id that returns the first match, or null when nothing matches or no data is
	 * set.
	 */
	public FilterItem getSelectedItem() {
		if (listData != null) {
			for (FilterItem item : listData) {
				if (item.getId().equals(this.selectedItemId))
					return item;
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getSelectedItem, but it returns the index, or -1 when there is no match.
	 */
	public int getSelectedItemPosition() {
		if (listData != null) {
			for (int i=0; i<listData.length; ++i) {
				if (listData[i].getId().equals(this.selectedItemId))
					return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return listData != null ? listData.length: 0;
	}

	@Override
	public Object getItem(int position) {
		return (listData != null && position < listData.length) ? listData[position]: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;		
		// 减少inflate LAYOUT
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.filter_embed_item, null);
		}
		
		FilterItem itemData = (FilterItem)getItem(position);
		if (itemData != null) {
			String itemId = itemData.getId();
			// String.valueOf turns a null selection into the text "null" instead of throwing.
			boolean isSelected = String.valueOf(selectedItemId).equals(itemId);
			
			TextView tvLabel = (TextView)rowView.findViewById(R.id.text_view);
			Resources resources = context.getResources();
			tvLabel.setGravity(Gravity.CENTER_VERTICAL);
			if (type == 0) {
				int color = resources.getColor(R.color.text_filter_main_bg);
				tvLabel.setTextColor(color);
				color = isSelected ? resources.getColor(R.color.filter_sub_bg)
						: resources.getColor(R.color.filter_main_bg);				
				rowView.setBackgroundColor(color);
				
				ImageView selectingIndicator1 = (ImageView)rowView.findViewById(R.id.selecting_indicating1);
				// Visibility is set on every bind because recycled rows keep whatever state the
				// previous item left.
				int visibility = isSelected ? View.VISIBLE :View.INVISIBLE;
				selectingIndicator1.setVisibility(visibility);
				if (menuCount == 1) {
					// 只有单菜单
					ImageView selectingIndicator2 = (ImageView)rowView.findViewById(R.id.selecting_indicating2);
					selectingIndicator2.setVisibility(visibility);
				}				
			} else {
				int color = isSelected ? 
						R.color.text_filter_sub_bg_selected : R.color.text_filter_sub_bg;
				tvLabel.setTextColor(resources.getColor(color));				
				
                ImageView selectingIndicator2 = (ImageView)rowView.findViewById(R.id.selecting_indicating2);
                selectingIndicator2.setVisibility(isSelected ? View.VISIBLE :View.INVISIBLE);                
			}
			
			tvLabel.setText(itemData.getName());
		}
		
		return rowView;
	}
}
