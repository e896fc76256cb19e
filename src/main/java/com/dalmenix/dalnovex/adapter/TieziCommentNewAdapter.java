/*
 * Binds a list of post comments to list rows, reusing inflated rows through a ViewHolder kept as
 * each row's tag. Each row shows the time, a floor number taken from the row position, and the
 * avatar. A comment of type "1" shows as a plain comment, and one of type "2" adds a quoted line
 * for the comment it answers. Thumbnails are added to a flow layout, and tapping one opens a
 * full-screen viewer at that image. The comment area carries the author id, author name and pid as
 * tags and passes clicks to the listener given to the constructor, which reads those tags.
 */
package com.dalmenix.dalnovex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.TieZiBeanNew;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.custome.FlowLayout;
import com.dalmenix.dalnovex.custome.RoundImage;
import com.dalmenix.dalnovex.utils.DateLineParse;
import com.dalmenix.dalnovex.utils.DensityUtil;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.String2Spanned;
import com.dalmenix.sunsunhome.R;
import com.sylarix.uilibs.extend.component.dialog.ImageViewerDialog;

import java.util.ArrayList;
import java.util.List;

public class TieziCommentNewAdapter extends BaseAdapter{
	private Activity context;
	private ArrayList<TieZiBeanNew.TieZiCommentItem> list;
	View.OnClickListener commentListener;
	
	public TieziCommentNewAdapter(ArrayList<TieZiBeanNew.TieZiCommentItem> list,View.OnClickListener commentListener,Activity context) {
		this.list = list;
		this.commentListener = commentListener;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list == null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position instead of the comment bean, and 0 when there is no list.
		return list == null?0:position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the item layout's root
			// element are not applied.
			convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_tiezidetail_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (RoundImage)convertView.findViewById(R.id.head);
			viewHolder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);//回复
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);//昵称
			viewHolder.txt_floor = (TextView) convertView.findViewById(R.id.txt_floor);//第几楼
			viewHolder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);//时间
			viewHolder.re_comment = (RelativeLayout)convertView.findViewById(R.id.re_comment);//回复背景
			viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);//回复内容
			viewHolder.yuancomment = (TextView) convertView.findViewById(R.id.yuancomment);//原始回复
			viewHolder.re_huifu = (RelativeLayout)convertView.findViewById(R.id.re_huifu);//原始回复背景
			viewHolder.flow_imgContainer = (FlowLayout)convertView.findViewById(R.id.flow_imgContainer);//图片
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_time.setText(DateLineParse.getParseTime(list.get(position).getDateline()));//回复时间

		// This text comes from getcComment; type "1" overwrites it with getMessage below, while
		// type "2" keeps it.
		viewHolder.comment_content.setText(String2Spanned.parsed(list.get(position).getcComment()));//回复内容
		XImageLoader.load(list.get(position).getHead(),viewHolder.head);
		// The floor number is one-based, so position 0 reads 第1楼 and position 4 reads 第5楼.
		viewHolder.txt_floor.setText("第"+(position+1)+"楼");

		// Types other than "1" and "2" set neither the name nor the quote views, so those keep
		// whatever the reused row last showed.
		if(list.get(position).getType().equals("1")){
			viewHolder.yuancomment.setVisibility(View.GONE);
			viewHolder.re_huifu.setVisibility(View.GONE);
			viewHolder.name.setText(list.get(position).getAuthor());//用户名称
			viewHolder.comment_content.setText(String2Spanned.parsed(list.get(position).getMessage()+""));//回复内容
		}else if(list.get(position).getType().equals("2")){
			viewHolder.name.setText(list.get(position).getcAuthor());
			viewHolder.re_huifu.setVisibility(View.VISIBLE);
			viewHolder.yuancomment.setVisibility(View.VISIBLE);
			list.get(position).getMessage().toString();
			// For example, author "A" and message "hi" give the quote line "回复A:hi".
			viewHolder.yuancomment.setText("回复" + String2Spanned.parsed(list.get(position).getAuthor()) + ":" + list.get(position).getMessage());//回复的内容
		}
		// Captured as final so each thumbnail's click handler can build the full URL list for this
		// row.
		final List<String> imgs =  list.get(position).getImgId();
		// Each thumbnail is 80dp by 100dp, converted to pixels; the 5-unit margins below are
		// passed to setMargins as pixels.
		int withd = DensityUtil.dip2px(80.0F);
		int heightd = DensityUtil.dip2px(100.0F);
		// A reused row may still hold thumbnails from another comment, so they are removed before
		// new ones are added.
		viewHolder.flow_imgContainer.removeAllViews();
		// A null image list skips both branches, so the container keeps the visibility it had on
		// the reused row.
		if (list.get(position).getImgId() != null) {//设置图片
			if (list.get(position).getImgId().size() > 0) {
				for (int i = 0; i < list.get(position).getImgId().size(); i++) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The index stored as the tag is read back in onClick so the viewer opens on
					// the tapped image.
					imageView.setTag(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(withd, heightd);
					layoutParams.setMargins(5, 5, 5, 5);
					XImageLoader.load(NetPublicConstant.IMAGE_URL+list.get(position).getImgId().get(i),imageView);
					viewHolder.flow_imgContainer.addView(imageView, layoutParams);
					//添加事件
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							ImageViewerDialog dialog = new ImageViewerDialog(context);
							// URLs are rebuilt on each tap by prefixing IMAGE_URL to every id in
							// the captured list.
							final String[] imgUrls = new String[imgs.size()];
							for (int i = 0; i < imgUrls.length; i++) {
								imgUrls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
							}
							dialog.setImageUrls(imgUrls);
							dialog.show((Integer) v.getTag()); // tag为初始图片位置
						}
					});
				}
				viewHolder.flow_imgContainer.setVisibility(View.VISIBLE);
			} else {
				viewHolder.flow_imgContainer.setVisibility(View.GONE);
			}
		}
		// The plain tag holds the author id, tag_first holds the author name and tag_second holds
		// the pid, for the shared click listener to read.
		viewHolder.re_comment.setTag(list.get(position).getAuthorId());
		viewHolder.re_comment.setTag(R.id.tag_first, list.get(position).getAuthor());;//视图上面传值
		viewHolder.re_comment.setTag(R.id.tag_second, list.get(position).getPid());;
		viewHolder.re_comment.setOnClickListener(commentListener);
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RoundImage head;
		TextView txt_reply,name,txt_floor,txt_time,comment_content,yuancomment;
		FlowLayout flow_imgContainer;
		RelativeLayout re_comment,re_huifu;
	}
}
