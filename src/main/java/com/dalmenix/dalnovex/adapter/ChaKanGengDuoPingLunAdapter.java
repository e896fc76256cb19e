/*
 * Binds a list of forum comments to rows that show the commenter, time, text and avatar, and lets
 * the signed-in user delete their own comments. The user ID is read from SPUtils once, at
 * construction, and decides which rows show a delete button. Each row's delete view keeps its
 * current position in its tag. A click reads that position and sends a delete request through the
 * default request queue. On success the matching comments are removed from the shared list and the
 * list view is refreshed.
 */
package com.dalmenix.dalnovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.AllCommontBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.Iterator;
import java.util.List;

public class ChaKanGengDuoPingLunAdapter  extends BaseAdapter{
    /**
     * Shared with the caller by reference; a successful deletion removes items from this same
     * list.
     */
    List<AllCommontBean.CommontItemBean> dataList ;
    String fid ;
    /**
     * Stored "user_ID" value, compared with each comment's owner id to decide whether that row's
     * delete button shows.
     */
    String myId ;
    public ChaKanGengDuoPingLunAdapter(String fid , List<AllCommontBean.CommontItemBean> dataList ){
        this.dataList = dataList ;
        this.fid = fid ;
        myId = (String) SPUtils.get(App.ctx, null,"user_ID","");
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
        // Views are inflated and the click listener attached only for a new row; a recycled row
        // reuses its ViewHolder from the view tag, so every per-position value must be rebound
        // below on each call.
        if(view ==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(App.ctx).inflate(R.layout.item_luntan_pinglun,null);
            holder.name=(TextView)  view.findViewById(R.id.name);
            holder.time =(TextView)  view.findViewById(R.id.time);
            holder.content=(TextView)  view.findViewById(R.id.content);
            holder.head = (ImageView)view.findViewById(R.id.head);
            holder.delete = view.findViewById(R.id.delete);
            holder.delete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position comes from the tag set on each bind, so a recycled row
                            // deletes the comment it currently shows, not the one it was first
                            // created for.
                            final AllCommontBean.CommontItemBean commontBean = dataList.get((Integer)view.getTag());
                            final String tid = commontBean.getTid();
                            final String pid = commontBean.getPid();
                            final String id = commontBean.getId();
                            // The uid parameter is read from SPUtils again at click time rather
                            // than taken from myId.
                            MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
                                    .apiVer("100")
                                    .typeKey("BY_ForumPost_DeleteComment")
                                    .param("tid",tid)
                                    .param("id",id)
                                    .param("pid",pid)
                                    .param("uid", (String) SPUtils.get(App.ctx, null,"user_ID",""))
                                    .requestListener(new XRequestListener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Toast.makeText(App.ctx, "删除成功", Toast.LENGTH_LONG).show();
                                            // Removal matches on tid, pid and id together instead
                                            // of the clicked index, because the list may shift
                                            // before the response arrives; every matching entry is
                                            // removed, not just the first.
                                            Iterator<AllCommontBean.CommontItemBean> itr = dataList.iterator() ;
                                            while (itr.hasNext()){
                                                AllCommontBean.CommontItemBean bean = itr.next();
                                                if(bean.getTid().equals(tid) && bean.getPid().equals(pid) && bean.getId().equals(id) ){
                                                    itr.remove();
                                                }
                                            }
                                            // Makes the list view call getCount and getView again
                                            // so the removed rows disappear.
                                            notifyDataSetChanged();
                                        }
                                    })
                                    .errorListener(new XErrorListener() {
                                        @Override
                                        public void onErrorResponse(Exception e, int responseResult, String errorinfo) {
                                            // On failure the list is left unchanged and only a
                                            // message is shown.
                                            Toast.makeText(App.ctx, "删除失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                            MyJsonRequest<String> request = builder.build();
                            HttpRequest.getDefaultRequestQueue().add(request);
                        }
                    }
            );
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Refreshed on every bind; the click listener attached at inflation reads this to find its
        // comment.
        holder.delete.setTag(i);
        AllCommontBean.CommontItemBean commontBean = dataList.get(i) ;
        holder.content.setText(commontBean.getComment());
        // Falls back to the author field when the comment carries no user info.
        if(commontBean.getUserInfo()==null) {
            holder.name.setText(commontBean.getAuthor());
        }else{
            holder.name.setText(commontBean.getUserInfo().getNickname());
        }
        holder.time.setText(commontBean.getDatelineShow());
        // Ownership uses the user info id when present, otherwise the author id; for example, with
        // myId "42" the button shows only on rows whose owner id is "42" and is hidden on all
        // others.
        if(null != commontBean.getUserInfo()) {
            if (myId.equals(commontBean.getUserInfo().getId())) {
                holder.delete.setVisibility(view.VISIBLE);
            } else {
                holder.delete.setVisibility(view.GONE);
            }
        }else{
            if (myId.equals(commontBean.getAuthorId())) {
                holder.delete.setVisibility(view.VISIBLE);
            } else {
                holder.delete.setVisibility(view.GONE);
            }
        }
        // The avatar is cleared first so a recycled row does not keep the previous picture; when
        // user info is null the call throws, the exception is caught and the avatar stays blank.
        try {
            holder.head.setImageBitmap(null);
            XImageLoader.load(NetPublicConstant.IMAGE_URL + commontBean.getUserInfo().getHead(), holder.head);
        }catch(Exception e){}
        return view;
    }

    class ViewHolder{
        TextView content ;
        TextView time;
        TextView name ;
        ImageView head ;
        View delete ;
    }
}
