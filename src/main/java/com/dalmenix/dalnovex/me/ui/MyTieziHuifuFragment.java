/*
 * Lists the replies the signed-in user has posted, paged by pageNum. The stored user_ID is sent as
 * author_id to the reply-listing endpoint. pullDown resets to page 1 and replaces dataList, while
 * pullUp appends the page that pageNum points to, and each successful response advances pageNum.
 * Tapping a row opens TieZiDetailActivity for the thread the reply belongs to.
 */
package com.dalmenix.dalnovex.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.homesensen.alert.ByAlert;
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

public class MyTieziHuifuFragment extends BaseFragment {
	private SwipeMenuListView xlistview;
	private int pageNum = 1;
	/**
	 * Rows read by the adapter; the loaders replace or extend them and then notify.
	 */
	List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList = new ArrayList<WoDeHuiTieBean.WoDeHuiTieItemBean>();
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as MyTieziFragment and returns it unattached, for the container to
		// add.
		View view = inflater.inflate(R.layout.fragment_wo_de_tiezi, container, false);
		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Refresh goes to pullDown and load-more goes to pullUp.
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
		// The adapter is attached before the first pullDown, so its response can notify it.
		adapter = new MytieziAdapter(dataList);
		xlistview.setAdapter(adapter);
		pullDown();
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
				WoDeHuiTieBean.WoDeHuiTieItemBean bean;
				// Row position 1 maps to dataList.get(0), since positions run one ahead of
				// indexes.
				bean = dataList.get(position - 1);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("img", bean.getImg());
				// The author extras come from the thread author fields, not from the reply's own
				// author.
				intent.putExtra("author", bean.getThreadAuthor());
				intent.putExtra("author_id", bean.getThreadAuthorId());
				startActivity(intent);
			}
		});

	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private void pullDown() {
		// pageNum is reset before the request is built, so page_no is sent as 1.
		pageNum = 1;
		MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
		builder.param("author_id", (String) SPUtils.get(getContext(), null, "user_ID", ""))
				.apiVer("100")
				.param("page_no", "" + pageNum)
				.typeKey("BY_BbsUserCenter_cardreply")
				.requestListener(new XRequestListener<WoDeHuiTieBean>() {
					@Override
					public void onResponse(WoDeHuiTieBean bean) {
						pageNum++;
						xlistview.stopRefresh();
						// Rows are cleared and the adapter notified even when the list is null, so
						// a refresh with no replies shows an empty list.
						dataList.clear();
						if (bean.getList()!=null){
							dataList.addAll(bean.getList());
						}
						adapter.notifyDataSetChanged();

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// If the refresh fails, the old rows stay on screen.
						xlistview.stopRefresh();
					}
				});

		MyJsonRequest<WoDeHuiTieBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void pullUp() {
		MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
		builder.param("author_id", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.apiVer("100")
				.typeKey("BY_BbsUserCenter_cardreply")
				.param("page_no", "" + pageNum)
				.requestListener(new XRequestListener<WoDeHuiTieBean>() {
					@Override
					public void onResponse(WoDeHuiTieBean bean) {
						// pageNum advances even when the page has no list, so the next load-more
						// moves on to the following page number.
						pageNum++;
						xlistview.stopLoadMore();
						if (bean.getList()!=null){
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// On failure pageNum is kept, so the next load-more retries the same page.
						xlistview.stopLoadMore();
					}
				});

		MyJsonRequest<WoDeHuiTieBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	private void publicDelete() {
		pageNum = 1;
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
		builder.param("uid", (String) SPUtils.get(getContext(), null, "user_ID", ""))
				.apiVer("100")
				.param("tid","4")
				.typeKey("BY_ForumThread_delete")
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
							ByAlert.alert("删除成功!");
					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {

					}
				});
		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
