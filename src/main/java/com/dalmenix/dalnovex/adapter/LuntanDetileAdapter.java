/*
 * Binds forum item beans into rows of a different layout from the other forum lists, and formats
 * the time itself. getView reads the bean's dateline as seconds, converts it to milliseconds and
 * formats it as a full date and time. Before choosing the thumbnail it puts a resized copy of the
 * device wallpaper in the image view. The first remote image or the default drawable then replaces
 * that copy, while a null image list keeps it. Recycled rows keep their ViewHolder in the view
 * tag.
 */
package com.dalmenix.dalnovex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.LunTanHomePageBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.utils.ImageUtil;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class LuntanDetileAdapter extends BaseAdapter {
    List<LunTanHomePageBean.LunTanItemBean> dataList;
    Activity activity;

    public LuntanDetileAdapter(
            List<LunTanHomePageBean.LunTanItemBean> dataList, Activity activity) {
        super();
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The row count comes straight from dataList, so the list must not be null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned, and callers work from dataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and the child lookups happen only for fresh rows, and recycled rows recover
        // the same holder from their tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_order_pay_or_cancel, null);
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

        // Only the digest values "0" and "1" change the marker's visibility. Other values keep the
        // recycled state, and a null digest throws.
        if (dataList.get(position).getDigest().equals("0")) {
            viewHolder.luntanjing.setVisibility(View.GONE);
        } else if (dataList.get(position).getDigest().equals("1")) {
            viewHolder.luntanjing.setVisibility(View.VISIBLE);
        }


        viewHolder.content.setText(bean.getSubject());
        // dateline is in seconds
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Multiplying by 1000L keeps the math in long. For example, a dateline of "1" becomes 1000
        // ms, one second after the epoch in the device's time zone. A null or non-numeric dateline
        // throws NumberFormatException.
        viewHolder.time.setText(sdf.format(Long.parseLong(bean.getDateline()) * 1000L));
        viewHolder.commont.setText(bean.getReplies());
        List<String> imgs = bean.getImg();
        viewHolder.iv1.setImageBitmap(null);
        viewHolder.iv1.setTag(position);


        // The wallpaper is read, converted and passed through zoomBitmap with 90 and 60 on every
        // bind, before the thumbnail choice below overrides it.
        Drawable drawable =  activity.getWallpaper();
        Bitmap wallpaper = ImageUtil.drawableToBitmap(drawable);
        wallpaper=ImageUtil.zoomBitmap(wallpaper, 90, 60);
        viewHolder.iv1.setImageBitmap(wallpaper);

        viewHolder.imgsContainer.setVisibility(View.VISIBLE);
        System.out.println("图片路径" + imgs);


        // The list decides the final image: an empty list gives the default drawable, and a
        // non-empty list loads IMAGE_URL plus its first entry.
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
     * Caches one row's child views, and the instance is stored in the row's tag.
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
