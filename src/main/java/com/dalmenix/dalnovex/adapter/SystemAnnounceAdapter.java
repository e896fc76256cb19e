package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.MessageBean;
import com.dalmenix.dalnovex.utils.LongParse;
import com.dalmenix.sunsunhome.R;

import java.util.Date;
import java.util.List;

/**
 * The Class SystemAnnounceAdapter.
 */
public class SystemAnnounceAdapter extends BaseAdapter {

	/** The data list. */
	List<MessageBean> dataList;

	/**
	 * Instantiates a new system announce adapter.
	 *
	 * @param dataList the data list
	 */
	public SystemAnnounceAdapter(List<MessageBean> dataList) {
		super();
		// The list is stored by reference, not copied, so later changes by the caller appear after
		// notifyDataSetChanged.
		this.dataList = dataList;
	}

	/**
	 * {@link android.widget.Adapter#getCount()}.
	 *
	 * @return the count
	 */
	@Override
	public int getCount() {
		// dataList must be non-null; an empty list shows no rows.
		return dataList.size();
	}

	/**
	 * {@link android.widget.Adapter#getItem(int)}.
	 *
	 * @param position the position
	 * @return the item
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * {@link android.widget.Adapter#getItemId(int)}.
	 *
	 * @param position the position
	 * @return the item id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * {@link android.widget.Adapter#getView(int, View, ViewGroup)}.
	 *
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent
	 * @return the view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row already carries its ViewHolder in its tag, so lookups run only when a row
		// is first inflated.
		if (null == convertView) {
			convertView = LayoutInflater.from(App.ctx).inflate(
					R.layout.item_goods, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.luntanTime = (TextView) convertView.findViewById(R.id.luntanTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Seconds are scaled to milliseconds for Date, e.g. "1500000000" becomes 1500000000000.
		MessageBean bean = dataList.get(position);
		// createTime is in seconds
		holder.time.setText(new Date(LongParse.parse(bean.getCreateTime(), 0L) * 1000L).toLocaleString());
		holder.content.setText(bean.getTitle());
		holder.luntanTime.setText(bean.getSummary());
		return convertView;
	}

	/**
	 * Holder resource.
	 */
	class  ViewHolder {
		TextView time;
		TextView content;
		TextView luntanTime;
		TextView more;
	}
}
