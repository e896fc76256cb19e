/*
 * Binds thread rows, each made of a post or a reply, with its time, avatar, a floor label and
 * comment text. The item type decides the layout: type "1" shows the author and message, and type
 * "2" shows the replying author with a quoted line. Attached images are rebuilt as new ImageViews
 * in a FlowLayout on every bind. Tapping one opens ImageViewerDialog over all of that row's image
 * URLs, starting at the tapped index. Each row's comment area carries the author id, author name
 * and post id as tags and sends clicks to the listener given by the caller.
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

/**
 * @description 论坛 只看楼主适配器
 */
public class LuntanZhiKanLouZhuAdapter extends BaseAdapter {
    /**
     * The list may be null; getCount and getItem check for that.
     */
    private ArrayList<TieZiBeanNew.TieZiCommentItem> list;
    /**
     * One listener is shared by all rows. It is set on each row's re_comment, whose tags identify
     * the row's author and post.
     */
    View.OnClickListener commentListener;
    private Activity context;

    public LuntanZhiKanLouZhuAdapter(ArrayList<TieZiBeanNew.TieZiCommentItem> list,
                                     View.OnClickListener listener, Activity context) {
        super();
        this.list = list;
        this.commentListener = listener;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, or 0 when the list is null, rather than the bean.
        return list == null ? 0 : position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when rows are inserted or removed.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_luntan_zhikanlouzhu, null);
            viewHolder = new ViewHolder();
            viewHolder.head = (RoundImage) convertView.findViewById(R.id.head);
            viewHolder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.txt_floor = (TextView) convertView.findViewById(R.id.txt_floor);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.re_comment = (RelativeLayout) convertView.findViewById(R.id.re_comment);
            viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.yuancomment = (TextView) convertView.findViewById(R.id.yuancomment);
            viewHolder.re_huifu = (RelativeLayout) convertView.findViewById(R.id.re_huifu);
            viewHolder.flow_imgContainer = (FlowLayout) convertView.findViewById(R.id.flow_imgContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_time.setText(DateLineParse.getParseTime(list.get(position).getDateline()));
        // For type "1" rows this text is replaced by the message below. Other types keep the
        // parsed cComment.
        viewHolder.comment_content.setText(String2Spanned.parsed(list.get(position).getcComment()));
        XImageLoader.load(list.get(position).getHead(), viewHolder.head);
        // The label uses the raw position, so the first row is numbered 0 and position 3 gives
        // "第3楼".
        viewHolder.txt_floor.setText("第" + (position) + "楼");
        // A null type throws. A type other than "1" or "2" keeps the name and the quote
        // visibilities from the recycled row.
        if (list.get(position).getType().equals("1")) {
            viewHolder.yuancomment.setVisibility(View.GONE);
            viewHolder.re_huifu.setVisibility(View.GONE);
            viewHolder.name.setText(list.get(position).getAuthor());
            viewHolder.comment_content.setText(String2Spanned.parsed(list.get(position).getMessage()));
        } else if (list.get(position).getType().equals("2")) {
            viewHolder.name.setText(list.get(position).getcAuthor());
            viewHolder.re_huifu.setVisibility(View.VISIBLE);
            viewHolder.yuancomment.setVisibility(View.VISIBLE);
            // The quote joins author and message. For example, author "A" and message "m" give
            // "回复A:m".
            viewHolder.yuancomment.setText("回复" + String2Spanned.parsed(list.get(position).getAuthor()) + ":"
                    + list.get(position).getMessage());

        }


        // 下面是添加图片
        final List<String> imgs = list.get(position).getImgId();
        int width = DensityUtil.dip2px(80);
        int height = DensityUtil.dip2px(100);
        // Recycled rows still hold the previous item's image views, so clearing them first keeps
        // images from piling up.
        viewHolder.flow_imgContainer.removeAllViews();
        // A null image list leaves the container empty but keeps its previous visibility.
        if (null != list.get(position).getImgId()) {

            if (list.get(position).getImgId().size() > 0) {
                for (int i = 0; i < list.get(position).getImgId().size(); i++) {
                    ImageView imgView = new ImageView(context);
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The index tag tells the click handler which image the dialog should open at.
                    imgView.setTag(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    // The 80 by 100 dp size is converted to pixels, but these margins are raw
                    // pixels.
                    params.setMargins(5, 5, 5, 5);
                    XImageLoader.load(NetPublicConstant.IMAGE_URL + list.get(position).getImgId().get(i), imgView);
                    viewHolder.flow_imgContainer.addView(imgView, params);
                    // The handler captures imgs and builds the URLs at click time. For example,
                    // three ids give three URLs, and tapping the second image opens the dialog at
                    // index 1.
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewerDialog dialog=new ImageViewerDialog(context);
                            String[] urls=new String[imgs.size()];
                            for (int i=0;i<urls.length;i++){
                                urls[i]=NetPublicConstant.IMAGE_URL+imgs.get(i);
                            }
                            dialog.setImageUrls(urls);
                            dialog.show((Integer)v.getTag());
                        }
                    });
                }
                viewHolder.flow_imgContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flow_imgContainer.setVisibility(View.GONE);
            }
        }
        // 下面是添加图片区结束
        viewHolder.re_comment.setTag(list.get(position).getAuthorId());
        // Keyed tags use the resource ids tag_first and tag_second, so they sit beside the plain
        // author-id tag without overwriting it.
        viewHolder.re_comment.setTag(R.id.tag_first, list.get(position).getAuthor());
        viewHolder.re_comment.setTag(R.id.tag_second, list.get(position).getPid());
        viewHolder.re_comment.setOnClickListener(commentListener);
        return convertView;
    }


    /**
     * Caches one row's child views, and the instance is stored in the row's tag.
     */
    class ViewHolder {
        RoundImage head;
        TextView txt_reply;
        TextView name;
        TextView txt_floor;
        TextView txt_time;
        RelativeLayout re_comment;
        RelativeLayout re_huifu;
        TextView comment_content;
        TextView yuancomment;
        TextView txt_timelouzhu;
        FlowLayout flow_imgContainer;
    }


}
