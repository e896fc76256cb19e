/*
 * Shows the user's own topics, one row per bean, through a reused ViewHolder. Each row shows the
 * avatar and nickname from the user info, or the author name when there is none, plus time,
 * subject, like and reply counts and up to three preview images. Every field in the holder is
 * rewritten or cleared on each getView call, so nothing carries over from a recycled row.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDeZhuTiBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

/**
 * 我的主题
 */
public class WoDeZhuTiAdapter extends BaseAdapter{
	List<WoDeZhuTiBean.ZhuTiItemBean> dataList;

	public WoDeZhuTiAdapter(List<WoDeZhuTiBean.ZhuTiItemBean> dataList) {
		super();
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// dataList must not be null, since size() is called on it directly.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, so a lookup by position has to go to dataList
		// directly.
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
			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_wode_zhuti_tiezi, null);
			holder = new ViewHolder();
			holder.head = (ImageView)convertView.findViewById(R.id.head);
			holder.iv1 = (ImageView)convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView)convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView)convertView.findViewById(R.id.iv3);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			// This id comes from the UI library's R class, not the app's.
			holder.time = (TextView)convertView.findViewById(com.sylarix.uilibs.R.id.time);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.zan = (TextView)convertView.findViewById(R.id.zan);
			holder.commont = (TextView)convertView.findViewById(R.id.commont);
			holder.imgContainer = (ViewGroup)convertView.findViewById(R.id.imgContainer);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		WoDeZhuTiBean.ZhuTiItemBean bean = dataList.get(position);
		//头像和昵称,没有用户信息时显示作者名
		if(bean.getUserInfo() != null){
			XImageLoader.load(NetPublicConstant.IMAGE_URL+(bean.getUserInfo().getHead()), holder.head);
			holder.name.setText(bean.getUserInfo().getNickname());
		}else {
		    // The avatar is cleared so a reused row does not keep another user's picture.
		    holder.head.setImageBitmap(null);
			holder.name.setText(bean.getAuthor());
		}
		holder.time.setText(bean.getDatelineShow());
		holder.content.setText(bean.getSubject());
		holder.zan.setText(bean.getLikes());
		holder.commont.setText(bean.getReplies());
		List<String> imgs = bean.getImg();
		// All three previews are cleared first, so a topic with two images leaves iv3 empty
		// instead of showing an image from a recycled row.
		holder.iv1.setImageBitmap(null);
		holder.iv2.setImageBitmap(null);
		holder.iv3.setImageBitmap(null);
		// Only the first three images are shown; with five images, indices 0 to 2 go to iv1 to iv3
		// and the rest are not shown.
		if (imgs != null && imgs.size() > 0) {
			holder.imgContainer.setVisibility(View.VISIBLE);
			if (imgs.size() > 0) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(0), holder.iv1);
			}
			if (imgs.size() > 1) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(1), holder.iv2);
			}
			if (imgs.size() > 2) {
				XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(2), holder.iv3);
			}
		}else {
			holder.imgContainer.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView head,iv1,iv2,iv3;
		TextView name,time,content,zan,commont;
		ViewGroup imgContainer;
	}
}
