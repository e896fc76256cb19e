/*
 * Shows product article beans as single-title rows. The row view is recycled and only its
 * post_title text is rewritten. ShiPinAdapter reuses this list, count and id logic with its own
 * row layout.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.dalnovex.beans.ProducenterDeleBean;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Rows of a product's instruction articles: one title each.
 */
public class ProductDetailAdapter extends BaseAdapter {
	/**
	 * Package-visible so the subclass can read the beans in its own getView.
	 */
	ArrayList<ProducenterDeleBean.DeleteBeanProducer> dataList;

	public ProductDetailAdapter(ArrayList<ProducenterDeleBean.DeleteBeanProducer> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here. getItem and getView still expect a real list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row keeps its layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail, parent, false);
		}
		((TextView) convertView.findViewById(R.id.post_title)).setText(dataList.get(position).getPost_title());
		return convertView;
	}
}
