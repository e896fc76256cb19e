/*
 * Shows forum item beans as rows of subject, preformatted time, reply count and one thumbnail. The
 * digest flag controls a marker icon. The thumbnail comes from the first image path loaded through
 * XImageLoader, or from a default drawable when the bean has an empty image list. Inflated rows
 * are recycled, and their looked-up child views are cached in a ViewHolder tag.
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

public class LuntanHomeCommentAdapter extends BaseAdapter {
    List<LunTanHomePageBean.LunTanItemBean> dataList;
    Activity activity;

    public LuntanHomeCommentAdapter(
            List<LunTanHomePageBean.LunTanItemBean> dataList, Activity activity) {
        super();
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // dataList is read directly, so a null list throws when the list view asks for the count.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no item object for callers, who must read dataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated only when the list view has none to recycle, and the holder is reused
        // through the tag after that.
        if (null == convertView) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_order_name_picture_count, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.time = (TextView) convertView.findViewById(com.sylarix.uilibs.R.id.time);
            viewHolder.commont = (TextView) convertView.findViewById(R.id.commont);
            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.luntanjing = (ImageView) convertView.findViewById(R.id.luntanjing);
            viewHolder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LunTanHomePageBean.LunTanItemBean bean = dataList.get(position);

        // A digest of "0" hides the marker and "1" shows it. Other values leave the recycled row's
        // visibility unchanged, and a null digest throws.
        if (dataList.get(position).getDigest().equals("0")) {
            viewHolder.luntanjing.setVisibility(View.GONE);
        } else if (dataList.get(position).getDigest().equals("1")) {
            viewHolder.luntanjing.setVisibility(View.VISIBLE);
        }


        viewHolder.content.setText(bean.getSubject());
        viewHolder.time.setText(bean.getDatelineShow());
        viewHolder.commont.setText(bean.getReplies());
        List<String> imgs = bean.getImg();
        // The old bitmap is cleared on every bind so a recycled row cannot briefly show another
        // bean's image.
        viewHolder.iv1.setImageBitmap(null);
        viewHolder.iv1.setTag(position);


        viewHolder.imgsContainer.setVisibility(View.VISIBLE);
        System.out.println("图片路径" + imgs);


        // With a null list the image stays cleared. An empty list shows the bundled default, and a
        // non-empty list loads only its first path after IMAGE_URL.
        if (imgs != null) {
            if (imgs.size() > 0) {
                XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(0), viewHolder.iv1);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.moren_png);
                viewHolder.iv1.setImageBitmap(bitmap);
            }

        }


        return convertView;
    }

    /**
     * One holder per inflated row, kept in the row's tag.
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
