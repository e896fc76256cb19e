/*
 * Binds comment items to the same item_pinglun_wode rows as the reply list, with a ViewHolder kept
 * in each row's tag. The name and avatar come from the nested user info when present. Otherwise
 * only the comment author's name is shown, and the avatar stays blank.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDePingLunBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

/**
 * "我的评论" rows: the commenter (user info, or the comment author without it), when, the comment,
 * and the post it comments on.
 */
public class WoDePingLunAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount reads it directly, so it must be non-null.
     */
    List<WoDePingLunBean.CommentItemBean> dataList;

    public WoDePingLunAdapter(List<WoDePingLunBean.CommentItemBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated from the application context with no parent, so the root view's layout
            // params are not applied.
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_pinglun_wode, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // This id comes from the com.sylarix.uilibs resource class, not the app's own R.
            holder.time = (TextView) convertView.findViewById(com.sylarix.uilibs.R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.wohuifudepinglun = (TextView) convertView.findViewById(R.id.wohuifudepinglun);
            // The row's image area is hidden at inflation and is never shown again by this
            // adapter.
            convertView.findViewById(R.id.imgsContainer).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WoDePingLunBean.CommentItemBean bean = dataList.get(position);
        // Cleared on every bind. This is what leaves the avatar empty for items without user info,
        // rather than keeping a recycled row's picture.
        holder.head.setImageBitmap(null);
        if (bean.getUserInfo() != null) {
            XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
            holder.name.setText(bean.getUserInfo().getNickname());
        } else {
            // No avatar is loaded in this branch, so the head view stays cleared.
            holder.name.setText(bean.getCommentAuthor());
        }
        holder.time.setText(bean.getCommentDatelineShow());
        holder.content.setText(bean.getCommentComment());
        holder.wohuifudepinglun.setText(bean.getPostMessage());
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name, time, content, wohuifudepinglun;
    }
}
