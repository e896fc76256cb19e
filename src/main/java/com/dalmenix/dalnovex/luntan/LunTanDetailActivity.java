/*
 * Hosts a forum screen whose tabs each hold a MyFragment for one sub-forum, backed by a ViewPager
 * and a ScrollTabView. The sub-forum list comes from the "list" Intent extra; when that extra is
 * absent, it comes from the "BY_BbsFavorite_query" request. initTabs rebuilds the pager and tabs
 * from arrayListForm at startup and again after the forum-management screen returns a new list.
 * Page changes record the shown sub-forum's fid in the static ffid, which onLickiEditext passes to
 * the post editor. A popup menu offers search, whose result jumps to a matching tab, plus other
 * actions, and a broadcast with the CLOSELUNTANDETAIL action closes the screen.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.adapter.JingHuaTieAdapter;
import com.dalmenix.dalnovex.adapter.LunTanDetailAdapter;
import com.dalmenix.dalnovex.adapter.LunTanTwoDetailAdapter;
import com.dalmenix.dalnovex.beans.LunTanHomePageBean;
import com.dalmenix.dalnovex.beans.LuntanForumBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.luntan.news.RichTextActivity;
import com.dalmenix.dalnovex.luntan.tabadapters.PagerAdapter;
import com.dalmenix.dalnovex.luntan.tabadapters.ScrollTabsAdapter;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LunTanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Most recently created instance, set in onCreate, for code that reaches this screen through
     * the class.
     */
    public static LunTanDetailActivity activity;
    private ImageView imgTop;
    XListView xlistview;
    BaseAdapter adapter;
    LunTanTwoDetailAdapter detailAdapter;
    JingHuaTieAdapter huaTieAdapter;
    /**
     * Page number shared by pullUp and pullUptwo; a successful response from either one adds one.
     */
    private int pageNum = 1;
    /**
     * Rows for pullUp's LunTanDetailAdapter. dataListtwo plays the same role for pullUptwo with
     * LunTanTwoDetailAdapter.
     */
    List<LunTanHomePageBean.LunTanItemBean> dataList = new ArrayList<>();
    List<LunTanHomePageBean.LunTanItemBean> dataListtwo = new ArrayList<>();
    ImageView back, edit;
    TextView title;
    private ImageView shuizu_more;
    PopupWindow popupWindow;
    String fid;
    /**
     * Set by onJinghuaTie; it is true while digest-only posts are requested.
     */
    protected boolean isJingHua;
    private int digest;
    private RelativeLayout re_shuizu_search;
    private RelativeLayout re_shuizu_message;
    private RelativeLayout re_shuizu_all;
    private ImageView img_all;
    private TextView tvTiezi;
    private int isButton = 0;
    String subforum;
    /**
     * Static fid of the sub-forum on the current page, written by the page-change listener in
     * initTabs.
     */
    public static String ffid;
    String position;
    private ViewPager viewpager;
    private ScrollTabView tabs;
    private ScrollTabsAdapter tabsAdapter;
    FrameLayout in;
    /**
     * Toggle state for onJinghuaTie, separate from isButton. Starting at 1 makes the first call
     * switch to digest-only.
     */
    int isbutton = 1;
    public static String CLOSELUNTANDETAIL = "exit";//关闭论坛详情界面
    /**
     * Sub-forums in tab order: index i matches pager page i and tab i.
     */
    protected ArrayList<LuntanForumBean.LuntanForumItemBean> arrayListForm;

    /**
     * Finishes the screen on any broadcast it receives; onCreate registers it only for the
     * CLOSELUNTANDETAIL action.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_homepage);
        activity = this;
        setStatusBarColor(R.color.home_blue);
        IntentFilter intentFilter = new IntentFilter(LunTanDetailActivity.CLOSELUNTANDETAIL);
        registerReceiver(broadcastReceiver, intentFilter);
        position = getIntent().getStringExtra("position");
        System.out.println("positionpositionpositionpositionposition"+position);
        arrayListForm = new ArrayList<LuntanForumBean.LuntanForumItemBean>();//定义存放实体对象的集合
        arrayListForm = (ArrayList<LuntanForumBean.LuntanForumItemBean>) getIntent().getSerializableExtra("list");//接收跳转传来的集合
        if (arrayListForm==null) {//判断集合对象是否为空
            getShuiZuChildForum();//为空就请求服务器
        }else {
            initTabs();//不为空直接调用initTabs方法
        }
        title.setText("水族论坛");
        onPinDaoGuanLi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    public void setCurrentPager(int i) {
        // viewpager is assigned only in initTabs, so this needs the tabs to have been built first.
        viewpager.setCurrentItem(i);
    }

    /**
     * Builds a new popup each time; showPopup calls this on every open.
     */
    public void createPopup() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popup_shuizu_more, null);
        re_shuizu_search = (RelativeLayout) view
                .findViewById(R.id.re_shuizu_search);
        re_shuizu_message = (RelativeLayout) view
                .findViewById(R.id.re_shuizu_message);
        re_shuizu_all = (RelativeLayout) view
                .findViewById(R.id.re_shuizu_all);// 精华贴
        tvTiezi = (TextView) view.findViewById(R.id.tvTiezi);
        img_all = (ImageView) view.findViewById(R.id.img_all);
        re_shuizu_search.setOnClickListener(this);
        re_shuizu_message.setOnClickListener(this);
        re_shuizu_all.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Fetches the user's sub-forums when none were passed in. A null list becomes empty, so
     * initTabs still runs with zero tabs, while a failed request builds no tabs at all.
     */
    private void getShuiZuChildForum() {
        //创建请求对象，使用Builder（构建者设计模式）
        MyJsonRequest.Builder<LuntanForumBean> builder = new MyJsonRequest.Builder<LuntanForumBean>()
                .typeKey("BY_BbsFavorite_query")//1.设置type值（对应的就是方法名）
                .apiVer("100")//2.设置apiVer
                .param("fup", "1")
                .param("uid", SPUtils.get(LunTanDetailActivity.this, null, "user_ID", "") + "")//3.设置参数
                .requestListener(new XRequestListener<LuntanForumBean>() {//5.设置成功的回调
                    @Override
                    public void onResponse(LuntanForumBean bean) {
                        if (bean.getList() != null) {
                            arrayListForm = bean.getList();
                        } else {
                            arrayListForm = new ArrayList<LuntanForumBean.LuntanForumItemBean>();
                        }
                        initTabs();//获取数据后直接调用initTabs方法
                    }
                })
                .errorListener(new XErrorListener() {//6.设置失败的回调
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                    }
                });
        //构建请求对象
        MyJsonRequest<LuntanForumBean> myJsonObjectRequest = builder.build();
        //将请求对象加入到HttpRequest中
        HttpRequest.getDefaultRequestQueue().add(myJsonObjectRequest);
    }

    void initTabs() {

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Fresh adapters are made on every call, so a rebuild from onActivityResult replaces every
        // page and tab rather than merging.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        ArrayList<Integer> list = new ArrayList<>();
        tabsAdapter = new ScrollTabsAdapter(this, list);
        // i runs from 1 to size and reads index i - 1, so every forum gets one tab and one
        // fragment in list order; an empty list gives none.
        for (int i = 1; i <= arrayListForm.size(); i++) {
            tabsAdapter.add(arrayListForm.get(i - 1).getName());
            // Every fragment gets the same "title" extra plus its own forum's fid.
            MyFragment fragment = new MyFragment(getIntent().getStringExtra("title"), arrayListForm.get(i - 1).getFid());
            //获取帖子Fragment
            adapter.addFragment(fragment);
        }
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Keeps ffid on the settled page, for example the second forum's fid after a swipe
                // to index 1.
                ffid = arrayListForm.get(index).getFid();
                System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL" + ffid);
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                // During a drag, index is the leftmost visible page, so ffid can briefly name the
                // page being left.
                ffid = arrayListForm.get(index).getFid();
                System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLLwerwerwereLLLLL" + index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabs.setViewPager(viewpager);
        tabs.setAdapter(tabsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        // There is no case for re_shuizu_all because showPopup gives it its own listener,
        // replacing the one createPopup set.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                LoginController.onFaTieClick(this, null);
                break;
            case R.id.shuizu_more:
                showPopup(v);
                break;
            case R.id.re_shuizu_search:
                Intent intent = new Intent(LunTanDetailActivity.this, LunTanSearTableActivity.class);
                // Request code 103 pairs with the resultCode 104 branch in onActivityResult, which
                // jumps to the chosen forum.
                startActivityForResult(intent, 103);
                // Dismisses the popup built by the latest showPopup, since search is reached only
                // from inside it.
                popupWindow.dismiss();
                break;
            case R.id.re_shuizu_message:
                LoginController.onPointMarketClick(this, null);
                break;

            default:
                break;
        }
    }

    /**
     * Starts the rich-text editor for the sub-forum in ffid and also passes the forum list.
     */
    public void onLickiEditext() {
        Intent intent = new Intent(LunTanDetailActivity.this, RichTextActivity.class);
        intent.putExtra("fid", ffid);
        intent.putExtra("list", arrayListForm);
        startActivity(intent);
    }

    public void showPopup(View v) {
        // A new popup is built on every open, so the view fields it sets point at the views now on
        // screen.
        createPopup();
        popupWindow.showAsDropDown(v);
        // 精华贴
        re_shuizu_all.setOnClickListener(new View.OnClickListener() {

            // Replaces the activity listener from createPopup, so this row goes to
            // LoginController.onAddShopCarClick instead of onClick.
            public void onClick(View v) {
                LoginController.onAddShopCarClick(LunTanDetailActivity.this, null);
            }
        });
    }

    /**
     * Toggles between two states. The first call sends "refresh" with digest "1" (digest threads
     * only) and shows "全部". The next sends "refreshisbuttn" with digest "0" and shows "精华".
     * tvTiezi and img_all exist only after createPopup has run.
     */
    public void onJinghuaTie() {

        // isbutton starts at 1, so the first call takes the else branch.
        if (isbutton == 0) {
            isbutton = 1;
            isJingHua = false;
            Intent intent = new Intent("refreshisbuttn");
            intent.putExtra("digest", isJingHua ? "1" : "0");
            LunTanDetailActivity.this.sendBroadcast(intent);
            tvTiezi.setText("精华");
            System.out.println("11111111111111111111111111111111111");
            img_all.setBackgroundResource(R.drawable.jing);
        } else {
            isJingHua = true;
            isbutton = 0;
            Intent intent = new Intent("refresh");
            intent.putExtra("digest", isJingHua ? "1" : "0");
            LunTanDetailActivity.this.sendBroadcast(intent);
            img_all.setBackgroundResource(R.drawable.shuizu_all);
            System.out.println("22222222222222222222222222222222222222222222");
            tvTiezi.setText("全部");
        }
    }

    protected void pullUp() {
        // Loads page pageNum of fid's threads with stick 0. The adapter is bound to the list on
        // the first response.
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>().param("fid", fid).apiVer("100").param("page_no", "" + pageNum).param("stick", 0).typeKey("BY_ForumThread_query").requestListener(new XRequestListener<LunTanHomePageBean>() {
            @Override
            public void onResponse(LunTanHomePageBean bean) {
                // Created lazily, so the list shows nothing until the first page arrives.
                if (adapter == null) {
                    adapter = new LunTanDetailAdapter(dataList, LunTanDetailActivity.this);
                    xlistview.setAdapter(adapter);
                }
                // A page with count 0 adds nothing, but pageNum still advances below.
                if (bean.getCount() > 0) {
                    dataList.addAll(bean.getList());
                    adapter.notifyDataSetChanged();
                }
                ++pageNum;
                xlistview.stopLoadMore();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int code, String msg) {
                // pageNum is unchanged here, so the next call retries the same page.
                xlistview.stopLoadMore();
            }
        });
        MyJsonRequest<LunTanHomePageBean> myJsonObjectRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myJsonObjectRequest);
    }

    /**
     * Same request as pullUp plus a digest parameter; it fills dataListtwo through its own
     * adapter, which is bound to the list on its first response.
     */
    protected void pullUptwo(final int digest) {
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>().param("fid", fid).apiVer("100").param("page_no", "" + pageNum).param("stick", 0).typeKey("BY_ForumThread_query").param("digest", digest).requestListener(new XRequestListener<LunTanHomePageBean>() {
            @Override
            public void onResponse(LunTanHomePageBean bean) {
                // Set only once; later responses only append.
                if (detailAdapter == null) {
                    detailAdapter = new LunTanTwoDetailAdapter(dataListtwo, LunTanDetailActivity.this);
                    xlistview.setAdapter(detailAdapter);
                }

                if (bean.getCount() > 0) {
                    dataListtwo.addAll(bean.getList());
                    detailAdapter.notifyDataSetChanged();
                }
                ++pageNum;
                xlistview.stopLoadMore();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int code, String msg) {
                xlistview.stopLoadMore();
            }
        });
        MyJsonRequest<LunTanHomePageBean> myJsonObjectRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myJsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {// 刷新adapter,顶部滑动栏也刷新
            // forums comes back from the forum-management screen opened by goToChangeForum, and
            // its order becomes the new tab order.
            ArrayList<LuntanForumBean.LuntanForumItemBean> forums = (ArrayList<LuntanForumBean.LuntanForumItemBean>) data.getSerializableExtra("list");
            arrayListForm.clear();
            for (LuntanForumBean.LuntanForumItemBean luntanForumItemBean : forums) {
                // Logs each returned forum name under the tag "title2".
                Log.v("title2", luntanForumItemBean.getName());
            }
            arrayListForm = new ArrayList<LuntanForumBean.LuntanForumItemBean>();
            arrayListForm = forums;
            // Rebuilds the pages and tabs from the returned list.
            initTabs();
        }
        //跳转到指定界面
        if (requestCode == 103 && resultCode == 104) {
            boolean isFind = false;
            // fid of the forum picked in the search screen. equals is called on it, so the extra
            // must be present.
            String innerFid = data.getStringExtra("fid");
            // Scans every tab without stopping. With forum fids "3" and "7" and innerFid "7", it
            // selects page 1.
            for (int i = 0; i < arrayListForm.size(); i++) {
                if (innerFid.equals(arrayListForm.get(i).getFid())) {
                    viewpager.setCurrentItem(i);
                    isFind = true;
                }
            }
            if (!isFind) {
                // Shown when the picked forum is not among the user's tabs.
                ByAlert.alert("您还没有添加该论坛哦!");
            }

        }
    }

    public void onPinDaoGuanLi() {
        // Tapping imgTop opens forum management.
        imgTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToChangeForum();
            }
        });
    }

    public void goToChangeForum() {
        Intent intent = new Intent(LunTanDetailActivity.this, LunTanPinDaoActivity.class);
        // arrayListForm goes into the Intent as a Serializable ArrayList. Request code 101 pairs
        // with resultCode 102 in onActivityResult.
        intent.putExtra("list", arrayListForm);
        startActivityForResult(intent, 101);

    }
}
