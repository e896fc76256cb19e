/*
 * Shows one forum board's threads, identified by fid, as a paged list with pinned threads in a
 * header above it. onActivityCreated registers two broadcast receivers, sets up the list, then
 * queues the pinned-thread request and the first-page request. pullDown reloads page 1 and
 * replaces dataList, while pullUp appends the page held in pageNum; each successful reply advances
 * pageNum. The broadcasts change the digest filter and reload through pullDown. Tapping a pinned
 * header row or a list row opens TieZiDetailActivity with that thread's fid, tid, author, author
 * id and images.
 */
package com.dalmenix.dalnovex.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.adapter.LunTanDetailAdapter;
import com.dalmenix.dalnovex.adapter.LuntanDetileAdapter;
import com.dalmenix.dalnovex.beans.LunTanHomePageBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    TextView title;
    ImageView back;
    ImageView edit;
    XListView xlistview;
    /**
     * Created by whichever reply arrives first: LuntanDetileAdapter from pullDown,
     * LunTanDetailAdapter from pullUp. Both wrap dataList.
     */
    BaseAdapter adapter;
    /**
     * Next page to request. pullDown sets it to 1 and every successful reply increments it, so
     * after the first page it is 2 and load-more asks for page 2.
     */
    private int pageNum = 1;
    private int type = 0;//为0时隐藏顶部栏
    /**
     * Rows shown by the adapter, shared by pullDown, pullUp and the item click handler.
     */
    List<LunTanHomePageBean.LunTanItemBean> dataList = new ArrayList<>();
    /**
     * On "refresh", a missing digest extra falls back to "0". The list is not cleared here; the
     * page-1 reply replaces it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("44444444444444444444444444444444");
            digest = intent.getStringExtra("digest");
            if (digest == null) {
                digest = "0";
            }
            pullDown();
        }
    };

    /**
     * On "refreshisbuttn", a missing digest extra means digest only ("1"), and the list is emptied
     * (and its adapter told, once there is one) before reloading.
     */
    BroadcastReceiver refreshisbuttn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("333333333333333333333333333333333333333333333");
            digest = intent.getStringExtra("digest");
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (digest == null) {
                digest = "1";
            }
            pullDown();
        }
    };
    //后台参数，0是全部，1是只看精华
    private String digest = "0";
    /**
     * text becomes the title bar text; fid is the board id sent with every request and passed on
     * to the compose screen.
     */
    String text, fid;

    /**
     * 此种构造方法为通用版
     *
     * @param text
     * @param fid
     */
    public MyFragment(String text, String fid) {
        this.text = text;
        this.fid = fid;
    }

    /**
     * type=0时隐藏顶部栏
     *
     * @param text
     * @param fid
     * @param type
     */
    public MyFragment(String text, String fid, int type) {
        this.text = text;
        this.fid = fid;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.activity_luntan_detail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        IntentFilter filter = new IntentFilter("refresh");
        // Receivers are registered on the host activity, so they deliver to this fragment until
        // onDestroyView removes them.
        getActivity().registerReceiver(receiver, filter);

        IntentFilter filterr = new IntentFilter("refreshisbuttn");
        getActivity().registerReceiver(refreshisbuttn, filterr);
        initView();
        // The dialog is closed by the reply or error of the first pullDown.
        showProgressDialog("数据正在加载中，请稍后", true);
        title.setText(text);
        if (type == 0) {
            // Both constructors leave type at 0 unless the three-argument one passes another
            // value, so the top bar is usually hidden.
            getView().findViewById(R.id.topbar).setVisibility(View.GONE);
        }
        // The two requests are independent, so the pinned header may be added before or after the
        // first page shows.
        getHeaderData();
        pullDown();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the receivers of onActivityCreated, which registers them again with a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(refreshisbuttn);
    }

    /**
     * 置顶帖子的头部容器
     */
    LinearLayout headViewContainer;

    private void getHeaderData() {
        // Asks for the pinned threads (stick 1): the first page of at most 3 entries for this
        // board.
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .param("fid", fid)
                .apiVer("100")
                .param("page_no", "1")
                .param("page_size", 3)
                .param("fup", fid)
                .param("fup", "1")
                .typeKey("BY_ForumThread_query")
                .param("stick", 1)
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {
                        // Builds the header only for a count of at least 1. Each row is inflated
                        // against the container for its layout params but added explicitly.
                        if (bean.getCount() >= 1) {
                            List<LunTanHomePageBean.LunTanItemBean> lists = bean.getList();
                            headViewContainer = new LinearLayout(xlistview.getContext());
                            headViewContainer.setOrientation(LinearLayout.VERTICAL);
                            for (final LunTanHomePageBean.LunTanItemBean lunTanItemBean : lists) {
                                View v = LayoutInflater.from(xlistview.getContext()).inflate(R.layout.item_top_tiezi, headViewContainer, false);
                                ((TextView) v.findViewById(R.id.textview)).setText(lunTanItemBean.getSubject());
                                headViewContainer.addView(v);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
                                        intent.putExtra("fid", lunTanItemBean.getFid());
                                        intent.putExtra("tid", lunTanItemBean.getTid());
                                        intent.putExtra("author",lunTanItemBean.getAuthor());
                                        intent.putExtra("author_id",lunTanItemBean.getAuthorId());
                                        intent.putStringArrayListExtra("img",lunTanItemBean.getImg());
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Once added, the header becomes one more leading list position, which
                            // the item click handler accounts for.
                            xlistview.addHeaderView(headViewContainer);
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    // Errors are ignored; the list then has no pinned header.
                    @Override
                    public void onErrorResponse(Exception ex, int errorCode, String errorMsg) {
                    }
                });
        MyJsonRequest<LunTanHomePageBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    /**
     * 请求网络，刷新页面
     */
    private void pullDown() {
        // Reset before the request so the reply's page-1 check sees 1.
        pageNum = 1;
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .param("fid", fid)
                .apiVer("100")
                .param("page_no", "" + pageNum)
                .param("digest", digest)
                .typeKey("BY_ForumThread_query")
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {

                        // With a count of 0 the list stays empty from this clear; the adapter is
                        // notified either way.
                        if (pageNum == 1) {
                            dataList.clear();
                        }
                        if (adapter == null) {
                            adapter = new LuntanDetileAdapter(dataList, getActivity());
                            xlistview.setAdapter(adapter);
                        }
                        // With a count of 0 the list stays empty from the clear above; the
                        // adapter is told either way.
                        if (bean.getCount() > 0) {
                            dataList.clear();
                            dataList.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();

                        // After a refresh this makes pageNum 2, ready for load-more.
                        pageNum++;
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorCode, String errorMsg) {
                        // On error pageNum is left as is and the indicators and dialog are closed.
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });
        MyJsonRequest<LunTanHomePageBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * 请求网络，刷新页面
     */
    protected void pullUp() {
        // Uses pageNum unchanged and only a successful reply increments it, so a failed load-more
        // asks for the same page next time.
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .param("fid", fid)
                .apiVer("100")
                .param("page_no", "" + pageNum)
                .param("digest", digest)
                .typeKey("BY_ForumThread_query")
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {

                        if (adapter == null) {
                            adapter = new LunTanDetailAdapter(dataList, getActivity());
                            xlistview.setAdapter(adapter);
                        }
                        // An empty page leaves the rows untouched, yet pageNum still advances
                        // below.
                        if (bean.getCount() > 0) {
                            dataList.addAll(bean.getList());
                            adapter.notifyDataSetChanged();
                        }

                        pageNum++;
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ex, int errorCode, String errorMsg) {
                        // Only the load-more indicator is stopped here.
                        xlistview.stopLoadMore();
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });
        MyJsonRequest<LunTanHomePageBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    private void initView() {
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Waits 2 seconds before requesting. The indicators are then stopped right after
                // queuing, before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDown();
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullUp();
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                    }
                }, 2000);
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list has one leading position, plus the pinned container when it exists.
                // With the header, positions 0 and 1 are skipped and position 2 opens
                // dataList.get(0); without it, position 1 opens dataList.get(0).
                if (headViewContainer != null) {
                    if (position < 2) {
                        return;
                    } else {
                        position = position - 2;
                    }
                } else if (headViewContainer == null) {
                    if (position < 1) {
                        return;
                    } else {
                        position = position - 1;
                    }
                }
                Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
                LunTanHomePageBean.LunTanItemBean bean = dataList.get(position);
                intent.putExtra("fid", bean.getFid());
                intent.putExtra("tid", bean.getTid());
                intent.putExtra("author",bean.getAuthor());
                intent.putExtra("author_id",bean.getAuthorId());
                intent.putStringArrayListExtra("img",bean.getImg());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; edit opens FaBiaoTieZiActivity for this board's fid.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.edit:
                Intent intent = new Intent(getActivity(), FaBiaoTieZiActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
                break;
        }
    }
}
