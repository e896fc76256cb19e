/*
 * Binds forum posts to home-page rows with name, author, title, message, time, like and reply
 * counts, up to three images and an avatar. Each row's entry area keeps its position in its tag. A
 * click on it opens LunTanDetailActivity, passing the post's fid and name as the "fid" and "title"
 * extras. The list and the activity are held by reference; the activity both starts the detail
 * screen and supplies resources for the default avatar.
 */
package com.dalmenix.dalnovex.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.dalmenix.dalnovex.luntan.LunTanDetailActivity;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

import java.util.List;

public class LunTanHomePageAdapter extends BaseAdapter{
    List<LunTanHomePageBean.LunTanItemBean> dataList ;
    Activity activity ;
    public LunTanHomePageAdapter(List<LunTanHomePageBean.LunTanItemBean> dataList , Activity activity){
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
        // The click listener is attached once, when a row is inflated; it finds its post through
        // the tag reset on every bind, so a recycled row opens the post it currently shows.
        if(view ==null){
            holder = new ViewHolder() ;
            view = LayoutInflater.from(App.ctx).inflate(R.layout.item_homepage_luntan,null);
            holder.bankuai = (TextView)view.findViewById(R.id.bankuai);
            holder.name = (TextView)view.findViewById(R.id.name);
            holder.content = (TextView)view.findViewById(R.id.content);
            holder.time = (TextView)view.findViewById(R.id.time);
            holder.zan = (TextView)view.findViewById(R.id.zan);
            holder.commont = (TextView)view.findViewById(R.id.commont);
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.head = (ImageView)view.findViewById(R.id.head);
            holder.iv1 = (ImageView)view.findViewById(R.id.iv1);
            holder.iv2 = (ImageView)view.findViewById(R.id.iv2);
            holder.iv3 = (ImageView)view.findViewById(R.id.iv3);
            holder.jinru = (ViewGroup)view.findViewById(R.id.jinru);
            holder.imgsContainer =(ViewGroup) view.findViewById(R.id.imgsContainer);
            holder.jinru.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LunTanHomePageBean.LunTanItemBean bean = dataList.get((Integer) view.getTag());
                            Intent intent = new Intent(activity,LunTanDetailActivity.class);
                            intent.putExtra("fid",bean.getFid()) ;
                            intent.putExtra("title", bean.getName());
                            activity.startActivity(intent);
                        }
                    }
            );
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        LunTanHomePageBean.LunTanItemBean bean = dataList.get(i) ;
        holder.bankuai.setText(bean.getName());
        // The nickname from user info is used when user info is present; otherwise the plain
        // author field is shown.
        if(bean.getUserInfo()==null) {
            holder.name.setText(bean.getAuthor());
        }else{
            holder.name.setText(bean.getUserInfo().getNickname());
        }
        // Prints the subject and message to standard output on every bind.
        System.out.println("bean.getSubject()"+bean.getSubject()+"\ngetMessage"+bean.getMessage());
        holder.title.setText(bean.getSubject());
        holder.content.setText(bean.getMessage());
        holder.time.setText(bean.getDatelineShow());
        holder.zan.setText(bean.getLikes());
        holder.commont.setText(bean.getReplies());

        final List<String> imgs = bean.getImg();
        // A null or empty image list hides all three image views; otherwise all three are shown
        // and filled in order.
        if( imgs != null && imgs.size() > 0){
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.VISIBLE);
            holder.iv3.setVisibility(View.VISIBLE);
            if(imgs.size() > 0 ){
                // Each load prefixes NetPublicConstant.IMAGE_URL to the stored path.
                XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(0), holder.iv1) ;
            }else {
                holder.iv2.setImageBitmap(null);
                holder.iv3.setImageBitmap(null);
            }
            // An image view with no image of this post is cleared so it does not keep a recycled
            // row's picture.
            if(imgs.size() > 1){
                XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(1), holder.iv2) ;
            }else{
                holder.iv2.setImageBitmap(null);
            }
            // For two images, iv1 and iv2 load the first two URLs, and iv3 is cleared but stays
            // visible as an empty slot.
            if(  imgs.size() > 2){
                XImageLoader.load(NetPublicConstant.IMAGE_URL+imgs.get(2), holder.iv3) ;
            }else{
                holder.iv3.setImageBitmap(null);
            }
        }else{
            holder.iv1.setVisibility(View.GONE);
            holder.iv2.setVisibility(View.GONE);
            holder.iv3.setVisibility(View.GONE);
        }
        // Reset on each bind so the click listener attached at inflation resolves the current
        // position.
        holder.jinru.setTag(i);
        // Missing user info, or a null or empty head path, shows the bundled default image.
        try {
            if(bean.getUserInfo() == null || bean.getUserInfo().getHead() == null || bean.getUserInfo().getHead().isEmpty()){
                Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.defaultimage);
                holder.head.setImageBitmap(bitmap);
            } else {
                // Cleared before the load so a recycled row does not keep showing the previous
                // avatar.
                holder.head.setImageBitmap(null);
                XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
            }
        }catch(Exception e){}
        return view;
    }

    class ViewHolder{
        TextView content ;
        TextView time ;
        TextView zan ;
        ViewGroup jinru ;
        TextView commont ;
        ImageView iv1 ;
        ImageView iv2 ;
        ImageView iv3 ;
        TextView name ;
        TextView title ;
        TextView bankuai ;
        ImageView head;
        ViewGroup imgsContainer ;
    }
}
