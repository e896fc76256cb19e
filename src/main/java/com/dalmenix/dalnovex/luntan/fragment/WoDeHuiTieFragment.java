/*
 * Shows the user's own forum replies in a pull-to-refresh, load-more list with a swipe-out delete
 * button on each row, and opens the post's detail screen when a row is tapped. pullDown and pullUp
 * both send a BY_BbsUserCenter_queryPost request for the stored user_ID and a page_no. They share
 * pageNum and dataList with each other and with the adapter. pullDown restarts at page 1 and
 * replaces the list, while pullUp appends the page pageNum currently names. onActivityCreated
 * wires the gestures and adapter, then triggers the first pullDown.
 */
package com.dalmenix.dalnovex.luntan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.adapter.WoDeHuiTieAdapter;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenu;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuCreator;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuItem;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuListView;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDeHuiTieBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.luntan.TieZiDetailActivity;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回帖
 */

public class WoDeHuiTieFragment extends BaseFragment {

    private SwipeMenuListView xlistview;
    private BaseAdapter adapter;
    /**
     * Next page to request: pullDown resets it to 1, and every successful response, refresh or
     * load-more, advances it by one.
     */
    private int pageNum = 1;
    /**
     * Backing list handed to the adapter; the response callbacks change it in place and then call
     * notifyDataSetChanged so the rows redraw.
     */
    List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wo_de_tiezi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both gestures are enabled and routed below: pull-to-refresh calls pullDown, scrolling
        // past the end calls pullUp.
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

        // Builds one swipe menu per row holding a single red delete item, so that item is always
        // index 0 in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                // set item width

                deleteItem.setWidth(dp2px(90));
                // set title size
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        xlistview.setMenuCreator(creator);

        // listen for menu item clicks
        xlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item added by the creator above; it only shows a "删除了"
                // alert and sends no request.
                switch (index) {
                    case 0:
                        ByAlert.alert("删除了");
                        break;
                }
            }
        });

        adapter = new WoDeHuiTieAdapter(dataList);
        xlistview.setAdapter(adapter);
        // Loads page 1 only after the adapter is attached, so the first response has a list to
        // fill.
        pullDown();
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),TieZiDetailActivity.class);
                // The clicked list position is shifted down by one to index dataList, so row 1
                // maps to dataList.get(0).
                WoDeHuiTieBean.WoDeHuiTieItemBean bean = dataList.get(position-1);
                intent.putExtra("fid",bean.getFid());
                intent.putExtra("tid",bean.getTid());
                intent.putExtra("img",bean.getImg());
                intent.putExtra("author",bean.getThreadAuthor());
                intent.putExtra("author_id",bean.getThreadAuthorId());
                startActivity(intent);
            }
        });
    }
    /**
     * applyDimension multiplies dp by the display density and the int cast drops the fraction, so
     * 90 dp gives 135 px at density 1.5 and 180 px at 2.0.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    private void pullDown() {
        // Resetting before the request makes a refresh always ask for page_no 1.
        pageNum = 1;
        final MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
        builder.param("uid", (String) SPUtils.get(getContext(), null, "user_ID", "")).apiVer("100").param("page_no", pageNum + "").typeKey("BY_BbsUserCenter_queryPost").requestListener(new XRequestListener<WoDeHuiTieBean>() {
            @Override
            public void onResponse(WoDeHuiTieBean result) {
                // After page 1 arrives pageNum becomes 2, so the next load-more asks for page_no
                // 2.
                pageNum ++;
                xlistview.stopRefresh();
                // Clearing before adding makes a refresh replace the rows instead of appending to
                // them.
                dataList.clear();
                // A null list leaves dataList empty, and the adapter is still notified so the old
                // rows disappear.
                if (result.getList() != null) {
                    dataList.addAll(result.getList());
                }
                adapter.notifyDataSetChanged();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int error_no, String msg) {
                // On failure only the refresh indicator is stopped, and the rows already shown
                // stay as they were.
                xlistview.stopRefresh();
            }
        });
        MyJsonRequest<WoDeHuiTieBean> myRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myRequest);
    }
    private void pullUp() {
        final MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
        // Sends the current pageNum unchanged, which is the page after the last one loaded.
        builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).apiVer("100").typeKey("BY_BbsUserCenter_queryPost").param("page_no", pageNum + "").requestListener(new XRequestListener<WoDeHuiTieBean>() {
            @Override
            public void onResponse(WoDeHuiTieBean result) {
                // Advances even when the response list is null, so a later load-more skips past
                // that page number.
                pageNum ++;
                xlistview.stopLoadMore();
                // The adapter is notified only when rows were actually appended.
                if (result.getList() != null) {
                    dataList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int error_no, String msg) {
                // pageNum is not advanced on failure, so the next load-more requests the same page
                // again.
                xlistview.stopLoadMore();
            }
        });
        MyJsonRequest<WoDeHuiTieBean> myRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myRequest);
    }
}
