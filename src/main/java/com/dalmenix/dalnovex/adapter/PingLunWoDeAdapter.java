/*
 * Binds rows of comments: each shows the commenter's avatar and name, the comment time, the
 * original post wrapped in a marker, and the comment text. Rows are reused through a ViewHolder in
 * the tag. The image container is hidden once, at inflation. The three thumbnail views are cleared
 * on every bind and are not loaded by this adapter.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.PingLunWODeBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

public class PingLunWoDeAdapter extends BaseAdapter {
    List<PingLunWODeBean.PingLunWoDeItemBean> dataList;

    public PingLunWoDeAdapter(
            List<PingLunWODeBean.PingLunWoDeItemBean> dataList) {
        super();
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The row count reads dataList directly, so a null list throws.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item object and must read dataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_pinglun_wode,null);
            viewHolder = new ViewHolder();
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.iv1= (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.iv2= (ImageView) convertView.findViewById(R.id.iv2);
            viewHolder.iv3= (ImageView) convertView.findViewById(R.id.iv3);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(com.sylarix.uilibs.R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.zan= (TextView) convertView.findViewById(R.id.zan);
            viewHolder.commont = (TextView) convertView.findViewById(R.id.commont);
            viewHolder.wohuifudepinglun = (TextView) convertView.findViewById(R.id.wohuifudepinglun);
            viewHolder.imgsContainer= (ViewGroup) convertView.findViewById(R.id.imgsContainer);
            // The container is hidden only when the row is created, and nothing in getView shows
            // it again.
            viewHolder.imgsContainer.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PingLunWODeBean.PingLunWoDeItemBean bean = dataList.get(position);
        // The avatar is cleared first. If the user info is null or the load throws, the catch
        // keeps the row binding and the avatar stays blank.
        try {
            // 头像
            viewHolder.head.setImageBitmap(null);
            XImageLoader.load(NetPublicConstant.IMAGE_URL+bean.getUserInfo().getHead(), viewHolder.head);
        }catch (Exception ex){

        }


        // With no user info, the name falls back to the comment author, matching the skipped
        // avatar above.
        if (bean.getUserInfo()==null){
            viewHolder.name.setText(bean.getCommentAuthor());
        }else{
            viewHolder.name.setText(bean.getUserInfo().getNickname());
        }
        viewHolder.time.setText(bean.getCommentDatelineShow());
        // The post message is wrapped in the original-post marker, e.g. "abc" becomes 原贴：【abc】.
        // The next line shows the comment on it.
        viewHolder.content.setText("原贴：【"+bean.getPostMessage()+"】");
        viewHolder.wohuifudepinglun.setText(bean.getCommentComment());
        // All three thumbnails are cleared, so recycled rows keep no earlier bitmaps.
        viewHolder.iv1.setImageBitmap(null);
        viewHolder.iv2.setImageBitmap(null);
        viewHolder.iv3.setImageBitmap(null);

        return convertView;
    }

    /**
     * Holds one row's child views, and the instance is stored in the row's tag.
     */
    class ViewHolder {
        ImageView head;
        TextView content;
        TextView wohuifudepinglun;
        TextView name;
        TextView time;
        TextView commont;
        TextView zan;
        ImageView  iv1;
        ImageView iv2;
        ImageView iv3;
        ViewGroup imgsContainer;
    }
}
