/*
 * Supplies a ListView with one row per reply item from a caller-owned list, inflating the
 * reply-row layout and caching its child views in a ViewHolder so recycled rows skip the lookups.
 * Each row shows the avatar (from a URL, or a bundled default when the URL is empty), the name,
 * the date, the comment and content texts, and a "reply to" label.
 */
package com.dalmenix.dalnovex.me.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDeHuiTieBean;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class MytieziAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list appear once notifyDataSetChanged
	 * is called.
	 */
	List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList;

	public MytieziAdapter(List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList) {
		this.dataList = dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns null for every position, and getItemId returns 0; callers must read items from
	 * dataList itself.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Tagged onto each inflated row so a recycled row reuses its views instead of repeating
	 * findViewById.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		TextView zan, commont,tvhuifu,wohuifudepinglun;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is being recycled, so a new row is inflated and its
		// holder attached as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_wode_huitie, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(com.sylarix.uilibs.R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.commont = (TextView) convertView.findViewById(R.id.commont);
			holder.tvhuifu = (TextView) convertView.findViewById(R.id.tvhuifu);
			holder.wohuifudepinglun = (TextView) convertView.findViewById(R.id.wohuifudepinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WoDeHuiTieBean.WoDeHuiTieItemBean bean = dataList.get(position);
		// Any exception while setting the avatar or name is swallowed, so the date and texts below
		// are still filled.
		try {
			if (bean.getHead() != null && !bean.getHead().equals("")) {
				// Clearing the old bitmap first keeps a recycled row from showing the previous
				// item's avatar while the new one loads.
				holder.head.setImageBitmap(null);
				XImageLoader.load(bean.getHead(), holder.head);
				holder.name.setText(bean.getName());
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.defaultimage);
				holder.head.setImageBitmap(bitmap);
				holder.name.setText(bean.getName());
			}
		} catch (Exception e) {

		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The dateline is seconds since the epoch as a string; Long.parseLong("1500000000") * 1000
		// gives 1500000000000 ms, printed as yyyy-MM-dd in the device time zone.
		String time = formatter.format(Long.parseLong(bean.getDateline()) * 1000);
		holder.time.setText(time);
		holder.content.setText(bean.getComment());
		holder.wohuifudepinglun.setText(bean.getContent());
		holder.tvhuifu.setText("回复"+bean.getWhoname()+":");

		return convertView;
	}

}
