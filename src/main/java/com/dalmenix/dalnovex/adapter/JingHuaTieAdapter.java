/*
 * Binds forum posts to rows with the subject, display time, reply count, a digest marker and a
 * single thumbnail taken from the post's first image. The list and the activity are held by
 * reference; the activity supplies the resources for the fallback image.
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

public class JingHuaTieAdapter extends BaseAdapter{
    List<LunTanHomePageBean.LunTanItemBean> dataList ;
    Activity activity ;
    public JingHuaTieAdapter(List<LunTanHomePageBean.LunTanItemBean> dataList , Activity activity){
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
        // A new row inflates the layout and caches its views in a ViewHolder kept as the view's
        // tag; a recycled row reuses them.
        if(view ==null){
            holder = new ViewHolder() ;
            view = LayoutInflater.from(App.ctx).inflate(R.layout.item_order_name_picture_count,null);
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
        // Only a digest of "1" sets the marker visible; any other value leaves whatever visibility
        // the row's view already has.
        if(dataList.get(i).getDigest().equals("1")){
            holder.luntanjing.setVisibility(View.VISIBLE);
        }
        holder.content.setText(bean.getSubject());
        holder.time.setText(bean.getDatelineShow());
        holder.commont.setText(bean.getReplies());
        final List<String> imgs = bean.getImg();
        // The thumbnail is cleared before binding so a recycled row does not keep the previous
        // post's image when this post has none.
        holder.iv1.setImageBitmap(null);
        holder.iv1.setTag(i);
        holder.imgsContainer.setVisibility(View.VISIBLE);
        System.out.println("图片路径"+imgs);
        // A null image list leaves the thumbnail blank, an empty list shows the bundled default
        // picture, and a non-empty list loads only its first entry; for ["a.jpg", "b.jpg"] the URL
        // is IMAGE_URL followed by "a.jpg".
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
