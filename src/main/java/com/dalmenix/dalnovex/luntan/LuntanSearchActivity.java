/*
 * Runs a forum post search screen with a text box, a popup that switches between searching by
 * title (mode 1) and by author (mode 2), a hot-tag strip and a paged result list. onCreate wires
 * the list and asks the server for hot tags, and showHotTags turns them into tappable tags that
 * copy their text into the box. The search button resets the page to 1, clears the shared result
 * list and calls pullUp, whose response fills that list and refreshes whichever adapter is
 * current. Pull-to-refresh and load-more call pullUp again, with page 1 or with the next page.
 */
package com.dalmenix.dalnovex.luntan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.luntan.web.FlowLayout;
import com.dalmenix.dalnovex.adapter.LunTanSouSuoSearAdapter;
import com.dalmenix.dalnovex.adapter.LunTanSouSuoSearTieziAdapter;
import com.dalmenix.dalnovex.beans.LuntanTieziSouBeans;
import com.dalmenix.dalnovex.beans.WeChatBean;
import com.dalmenix.dalnovex.custome.LunTanEdittext;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的搜索
 */
public class LuntanSearchActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

    private BaseAdapter adapter;
    private ImageView back;//返回
    private TextView delete;//搜索
    private LunTanEdittext et_search;//输入框
    private TextView spinner;//下拉
    private TextView tvLutanSize;
    private ImageView spanner_icon;
    private LinearLayout linLuntan;
    /**
     * Search mode sent as "ttype": 1 searches by title and is the default, 2 searches by author.
     * The popup rows set it, and it also decides which adapter the search button installs.
     */
    private int num = 1;
    private int isnum;
    private RelativeLayout re_nodate;
    private RelativeLayout realyouttitl;
    RelativeLayout realyoutTop;
    XListView listView;
    String title;
    List<WeChatBean.WeChaReMenBean> channelList = new ArrayList<>();
    /**
     * Hot-tag entries from the last hot-recommend reply. Each reply clears and refills the list,
     * and showHotTags reads it by index.
     */
    List<WeChatBean.WeChaReMenBean> wordQueryModels = new ArrayList<>();

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_search);
        setStatusBarColor(R.color.home_blue);
        re_nodate = (RelativeLayout)findViewById(R.id.re_nodate);
        re_nodate.setVisibility(View.GONE);
        // The activity itself receives pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // A pull before the first search fills the default (by title) results.
        adapter = new LunTanSouSuoSearTieziAdapter(list,LuntanSearchActivity.this);
        listView.setAdapter(adapter);

        et_search.addTextChangedListener(textWatcher);
        linLuntan.setVisibility(View.GONE);
        PublicReMen();
        // An empty PopupWindow keeps the field non-null until PuPoWindow replaces it with the mode
        // chooser.
        popupWindow = new PopupWindow();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LuntanSearchActivity.this,TieZiDetailActivity.class);
                // Rows are offset by one leading position, so tapping position 1 opens
                // list.get(0).
                LuntanTieziSouBeans.LunTanTieziSearBean bean = list.get(position-1);
                intent.putExtra("fid",bean.getFid());
                intent.putExtra("tid",bean.getTid());
                startActivity(intent);
            }
        });
    }

    /**
     * 点击事件的获取
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.delete:
                realyoutTop.setVisibility(View.VISIBLE);
                // A new search starts at page 1.
                page_num = 1;
                // Mode 1 installs LunTanSouSuoSearTieziAdapter and any other mode installs
                // LunTanSouSuoSearAdapter, and both wrap the same list. pullUp only queues the
                // request, so the count shown here is that of the just-cleared list (0). The
                // response sets the text again with the server's count when results arrive.
                if(num == 1) {
                    list.clear();
                    pullUp();
                    adapter = new LunTanSouSuoSearTieziAdapter(list,LuntanSearchActivity.this);
                    listView.setAdapter(adapter);
                    tvLutanSize.setText("共搜索到" +  adapter.getCount() + "条数据");
                }else{
                    list.clear();
                    pullUp();
                    adapter = new LunTanSouSuoSearAdapter(list,LuntanSearchActivity.this);
                    listView.setAdapter(adapter);
                    tvLutanSize.setText("共搜索到" +  adapter.getCount() + "条数据");
                }
                break;
            case R.id.realyouttitl:
                // Opens the mode chooser anchored under the tapped title bar.
                PuPoWindow(v);
                break;
            case R.id.re_shuizu_search:
                // Choosing a mode only changes num and the label; it takes effect on the next
                // press of the search button.
                spinner.setText("按标题");
                num = 1;
                popupWindow.dismiss();
                break;
            case R.id.re_shuizu_message:
                spinner.setText("按作者");
                num = 2;
                popupWindow.dismiss();
                break;
        }
    }
    /** popupwindow  **/
    PopupWindow popupWindow;
    /**
     * Inflates the chooser and routes both rows' clicks back into onClick, which dismisses the
     * popup after setting the mode. A new popup is built on every open. The background drawable
     * together with setOutsideTouchable lets a tap outside close it.
     */
    public void PuPoWindow(View v){
        View view = LayoutInflater.from(this).inflate(R.layout.item_luntan_sousuo, null);
        RelativeLayout re_shuizu_search = (RelativeLayout)view.findViewById(R.id.re_shuizu_search);
        RelativeLayout re_shuizu_message = (RelativeLayout)view.findViewById(R.id.re_shuizu_message);
        re_shuizu_search.setOnClickListener(this);
        re_shuizu_message.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
    }



    /**
     * One-based page sent as page_no. The search button and onRefresh reset it to 1, and
     * onLoadMore increments it before requesting.
     */
    private int page_num = 1;
    /**
     * Result rows shared by both adapters. A page-1 reply clears it before adding, and later pages
     * append.
     */
    List<LuntanTieziSouBeans.LunTanTieziSearBean> list = new ArrayList<>();
    /**
     * 上啦刷新方法的调用
     */
    private void pullUp() {

        showProgressDialog("搜索中，请稍后", true);
        // Sends the mode as ttype, the box text as name, the current page, and a page size of 8.
        MyJsonRequest.Builder<LuntanTieziSouBeans> builder = new MyJsonRequest.Builder<LuntanTieziSouBeans>()
                .apiVer("100")
                .typeKey("BY_BbsFavorite_searchcard")//上传的参数
                .param("ttype", ""+num)
                .param("name", et_search.getText().toString())
                .param("page_no",page_num)
                .param("page_size",8)//一页8条
                .requestListener(new XRequestListener<LuntanTieziSouBeans>() {
                    //上传成功
                    @Override
                    public void onResponse(LuntanTieziSouBeans bean) {
                        // Clearing first means a page-1 reply never mixes with older results,
                        // whatever happens below.
                        if(page_num == 1){
                            list.clear();
                        }
                           // An empty box is only detected here, after the reply arrives. The
                           // reply is then ignored, an alert is shown and the dialog is closed.
                           if(et_search.getText().toString().isEmpty()){
                               ByAlert.alert("输入不能为空");
                               closeProgressDialog();
                           }else{
                               // Rows are added only when the server count is positive and the
                               // list is present. The label shows the server's total count, not
                               // the size of this page.
                               if (bean.getCount() > 0&&bean.getList()!=null) {//请求成功
                                   tvLutanSize.setText("共搜索到" +  bean.getCount() + "条数据");
                                   re_nodate.setVisibility(View.GONE);
                                   linLuntan.setVisibility(View.VISIBLE);
                                   list.addAll(bean.getList());
                                   adapter.notifyDataSetChanged();
                               }else {
                                   // The no-data panel appears only when nothing has accumulated,
                                   // so an empty later page leaves the earlier results on screen.
                                   if(list==null){
                                       linLuntan.setVisibility(View.GONE);
                                       re_nodate.setVisibility(View.VISIBLE);
                                       ByAlert.alert("没有找到理想的数据....");
                                   }else if(list.size() <=0){
                                       linLuntan.setVisibility(View.GONE);
                                       re_nodate.setVisibility(View.VISIBLE);
                                       ByAlert.alert("没有找到理想的数据....");
                                   }
                               }
                               // Any exception from closing the dialog is swallowed so the handler
                               // completes.
                               try {
                                   closeProgressDialog();
                               } catch (Exception e) {

                               }
                           }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorCode, String errorMsg) {
                        //关闭刷新的图片
                        listView.stopLoadMore();
                        System.out.println("" + errorMsg);
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });
        MyJsonRequest<LuntanTieziSouBeans> request = builder.build();
        // The request goes on the shared default queue. Results appear only in the listeners,
        // never by the time pullUp returns.
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * 最初的热门tag信息展示
     */
    private void PublicReMen() {
        // The hot-tag request carries only its type key and version.
        MyJsonRequest.Builder<WeChatBean> builder = new MyJsonRequest.Builder<WeChatBean>()
                .typeKey("BY_BbsUserCenter_hotRecommend")//上传的参数
                .apiVer("100")
                .requestListener(new XRequestListener<WeChatBean>() {
                    //上传成功
                    @Override
                    public void onResponse(WeChatBean bean) {
                        wordQueryModels.clear();
                        // With a count of 0, wordQueryModels stays empty and no tags are built.
                        if (bean.getCount() > 0) {//请求成功
                            wordQueryModels.addAll(bean.getList());
                            showHotTags();
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorCode, String errorMsg) {
                        //关闭刷新的图片
                        listView.stopLoadMore();
                        System.out.println("" + errorMsg);

                    }
                });
        MyJsonRequest<WeChatBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    GridView otherGridView;
    FlowLayout tagGroup;
    TextView[] childView;
    /**
     * Inflates one view per hot-tag entry with its delete icon hidden, and adds it to the
     * FlowLayout with 10-pixel margins. Each TextView is stored in childView and tagged with its
     * index, which its click handler uses to find it again.
     */
    public void showHotTags() {
        // Sized to the current entry count, so index i lines up with wordQueryModels.get(i).
        childView = new TextView[wordQueryModels.size()];
        for (int i = 0; i < (wordQueryModels.size()); i++) {
            tagGroup = (FlowLayout) findViewById(R.id.tagGroup);
            View view = LayoutInflater.from(this).inflate(R.layout.textview,null);
            TextView textView = (TextView) view.findViewById(com.sylarix.uilibs.R.id.text);
            ImageView img = (ImageView)view.findViewById(R.id.img_del);
            img.setVisibility(View.GONE);
            tagGroup = (FlowLayout) findViewById(R.id.tagGroup);
            textView.setText("" + wordQueryModels.get(i).getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTag(i);
            childView[i] = textView;
            childView[i].setTag(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            tagGroup.addView(view, params);
            childView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the Integer index. "" + tag and then parseInt gives it back,
                    // so tag 2 becomes "2" and then childView[2], whose text fills the search box.
                    et_search.setText(childView[Integer.parseInt("" + view.getTag())].getText().toString());
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1. stopload runs right after queuing, so the indicators stop
        // before the reply arrives.
        page_num = 1;
        pullUp();
        stopload();
    }

    @Override
    public void onLoadMore() {
        // Increments before requesting, so after the first page the next call asks for page 2.
        page_num ++;
        pullUp();
        stopload();
    }

    public void stopload(){
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Only logs the text on each change; typing does not trigger a search.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>" + "onTextChanged" + et_search.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>" + "beforeTextChanged" + et_search.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

            System.out.println("<><><><<<<<<<<>>>>>>>>>>>>>>>>>>" + "afterTextChanged" + et_search.getText().toString());
        }
    };
}
