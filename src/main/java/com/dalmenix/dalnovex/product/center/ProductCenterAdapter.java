/*
 * Feeds a grid from a list of HomeBean.HomeListBean, one cell per entry showing the entry's name
 * and its icon loaded through XImageLoaderWhiteBg. The list is held by reference, not copied, so
 * later changes to it show once the grid redraws.
 */
package com.dalmenix.dalnovex.product.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.person.ui.HomeBean;
import com.dalmenix.dalnovex.utils.XImageLoaderWhiteBg;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Cells of a category grid: the category's icon and name.
 */
public class ProductCenterAdapter extends BaseAdapter {
	Context context;
	ArrayList<HomeBean.HomeListBean> bean;

	public ProductCenterAdapter(Context context, ArrayList<HomeBean.HomeListBean> bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return bean == null ? 0 : bean.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new cell is inflated only when none is recycled; a recycled cell still shows the
			// old entry, which is why both name and icon are set below on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_center, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(bean.get(position).getName());
		XImageLoaderWhiteBg.load(bean.get(position).getIconurl(), (ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
