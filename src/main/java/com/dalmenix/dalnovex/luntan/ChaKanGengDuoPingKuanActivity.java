/*
 * Shows one forum post as a list header, built from the launching Intent's extras, above a paged
 * list of its comments. The comments are fetched by tid and pid with the request type
 * "BY_ForumPost_commentQuery". onCreate builds the views and then pullDown loads page 1. After
 * that, the list's pull-to-refresh gesture calls pullDown again and its load-more gesture calls
 * pullUp. Both requests read and advance pageNum and fill dataList, which backs the adapter, so
 * their callbacks only change the list and notify the adapter.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.adapter.ChaKanGengDuoPingLunAdapter;
import com.dalmenix.dalnovex.beans.AllCommontBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.DensityUtil;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

public class ChaKanGengDuoPingKuanActivity extends BaseActivity {
    XListView xlistview;
    BaseAdapter adapter;
    /**
     * Page that the next pullUp asks for. pullDown resets it to 1 and each successful response
     * adds one, so after the first load it is 2.
     */
    private int pageNum = 1;
    /**
     * Rows shown below the header. Only the request callbacks change it, and each change is
     * followed by notifyDataSetChanged.
     */
    List<AllCommontBean.CommontItemBean> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cahkan_gengduo_pinglun);
        setStatusBarColor(R.color.top_blue);
        // initView creates the adapter that pullDown's response notifies.
        initView();
        pullDown();
    }

    private void initView() {
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pullDown();
            }

            @Override
            public void onLoadMore() {
                pullUp();
            }
        });

        // Inflating with the list as parent but attachToRoot false gives the header list layout
        // params without attaching it; addHeaderView below attaches it.
        View header = getLayoutInflater().inflate(R.layout.item_luntan_gentie, xlistview, false);
        Intent intent = getIntent();
        XImageLoader.load(NetPublicConstant.IMAGE_URL + intent.getStringExtra("head"), (ImageView) header.findViewById(R.id.head));
        ((TextView) header.findViewById(R.id.name)).setText(intent.getStringExtra("nickname"));
        ((TextView) header.findViewById(R.id.time)).setText(intent.getStringExtra("datelineShow"));
        ((TextView) header.findViewById(R.id.content)).setText(intent.getStringExtra("message"));
        // GONE frees the delete button's space, while INVISIBLE keeps the comment button's space
        // so the row layout does not shift.
        header.findViewById(R.id.delete).setVisibility(View.GONE);
        header.findViewById(R.id.pinglun).setVisibility(View.INVISIBLE);
        // Each entry is an image id appended to IMAGE_URL. A missing extra leaves the image strip
        // empty.
        List<String> imgs = intent.getStringArrayListExtra("imgs");
        if (imgs != null) {
            ViewGroup imgsContainer = (ViewGroup) header.findViewById(R.id.imgsContainer);
            // Each thumbnail is 80 by 100 dp with a 5 dp left gap, converted to pixels once before
            // the loop.
            int w = DensityUtil.dip2px(80);
            int h = DensityUtil.dip2px(100);
            int p = DensityUtil.dip2px(5);
            for (String imgId : imgs) {
                ImageView imgv = new ImageView(getApplicationContext());
                imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, h);
                lp.leftMargin = p;
                imgsContainer.addView(imgv, lp);
                XImageLoader.load(NetPublicConstant.IMAGE_URL + imgId, imgv);
            }
        }
        xlistview.addHeaderView(header);
        // The adapter also receives the "fid" extra unchanged, together with the list the
        // callbacks fill.
        adapter = new ChaKanGengDuoPingLunAdapter(getIntent().getStringExtra("fid"), dataList);
        xlistview.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void pullDown() {
        // A refresh always restarts from the first page.
        pageNum=1;
        MyJsonRequest<AllCommontBean> myJsonRequest = new MyJsonRequest.Builder<AllCommontBean>()
                .apiVer("100")
                .typeKey("BY_ForumPost_commentQuery")
                .param("tid",getIntent().getStringExtra("tid"))
                .param("pid",getIntent().getStringExtra("pid"))
                .param("curpage",pageNum)
                .requestListener(new XRequestListener<AllCommontBean>() {
                    @Override
                    public void onResponse(AllCommontBean bean) {
                        // Page 1 has loaded, so the next load-more asks for page 2.
                        ++pageNum;
                        xlistview.stopRefresh();
                        // Only a non-empty result replaces the rows. With count 0 the list keeps
                        // what it already showed.
                        if (bean.getCount()>0){
                            dataList.clear();
                            dataList.addAll(bean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                        // Only the refresh indicator is cleared; pageNum stays at 1 from the reset
                        // above.
                        xlistview.stopRefresh();
                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }

    private void pullUp() {
        // Requests page pageNum as left by the last successful response, for example 2 right after
        // the first refresh.
        MyJsonRequest<AllCommontBean> myJsonRequest = new MyJsonRequest.Builder<AllCommontBean>()
                .apiVer("100")
                .typeKey("BY_ForumPost_commentQuery")
                .param("tid",getIntent().getStringExtra("tid"))
                .param("pid",getIntent().getStringExtra("pid"))
                .param("curpage",pageNum)
                .requestListener(new XRequestListener<AllCommontBean>() {
                    @Override
                    public void onResponse(AllCommontBean bean) {
                        // This runs before the count check, so an empty page still moves pageNum
                        // on.
                        ++pageNum;
                        xlistview.stopLoadMore();
                        if (bean.getCount()>0){
                            // Appends, whereas pullDown replaces the rows.
                            dataList.addAll(bean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                        // pageNum is unchanged on failure, so the next load-more asks for the same
                        // page again.
                        xlistview.stopLoadMore();
                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }
}
