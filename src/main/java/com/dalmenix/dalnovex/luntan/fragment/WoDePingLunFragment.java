/*
 * Shows the user's own forum comments in a pull-to-refresh, load-more list, and opens the
 * commented post's detail screen when a row is tapped. pullDown and pullUp both send a
 * BY_BbsUserCenter_queryComment request for the stored user_ID and a page_no, sharing pageNum and
 * dataList with the adapter. pullDown restarts at page 1 and replaces the rows, while pullUp
 * appends the page pageNum names and then advances it.
 */
package com.dalmenix.dalnovex.luntan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.dalnovex.adapter.WoDePingLunAdapter;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDePingLunBean;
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
 * 我的评论
 */

public class WoDePingLunFragment extends BaseFragment {
    private XListView xlistview;
    private BaseAdapter adapter;
    private int pageNum = 1;
    /**
     * The adapter reads this list directly, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<WoDePingLunBean.CommentItemBean> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wo_de_tiezi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // The first pullDown runs only after the adapter is attached, so the response has
        // somewhere to go.
        adapter = new WoDePingLunAdapter(dataList);
        xlistview.setAdapter(adapter);
        pullDown();
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),TieZiDetailActivity.class);
                // List position minus one indexes dataList, so row 1 opens dataList.get(0).
                WoDePingLunBean.CommentItemBean bean =  dataList.get(position-1);
                intent.putExtra("fid",bean.getFid());
                intent.putExtra("tid",bean.getTid());
                // Passes an empty list as "img" because no image is read from the comment bean.
                intent.putExtra("img",new ArrayList<String>());
                // Passes the comment's post author as author and author_id.
                intent.putExtra("author",bean.getPostAuthor());
                intent.putExtra("author_id",bean.getPostAuthorId());
                startActivity(intent);
            }
        });
    }

    private void pullDown() {
        // Each refresh asks for page_no 1, and a successful response moves pageNum to 2.
        pageNum = 1;
        final MyJsonRequest.Builder<WoDePingLunBean> builder = new MyJsonRequest.Builder<WoDePingLunBean>();
        builder.param("uid", (String) SPUtils.get(getContext(), null, "user_ID", "")).apiVer("100").param("page_no", pageNum + "").typeKey("BY_BbsUserCenter_queryComment").requestListener(new XRequestListener<WoDePingLunBean>() {
            @Override
            public void onResponse(WoDePingLunBean result) {
                pageNum ++;
                xlistview.stopRefresh();
                dataList.clear();
                // Rows are added only when the response reports a positive count; otherwise the
                // cleared list stays empty and the adapter still redraws.
                if (result.getCount() > 0) {
                    dataList.addAll(result.getList());
                }
                adapter.notifyDataSetChanged();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int error_no, String msg) {
                // A failed refresh only stops the indicator, leaving the current rows and pageNum
                // unchanged.
                xlistview.stopRefresh();
            }
        });
        MyJsonRequest<WoDePingLunBean> myRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myRequest);
    }

    private void pullUp() {
        final MyJsonRequest.Builder<WoDePingLunBean> builder = new MyJsonRequest.Builder<WoDePingLunBean>();
        builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).apiVer("100").typeKey("BY_BbsUserCenter_queryComment").param("page_no", pageNum + "").requestListener(new XRequestListener<WoDePingLunBean>() {
            @Override
            public void onResponse(WoDePingLunBean result) {
                // Advances even when the count is zero, so the next load-more asks for the
                // following page.
                pageNum ++;
                xlistview.stopLoadMore();
                // With a count of zero nothing is appended and the adapter is not notified.
                if (result.getCount() > 0) {
                    dataList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error, int error_no, String msg) {
                // pageNum stays put on error, so another load-more retries the same page_no.
                xlistview.stopLoadMore();
            }
        });
        MyJsonRequest<WoDePingLunBean> myRequest = builder.build();
        HttpRequest.getDefaultRequestQueue().add(myRequest);
    }
}
