/*
 * Fills a list from the caller's AddBenas list: the count and each item come straight from that
 * list, and each item's id is its position. Each row is inflated only when no recycled view is
 * handed in. Every call then writes the image resource, the name and the second image resource
 * onto the row.
 */
package com.itbboye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsunhome.util.AddBenas;
import com.dalmenix.sunsunhome.www.aq.R;

import java.util.List;

/**
 * The device kinds of the add-device menu (R.layout.add_device_item): picture, name, "add" mark.
 */
public class AddDeviceAdapter extends BaseAdapter {
	private List<AddBenas> mList;
	private Context mContext;

	public AddDeviceAdapter(List<AddBenas> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only without a recycled row; passing parent with attachToRoot false
		// keeps the layout's params without adding the row to the list.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_device_item, parent, false);
		}
		// All three views are set on every call, because a recycled row still shows the previous
		// item it held.
		AddBenas item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.add_device_item_img)).setImageResource(item.getImg());
		((TextView) convertView.findViewById(R.id.add_device_item_name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.add_device_item_add)).setImageResource(item.getBitmp());
		return convertView;
	}
}
