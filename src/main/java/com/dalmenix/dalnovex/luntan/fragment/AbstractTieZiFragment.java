package com.dalmenix.dalnovex.luntan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.OrderBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

/**
 * Base class for paged post lists. A subclass supplies the adapter, the API type key and the
 * result handlers, while this class keeps the page counter.
 */
public abstract class AbstractTieZiFragment extends BaseFragment {
	private XListView xlistview;
	private BaseAdapter adapter;
	/**
	 * This is the next page to request. A refresh resets it to 1 and every successful response
	 * moves it on by one.
	 */
	private int pageNum = 1;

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
		// The adapter is created before the first load because every callback passes it to the
		// subclass.
		adapter = onGetAdapter();
		xlistview.setAdapter(adapter);
		pullDown();
	}

//	下啦刷新
	private void pullDown() {
		// A refresh always starts again from page 1. For example, after a refresh succeeds pageNum
		// is 2, so the next load more asks for page 2.
		pageNum = 1;
		MyJsonRequest.Builder builder = new MyJsonRequest.Builder<OrderBean>().param("uid", (String) SPUtils.get(getContext(), null, "user_ID", "")).apiVer("100").param("page_no", "" + pageNum).typeKey(onGetTypeKey()).requestListener(new XRequestListener<OrderBean>() {
			@Override
			public void onResponse(OrderBean bean) {
				onPullDownFinish(adapter, xlistview, bean);
				// The counter only moves on success, so after a failed load the same page is
				// requested again.
				pageNum++;
				xlistview.stopRefresh();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception error, int response_code, String msg) {
				// The refresh indicator is stopped before the subclass handles the error.
				xlistview.stopRefresh();
				onPullDownError(adapter, xlistview, error, response_code, msg);
			}
		});
		MyJsonRequest request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

// 上啦加载
	private void pullUp() {
		// The uid is read from the "user_ID" preference, and an empty string is sent when it is
		// not set.
		MyJsonRequest.Builder builder = new MyJsonRequest.Builder<OrderBean>().param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).apiVer("100").typeKey(onGetTypeKey()).param("page_no", "" + pageNum).requestListener(new XRequestListener<OrderBean>() {
			@Override
			public void onResponse(OrderBean bean) {
				onPullUpFinish(adapter, xlistview, bean);
				pageNum++;
				xlistview.stopLoadMore();
			}
		}).errorListener(new XErrorListener() {
			@Override
			public void onErrorResponse(Exception error, int response_code, String msg) {
				xlistview.stopLoadMore();
				onPullUpError(adapter, xlistview, error, response_code, msg);
			}
		});


		MyJsonRequest request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	protected abstract BaseAdapter onGetAdapter();

	protected abstract String onGetTypeKey();

	protected abstract void onPullDownFinish(BaseAdapter adapter, XListView xlistview, OrderBean orderBean);

	protected abstract void onPullDownError(BaseAdapter adapter, XListView xlistview, Exception error, int response_code, String msg);

	protected abstract void onPullUpFinish(BaseAdapter adapter, XListView xlistview, OrderBean orderBean);

	protected abstract void onPullUpError(BaseAdapter adapter, XListView xlistview, Exception error, int response_code, String msg);




}
