/*
 * Lists the threads the signed-in user has posted, in a swipe-menu list with pull-to-refresh and
 * load-more, paged by pageNum. pullDown resets pageNum to 1 and replaces dataList with the first
 * page. pullUp appends the page that pageNum points to, and each successful response advances
 * pageNum. Tapping a row opens TieZiDetailActivity for that thread. Swiping exposes a delete item
 * that asks the server to delete the thread by tid and, on success, removes the matching row
 * before notifying the adapter.
 */
package com.dalmenix.dalnovex.me.ui;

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
import android.widget.LinearLayout;

import com.dalmenix.dalnovex.adapter.MeMyTieziAdaptyer;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenu;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuCreator;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuItem;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuListView;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.MyTieZiMeBean;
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
import java.util.Iterator;
import java.util.List;

/**
 * 我的帖子
 *
 */
public class MyTieziFragment extends BaseFragment {
	private SwipeMenuListView xlistview;
	private int pageNum = 1;
	/**
	 * Rows shown by the adapter built in onActivityCreated; every change to them is followed by
	 * notifyDataSetChanged.
	 */
	List<MyTieZiMeBean.TieZibean> dataList = new ArrayList<MyTieZiMeBean.TieZibean>();
	private BaseAdapter adapter;
	private LinearLayout produceterLiner;
	/**
	 * Thread id of the row last swiped for deletion.
	 */
	String tid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_wo_de_tiezi, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A pull-down refresh goes through pullDown, and reaching the end goes through pullUp.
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
		// 侧滑删除菜单
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds each row's swipe menu with one item at index 0, which the listener below
			// treats as delete.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.home_blue)));
				// set item title
				deleteItem.setTitle("删除");
				// set item title color
				deleteItem.setTitleColor(Color.WHITE);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		xlistview.setMenuCreator(creator);
		// step 2. listener item click event
		xlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// This callback's position is used directly as the dataList index, with no offset,
				// unlike the row click below.
				switch (index) {
					case 0:
						// delete
						tid = dataList.get(position).getTid();
						publicDelete(tid);
						break;
				}
			}
		});
		// The adapter is attached before pullDown, so the first response has an adapter to notify.
		adapter = new MeMyTieziAdaptyer(dataList);
		xlistview.setAdapter(adapter);
		pullDown();
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
				MyTieZiMeBean.TieZibean bean;
				// Row positions are one ahead of dataList indexes, so position 1 maps to
				// dataList.get(0).
				bean = dataList.get(position - 1);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("author", bean.getAuthor());
				intent.putExtra("author_id", bean.getAuthor_id());
				startActivity(intent);
			}
		});
	}

	private int dp2px(int dp) {
		// Converts dp to pixels; at density 3.0 the 90 dp menu width becomes 270 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private void pullDown() {
		// pageNum is reset before the request is built, so page_no is sent as 1.
		pageNum = 1;
		MyJsonRequest.Builder<MyTieZiMeBean> builder = new MyJsonRequest.Builder<MyTieZiMeBean>();
		builder.param("uid", (String) SPUtils.get(getContext(), null, "user_ID", ""))
				.apiVer("100")
				.param("page_no", "" + pageNum)
				.typeKey("BY_BbsUserCenter_trueQueryThread")
				.requestListener(new XRequestListener<MyTieZiMeBean>() {
					@Override
					public void onResponse(MyTieZiMeBean bean) {
						// After the first page this becomes 2, so the next load-more requests page
						// 2.
						pageNum++;
						xlistview.stopRefresh();
						// Clearing first makes the response replace the rows rather than extend
						// them.
						dataList.clear();
						if (bean.getList() != null) {
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						} else if (bean.getList() == null) {
							// A null list shows the empty-state layout and hides the list. Nothing
							// in this class sets the list back to visible.
							produceterLiner.setVisibility(View.VISIBLE);
							xlistview.setVisibility(View.GONE);
						}

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						xlistview.stopRefresh();
					}
				});

		MyJsonRequest<MyTieZiMeBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void pullUp() {
		MyJsonRequest.Builder<MyTieZiMeBean> builder = new MyJsonRequest.Builder<MyTieZiMeBean>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.apiVer("100")
				.typeKey("BY_BbsUserCenter_trueQueryThread")
				.param("page_no", "" + pageNum)
				.requestListener(new XRequestListener<MyTieZiMeBean>() {
					@Override
					public void onResponse(MyTieZiMeBean bean) {
						// pageNum advances even when the list is null, so an empty page 3 makes
						// the next load-more ask for page 4.
						pageNum++;
						xlistview.stopLoadMore();
						if (bean.getList() != null) {
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// pageNum is not advanced on failure, so the next load-more retries the
						// same page.
						xlistview.stopLoadMore();
					}
				});

		MyJsonRequest<MyTieZiMeBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void publicDelete(final String tid) {
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
		// Asks the server to delete the thread with this tid for the stored user.
		builder.param("uid", (String) SPUtils.get(getContext(), null, "user_ID", ""))
				.apiVer("100")
				.param("tid", tid)
				.typeKey("BY_ForumThread_delete")
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						// Removes the first row whose tid matches, found by id rather than by
						// position, and then refreshes the list.
						Iterator<MyTieZiMeBean.TieZibean> iterator = dataList.iterator();
						while (iterator.hasNext()) {
							MyTieZiMeBean.TieZibean item = iterator.next();
							if (item.getTid().equals(tid)) {
								iterator.remove();
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				})
				.errorListener(new XErrorListener() {
					// Failures are ignored, so the row stays in the list.
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {

					}
				});
		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
