/*
 * Lists product articles for one category in a pull-to-refresh list and opens the tapped one in
 * PricentActivity. onActivityCreated reads the category id from the host activity's intent, hides
 * the top bar, turns on pull refresh and turns off load-more, then calls pullDown. pullDown
 * requests page 1 of up to 10 items, replaces the adapter with the result and sets a click
 * handler; pullUp sends the same request but makes an adapter only if none exists yet. Both stop
 * the refresh indicator on success and on error.
 */
package com.dalmenix.dalnovex.product.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dalmenix.dalnovex.adapter.ProductDetailAdapter;
import com.dalmenix.dalnovex.beans.ProducenterDeleBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.dalnovex.web.ui.PricentActivity;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;

public class ProducenterProducenterFragemnt extends BaseFragment {
	@Bind(R.id.rl_top_bar)RelativeLayout topbar;
	@Bind(R.id.xlistview)XListView xlistview;
	List<ProducenterDeleBean.DeleteBeanProducer> dataList = new ArrayList<ProducenterDeleBean.DeleteBeanProducer>();
	/**
	 * Reset to 1 before each request and incremented after each successful response.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private BaseAdapter adapter;
	String id ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout must contain rl_top_bar and xlistview, since both are bound and used in
		// onActivityCreated.
		return inflater.inflate(R.layout.activity_cahkan_gengduo_pinglun, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		id = getActivity().getIntent().getStringExtra("");
		topbar.setVisibility(View.GONE);
		xlistview.setPullRefreshEnable(true);
		// With load-more off, onLoadMore and therefore pullUp run only if load-more is enabled
		// again.
		xlistview.setPullLoadEnable(false);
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
		pullDown();
	}

	private void pullUp() {
		pageNum = 1;
		pageSize = 10;
		MyJsonRequest.Builder<ArrayList<ProducenterDeleBean.DeleteBeanProducer>> builder = new MyJsonRequest.Builder<ArrayList<ProducenterDeleBean.DeleteBeanProducer>>()
				.param("post_category", id)
				.apiVer("100")
				.param("curpage", "" + pageNum)
				.param("pagesize", pageSize)
				.typeKey("BY_ProductCenter_instruction")
				.requestListener(
						new XRequestListener<ArrayList<ProducenterDeleBean.DeleteBeanProducer>>() {

							@Override
							public void onResponse(
									final ArrayList<ProducenterDeleBean.DeleteBeanProducer> bean) {

								// An existing adapter is kept as is, so this response changes the
								// list only when no adapter had been set yet.
								if (adapter == null) {
									adapter = new ProductDetailAdapter(bean);
									xlistview.setAdapter(adapter);
								}

								pageNum++;
								xlistview.stopRefresh();
							}
						}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int erorCode,
							String message) {

						xlistview.stopRefresh();

					}
				});
		MyJsonRequest<ArrayList<ProducenterDeleBean.DeleteBeanProducer>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void pullDown() {	
		pageNum = 1;
		pageSize = 10;
		MyJsonRequest.Builder<ArrayList<ProducenterDeleBean.DeleteBeanProducer>> builder = new MyJsonRequest.Builder<ArrayList<ProducenterDeleBean.DeleteBeanProducer>>()
				.param("post_category", id)
				.apiVer("100")
				.param("curpage", "" + pageNum)
				.param("pagesize", pageSize)
				.typeKey("BY_ProductCenter_instruction")
				.requestListener(
						new XRequestListener<ArrayList<ProducenterDeleBean.DeleteBeanProducer>>() {

							@Override
							public void onResponse(
									final ArrayList<ProducenterDeleBean.DeleteBeanProducer> bean) {

								// Each refresh builds a new adapter from the fresh page, replacing
								// the rows shown before.
								adapter = new ProductDetailAdapter(bean);
								xlistview.setAdapter(adapter);

								pageNum++;
								xlistview.stopRefresh();
								// Set again after every refresh so the listener reads the latest
								// bean list.
								xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(getActivity(), PricentActivity.class);
										// position is shifted down by one before indexing, e.g.
										// position 1 reads bean.get(0) and position 3 reads
										// bean.get(2); that item's id is appended to form the page
										// url.
										intent.putExtra("url","http://app.example/index.php/Webview/HomeView/viewarticle/id/"+bean.get(position-1).getId() );
										intent.putExtra("title", bean.get(position-1).getPost_title());
										startActivity(intent);
									}
								});
							}
						}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int erorCode,
							String message) {

						// On error only the refresh indicator stops; the current adapter and rows
						// stay.
						xlistview.stopRefresh();

					}
				});
		MyJsonRequest<ArrayList<ProducenterDeleBean.DeleteBeanProducer>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
