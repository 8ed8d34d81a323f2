/*
 * Feeds a search dropdown with label suggestions that are fetched elsewhere and pushed in through
 * setData. The filter does no matching of its own: every pass returns the whole current list, and
 * publishing only asks the view to redraw. Whatever list was set last is shown for any typed text,
 * and choosing a row puts that item's label into the input.
 */
package com.garneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.models.dmain.LabelInfoItem;

import java.util.ArrayList;

/**
 * 搜索框的标签联想。标签已由服务器按输入匹配(dmain/getlabellike)，过滤器原样放行；
 * 回复比过滤晚到，setData 通知后下拉框随之刷新
 */
public class AdapterAutoComplete extends BaseAdapter implements Filterable {

	Context context;
	ArrayList<LabelInfoItem> list;

	public AdapterAutoComplete(Context context, ArrayList<LabelInfoItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list itself rather than a copy, then redraws. The list must be non-null
	 * because getCount calls size on it.
	 */
	public void setData(ArrayList<LabelInfoItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_autocomplete, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.search_text);
		text.setText(list.get(position).label);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored. The results only mirror the list the adapter already
				// holds.
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// results is not read; the dropdown keeps drawing from the adapter's own list
				// field.
				notifyDataSetChanged();
			}

			// 选中后填入输入框的文字
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((LabelInfoItem) resultValue).label;
			}
		};
	}
}
