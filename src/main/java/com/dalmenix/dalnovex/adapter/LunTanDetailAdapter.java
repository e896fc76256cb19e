/*
 * Binds forum posts to rows with the subject, formatted post time, reply count, a digest marker
 * and one thumbnail. Each bind first fills the thumbnail with a scaled copy of the device
 * wallpaper. That placeholder is then replaced with the post's first image or a bundled default
 * picture.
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

public class LunTanDetailAdapter extends BaseAdapter{
    List<LunTanHomePageBean.LunTanItemBean> dataList ;
    Activity activity ;
    public LunTanDetailAdapter(List<LunTanHomePageBean.LunTanItemBean> dataList , Activity activity){
        this.dataList = dataList ;
        this.activity = activity ;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        // New rows inflate the layout and store a ViewHolder in the tag; recycled rows reuse it,
        // so every field is rebound below.
        if(view ==null){
            holder = new ViewHolder() ;
            view = LayoutInflater.from(App.ctx).inflate(R.layout.item_order_pay_or_cancel,null);
            holder.content = (TextView)view.findViewById(R.id.content);
            holder.time = (TextView)view.findViewById(R.id.time);
            holder.commont = (TextView)view.findViewById(R.id.commont);
            holder.iv1 = (ImageView)view.findViewById(R.id.iv1);
            holder.luntanjing = (ImageView)view.findViewById(R.id.luntanjing);
            holder.imgsContainer =(ViewGroup) view.findViewById(R.id.imgsContainer);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        LunTanHomePageBean.LunTanItemBean bean = dataList.get(i) ;
        // Digest "0" hides the marker and "1" shows it; any other value keeps the recycled row's
        // state.
        if(dataList.get(i).getDigest().equals("0")){
            holder.luntanjing.setVisibility(View.GONE);
        }else if(dataList.get(i).getDigest().equals("1")){
            holder.luntanjing.setVisibility(View.VISIBLE);
        }
        holder.content.setText(bean.getSubject());
        // dateline is in seconds and is multiplied by 1000 for the formatter; "1600000000" gives
        // 1600000000000 ms, printed as year-month-day and 24-hour time in the default time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Long.parseLong(bean.getDateline())*1000));
        holder.commont.setText(bean.getReplies());
        final List<String> imgs = bean.getImg();
        holder.iv1.setImageBitmap(null);
        holder.iv1.setTag(i);
        // The wallpaper drawable is converted to a bitmap and passed to ImageUtil.zoomBitmap with
        // 90 and 60, and the result becomes the placeholder; it stays shown when the post's image
        // list is null.
        Drawable drawable = activity.getWallpaper();
        Bitmap wallpaper = ImageUtil.zoomBitmap(ImageUtil.drawableToBitmap(drawable),90,60);
        holder.iv1.setImageBitmap(wallpaper);
        holder.imgsContainer.setVisibility(View.VISIBLE);
        System.out.println("图片路径"+imgs);
        // An empty list swaps the placeholder for the bundled default picture; a non-empty list
        // loads only its first image, from IMAGE_URL plus that path.
        if( imgs != null){
            if(imgs.size() > 0 ){

                XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(0), holder.iv1) ;
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.moren_png);
                holder.iv1.setImageBitmap(bitmap);
            }
        }
        return view;
    }

    class ViewHolder{
        TextView content ;
        TextView time ;
        TextView commont ;
        ImageView iv1 ;
        ImageView luntanjing ;
        ViewGroup imgsContainer ;
    }
}
