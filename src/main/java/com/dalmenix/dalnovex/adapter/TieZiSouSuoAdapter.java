/*
 * Binds search-result posts to list rows showing author, subject, time, like and reply counts, up
 * to three preview images and an avatar. Rows are recycled through a ViewHolder kept in each
 * view's tag; getItem and getItemId return null and 0, so only getView reads the list.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.TieZiSouSuoBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

/**
 * 搜索帖子Adapter
 */
public class TieZiSouSuoAdapter extends BaseAdapter {

	List<TieZiSouSuoBean.SouSuoItemBean> dataList;

	public TieZiSouSuoAdapter(List<TieZiSouSuoBean.SouSuoItemBean> dataList) {
		super();
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_sousuo_tiezi, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.commont = (TextView) convertView.findViewById(R.id.commont);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Falls back to the raw author field when the result carries no user info.
		TieZiSouSuoBean.SouSuoItemBean bean = dataList.get(position);
		if (bean.getUserInfo() == null) {
			holder.name.setText(bean.getAuthor());
		} else {
			holder.name.setText(bean.getUserInfo().getNickname());
		}
		holder.content.setText(bean.getSubject());
		holder.time.setText(bean.getDatelineShow());
		holder.zan.setText(bean.getLikes());
		holder.commont.setText(bean.getReplies());
		List<String> imgs = bean.getImg();
		// Clears all three previews first, so a recycled row never shows an earlier result's
		// pictures; example: a result with one image loads iv1 and leaves iv2 and iv3 empty.
		holder.iv1.setImageBitmap(null);
		holder.iv2.setImageBitmap(null);
		holder.iv3.setImageBitmap(null);
		// show up to three preview images
		if (imgs != null && imgs.size() > 0) {
			holder.imgsContainer.setVisibility(View.VISIBLE);
			if (imgs.size() > 0) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(0), holder.iv1);
			}
			if (imgs.size() > 1) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(1), holder.iv2);
			}
			if (imgs.size() > 2) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(2), holder.iv3);
			}
		} else {
			holder.imgsContainer.setVisibility(View.GONE);
		}
		// A null user info throws inside the try and is swallowed, leaving the avatar cleared.
		try {
			holder.head.setImageBitmap(null);
			XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, time, content, zan, commont;
		ImageView iv1, iv2, iv3, head;
		ViewGroup imgsContainer;
	}
}
