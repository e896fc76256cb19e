package com.dalmenix.dalnovex.luntan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.dalnovex.adapter.HuiFuWODeAdapter;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuListView;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.HuiFuWODeBean;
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
 * Tab that lists BY_BbsUserCenter_peopleCommentMy results. It pages like AbstractTieZiFragment but
 * keeps its own list.
 */
public class HuiFuWoDeFragment extends BaseFragment {
	private SwipeMenuListView xlistview;
	private BaseAdapter adapter;
	private int pageNum = 1;
	/**
	 * The adapter reads this same list, so every change to it is followed by notifyDataSetChanged.
	 */
	List<HuiFuWODeBean.HuiFuWoDeItemBean> dataList = new ArrayList<>();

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
		adapter = new HuiFuWODeAdapter(dataList);
		xlistview.setAdapter(adapter);
		pullDown();
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
				// The click position is one ahead of the dataList index, so the row at position 0
				// has no item.
				HuiFuWODeBean.HuiFuWoDeItemBean bean = dataList.get(position - 1);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("tid", bean.getTid());
				// An empty image list is passed under "img".
				intent.putExtra("img", new ArrayList<String>());
				startActivity(intent);
			}
		});
	}


	//	下啦刷新
	private void pullDown() {
		pageNum = 1;
		MyJsonRequest.Builder builder = new MyJsonRequest.Builder<HuiFuWODeBean>().param("uid", (String) SPUtils.get(getContext(), null, "user_ID", "")).apiVer("100").param("page_no", "" + pageNum).typeKey("BY_BbsUserCenter_peopleCommentMy").requestListener(new XRequestListener<HuiFuWODeBean>() {
			@Override
			public void onResponse(HuiFuWODeBean huiFuWODeBean) {
				// Any successful response moves the page on, even one with no items.
				pageNum++;
				xlistview.stopRefresh();
				// A refresh replaces the earlier items, and new items are added only when count is
				// above zero.
				dataList.clear();
				if (huiFuWODeBean.getCount() > 0) {
					dataList.addAll(huiFuWODeBean.getList());
				}
				adapter.notifyDataSetChanged();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception error, int response_code, String msg) {
				// On error only the indicator stops. The list and pageNum stay as they were, so
				// the next pull asks for the same page again.
				xlistview.stopRefresh();
			}
		});
		MyJsonRequest<HuiFuWODeBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	// 上啦加载
	private void pullUp() {
		MyJsonRequest.Builder builder = new MyJsonRequest.Builder<HuiFuWODeBean>().param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).apiVer("100").typeKey("BY_BbsUserCenter_peopleCommentMy").param("page_no", "" + pageNum).requestListener(new XRequestListener<HuiFuWODeBean>() {
			@Override
			public void onResponse(HuiFuWODeBean huiFuWODeBean) {
				pageNum++;
				xlistview.stopLoadMore();
				// Load more adds to the end of the list. A count of zero leaves the list
				// unchanged, but the page has already moved on.
				if (huiFuWODeBean.getCount() > 0) {
					dataList.addAll(huiFuWODeBean.getList());
					adapter.notifyDataSetChanged();
				}
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception error, int response_code, String msg) {
				// A failed load more keeps pageNum, so the same page is requested on the next try.
				xlistview.stopLoadMore();
			}
		});
		MyJsonRequest<HuiFuWODeBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
