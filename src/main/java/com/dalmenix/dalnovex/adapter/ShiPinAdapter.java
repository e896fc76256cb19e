/*
 * Reuses ProductDetailAdapter's list, count and ids, but binds a different row layout that carries
 * a picture beside the title.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.beans.ProducenterDeleBean;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Rows of a product's videos: the video's picture and its title.
 */
public class ShiPinAdapter extends ProductDetailAdapter {

	public ShiPinAdapter(ArrayList<ProducenterDeleBean.DeleteBeanProducer> dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same inflation pattern as the parent: the parent is given for layout params, and the
			// row is not attached.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipin, parent, false);
		}
		((TextView) convertView.findViewById(R.id.post_title)).setText(dataList.get(position).getPost_title());
		// The thumb value is loaded as given, without the IMAGE_URL prefix that the avatar rows
		// add.
		XImageLoader.load(dataList.get(position).getThumb(), (ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
