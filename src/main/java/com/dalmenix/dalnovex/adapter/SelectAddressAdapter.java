/*
 * Lists saved addresses, one row per LocationBean. Each row shows the contact name, the phone
 * number and one address line joined from province, city, area and detail. Only the first row
 * shows an extra marker view. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dalmenix.dalnovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.dalnovex.beans.LocationBean;
import com.dalmenix.sunsunhome.R;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter{
	private Context context;
	private List<LocationBean> list;

	public SelectAddressAdapter(Context context,List<LocationBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// The row count comes from the list, which must not be null.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the bean itself, and getItemId returns the position.
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates with the given context only when no row can be recycled, then caches the
		// lookups in the holder.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.location_listview_item, null);
			holder = new ViewHolder();
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.phonetext =(TextView) convertView.findViewById(R.id.phonetext);
			holder.detailtext =(TextView)convertView.findViewById(R.id.detailtext);
			holder.uselesstext =(TextView)convertView.findViewById(R.id.useless);
			convertView.setTag(holder);
		}else{	
			holder = (ViewHolder)convertView.getTag();
		}
		// Set on every bind, so a reused view shows the marker only at position 0.
		holder.uselesstext.setVisibility(position==0 ? View.VISIBLE : View.GONE);
		holder.nametext.setText(list.get(position).getContactname());
		holder.phonetext.setText(list.get(position).getMobile());
		String province = list.get(position).getProvince();
		String city = list.get(position).getCity();
		String area = list.get(position).getArea();
		// Either city literal is dropped from the line. Both comparisons always run because | does
		// not short-circuit, and a null city throws. For example, province "P", city "县", area "A"
		// and detail "D" give "PAD".
		if(city.equals("市辖区")|city.equals("县")){
			city="";
		}
		// The area is checked only against the first of those literals.
		if(area.equals("市辖区")){
			area="";
		}
		String detail = list.get(position).getDetailinfo();
		// The parts are joined with no separators, and a null province or detail appears as
		// "null".
		holder.detailtext.setText(province+city+area+detail);
		return convertView;
	}

	final class ViewHolder{
		TextView nametext;
		TextView phonetext;
		TextView detailtext;
		TextView uselesstext;
	}
}
