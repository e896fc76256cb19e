/*
 * Turns a list of forum item beans into list rows, one row per bean. Rows are reused through a
 * ViewHolder stored in each row's tag. getView fills in the subject, the display time and the
 * reply count, and shows or hides a marker image based on the digest flag. It then picks a
 * thumbnail: the first image path, loaded through XImageLoader, or a bundled default bitmap when
 * the image list is empty. The adapter keeps the caller's list by reference rather than copying
 * it.
 */
package com.dalmenix.dalnovex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.LunTanHomePageBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

public class LunTanTwoDetailAdapter extends BaseAdapter {
    List<LunTanHomePageBean.LunTanItemBean> dataList;
    Activity activity;

    public LunTanTwoDetailAdapter(
            List<LunTanHomePageBean.LunTanItemBean> dataList,Activity activity) {
        super();
        this.dataList = dataList;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // The size of dataList sets how many positions getView is asked for, and a null list
        // throws here.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as objects, so code that needs a row's bean must index dataList
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in, and its holder is stored in
        // the tag so that later binds skip the findViewById lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_order_name_picture_count,null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.time = (TextView) convertView.findViewById(com.sylarix.uilibs.R.id.time);
            viewHolder.commont = (TextView) convertView.findViewById(R.id.commont);
            viewHolder.iv1= (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.luntanjing= (ImageView) convertView.findViewById(R.id.luntanjing);
            viewHolder.imgsContainer= (ViewGroup) convertView.findViewById(R.id.imgsContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LunTanHomePageBean.LunTanItemBean bean = dataList.get(position);

        // Digest "0" hides the marker and "1" shows it. Any other value leaves whatever visibility
        // the recycled row last had, and a null digest throws.
        if (dataList.get(position).getDigest().equals("0")){
            viewHolder.luntanjing.setVisibility(View.GONE);
        }else if (dataList.get(position).getDigest().equals("1")){
            viewHolder.luntanjing.setVisibility(View.VISIBLE);
        }


        viewHolder.content.setText(bean.getSubject());
        viewHolder.time.setText(bean.getDatelineShow());
        viewHolder.commont.setText(bean.getReplies());
        List<String> imgs = bean.getImg();
        // Clearing the bitmap first stops a recycled row from showing the previous bean's picture
        // while the new one loads. The position tag records which row the view now belongs to.
        viewHolder.iv1.setImageBitmap(null);
        viewHolder.iv1.setTag(position);


        viewHolder.imgsContainer.setVisibility(View.VISIBLE);
        System.out.println("图片路径"+imgs);


        // A null list leaves the cleared view blank, and an empty list shows the default drawable.
        // A non-empty list loads only element 0, prefixed with IMAGE_URL; for example, ["a.jpg",
        // "b.jpg"] loads IMAGE_URL + "a.jpg".
        if (imgs != null) {
            if (imgs.size() > 0) {
                XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(0), viewHolder.iv1);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.moren_png);
                viewHolder.iv1.setImageBitmap(bitmap);
            }

        }

        return convertView;
    }

    /**
     * Holds the child views of one inflated row, and one instance lives in each row's tag.
     */
    class ViewHolder {
        TextView content;
        TextView time;
        TextView commont;
        ImageView iv1;
        ViewGroup imgsContainer;
        ImageView luntanjing;
    }
}
