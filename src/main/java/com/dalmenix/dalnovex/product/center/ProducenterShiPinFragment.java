/*
 * Fetches the first page of video explanations for one category and shows them in a
 * pull-to-refresh list. When the host activity is ready, pullUp and pullDown each queue the same
 * request: the same category, curpage 1, pagesize 10 and type key BY_ProductCenter_videoexplain.
 * Each response replaces the list's adapter, pullUp's with a ProductDetailAdapter and pullDown's
 * with a ShiPinAdapter. Only pullDown's response adds a row click that opens the video page
 * through a VIEW intent, and later pulls to refresh go through pullDown.
 */
package com.dalmenix.dalnovex.product.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dalmenix.dalnovex.adapter.ProductDetailAdapter;
import com.dalmenix.dalnovex.adapter.ShiPinAdapter;
import com.dalmenix.dalnovex.beans.ProducenterDeleBean;
import com.dalmenix.dalnovex.beans.ProducenterDeleBean.DeleteBeanProducer;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.custome.XListView.IXListViewListener;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;

/**
 * Lists videos for the category whose id arrives in the host activity's "" extra.
 * Pull-to-refresh is enabled and load-more is off.
 */
public class ProducenterShiPinFragment extends BaseFragment {

	@Bind(R.id.rl_top_bar) RelativeLayout topbar;

	private XListView xlistview;
	/**
	 * Reset to 1 before every request, so curpage is always sent as "1"; the increment after a
	 * response is overwritten by the next call.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	String id;
	private BaseAdapter adapter;
	List<DeleteBeanProducer> dataList = new ArrayList<ProducenterDeleBean.DeleteBeanProducer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reuses the comment-list layout; its top bar is hidden in onActivityCreated.
		return inflater.inflate(R.layout.activity_cahkan_gengduo_pinglun, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Category id sent as the post_category parameter of both requests; getStringExtra gives
		// null when the extra is absent.
		id = getActivity().getIntent().getStringExtra("");

		topbar.setVisibility(View.GONE);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				pullDown();
			}

			@Override
			public void onLoadMore() {
				pullUp();
			}
		});
		// Both requests are queued back to back, and the adapter left on screen is the one set by
		// whichever response is handled last.
		pullUp();
		pullDown();
	}

	private void pullDown() {
		pageNum = 1;
		pageSize = 10;
		final MyJsonRequest.Builder<ArrayList<DeleteBeanProducer>> builder = new MyJsonRequest.Builder<ArrayList<DeleteBeanProducer>>().param("post_category", id)
				.apiVer("100").param("curpage", pageNum + "").param("pagesize", pageSize).typeKey("BY_ProductCenter_videoexplain")
				.requestListener(new XRequestListener<ArrayList<DeleteBeanProducer>>() {

					@Override
					public void onResponse(final ArrayList<DeleteBeanProducer> bean) {
						// A new adapter per response replaces whatever pullUp or an earlier
						// refresh set, so the list never appends pages.
						adapter = new ShiPinAdapter(bean);
						xlistview.setAdapter(adapter);
						pageNum++;
						xlistview.stopRefresh();
						dataList.clear();

						xlistview.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								// The position is reduced by one before indexing the response
								// list, so tapping the row at position 1 opens the video of
								// element 0.
								Uri content_url = Uri.parse(NetPublicConstant.URL + "/Webview/HomeView/viewvideo/id/" + bean.get(position-1).getId());
								intent.setData(content_url);
								startActivity(intent);
							}
						});
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// Stops the refresh indicator on failure so the list does not stay in the
						// refreshing state; the previous adapter stays in place.
						xlistview.stopRefresh();
					}
				});
		MyJsonRequest<ArrayList<DeleteBeanProducer>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void pullUp() {
		pageNum = 1;
		pageSize = 10;
		final MyJsonRequest.Builder<ArrayList<DeleteBeanProducer>> builder = new MyJsonRequest.Builder<ArrayList<DeleteBeanProducer>>().param("post_category", id)
				.apiVer("100").param("curpage", pageNum + "").param("pagesize", pageSize).typeKey("BY_ProductCenter_videoexplain")
				.requestListener(new XRequestListener<ArrayList<DeleteBeanProducer>>() {

					@Override
					public void onResponse(final ArrayList<DeleteBeanProducer> bean) {
						// Installs no click listener of its own, so rows keep any listener that an
						// earlier pullDown response set.
						adapter = new ProductDetailAdapter(bean);
						xlistview.setAdapter(adapter);
						pageNum++;
						xlistview.stopRefresh();
						dataList.clear();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// Same failure handling as pullDown: only the refresh indicator is
						// stopped.
						xlistview.stopRefresh();
					}
				});
		MyJsonRequest<ArrayList<DeleteBeanProducer>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
