/*
 * Shows the user's collected posts, one row each, with the author's nickname, creation date, reply
 * count, subject and a digest marker.
 */
package com.dalmenix.dalnovex.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDeHuiTieBean;
import com.dalmenix.sunsunhome.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CollectWordsAdapter extends BaseAdapter {

   private List<WoDeHuiTieBean.WoDeHuiTieItemBean> list = null;

   public CollectWordsAdapter(List<WoDeHuiTieBean.WoDeHuiTieItemBean> list) {
      super();
      this.list = list;
   }

   public int getCount() {
      // A null list counts as empty, so the list shows no rows instead of failing.
      return list == null ? 0 : list.size();
   }

   /**
    * Both getItem and getItemId return the position itself.
    */
   public Object getItem(int position) {
      return position;
   }

   public long getItemId(int position) {
      return position;
   }

   @SuppressLint("NewApi")
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      // Views are looked up once per inflated row and cached in the ViewHolder stored as the
      // view's tag.
      if (convertView == null) {
         convertView = LayoutInflater.from(App.ctx).inflate(R.layout.mycollect_words_listview_item,null);
         viewHolder = new ViewHolder();
         viewHolder.imagestate = (Button) convertView.findViewById(R.id.stateimagein);
         viewHolder.name = (TextView) convertView.findViewById(R.id.name);
         viewHolder.abstracttext = (TextView) convertView.findViewById(R.id.abstracttext);
         viewHolder.pinluncountTime = (TextView) convertView.findViewById(R.id.pinluncountTime);
         viewHolder.pinluncount = (TextView) convertView.findViewById(R.id.pinluncount);
         viewHolder.imagestaterela = (RelativeLayout) convertView.findViewById(R.id.stateimageinrela);
         viewHolder.tvShoucangJing = (TextView) convertView.findViewById(R.id.tvShoucangJing);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.name.setText(list.get(position).getUserInfo().getNickname());
      // createTime holds seconds, so it is multiplied by 1000 to get milliseconds; "1500000000"
      // becomes 1500000000000 and is formatted in the default time zone. A non-numeric value makes
      // Long.parseLong throw NumberFormatException.
      viewHolder.pinluncountTime.setText(new SimpleDateFormat("yyyy年MM月dd日")
              .format(Long.parseLong(list.get(position).getCreateTime())*1000));
      viewHolder.pinluncount.setText(list.get(position).getReplies());
      viewHolder.abstracttext.setText(list.get(position).getSubject());
       // Digest "0" hides the marker and "1" shows it; any other value leaves the visibility a
       // recycled row already had.
       if(list.get(position).getDigest().equals("0")){
           viewHolder.tvShoucangJing.setVisibility(View.GONE);
       }else if(list.get(position).getDigest().equals("1")){
           viewHolder.tvShoucangJing.setVisibility(View.VISIBLE);
       }
      return convertView;
   }


   /**
    * Holds the row's child views so getView skips findViewById on recycled rows.
    */
   class ViewHolder {
      Button imagestate;
      TextView name;
      TextView abstracttext;
      TextView pinluncountTime;
      TextView pinluncount;
      RelativeLayout imagestaterela;
       TextView tvShoucangJing;
   }

}
