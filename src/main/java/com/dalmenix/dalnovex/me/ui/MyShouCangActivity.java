/*
 * Lists the signed-in user's favourited forum threads in a swipe-menu list that supports
 * pull-to-refresh and load-more. Both loaders send the stored user_ID, page_no from pageNum and
 * page_size 10 under the favourites-list type key. Each successful response advances pageNum, and
 * refresh first resets it to 1. Rows live in dataList, which the adapter reads, so every change to
 * it is followed by notifyDataSetChanged. Tapping a row opens TieZiDetailActivity with that row's
 * ids. Swiping a row exposes one delete item, which clears the favourite on the server and then
 * drops the row locally.
 */
package com.dalmenix.dalnovex.me.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.adapter.CollectWordsAdapter;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenu;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuCreator;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuItem;
import com.dalmenix.dalnovex.app.swipemenulistview.SwipeMenuListView;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.CollectWordsBean;
import com.dalmenix.dalnovex.beans.WoDeHuiTieBean;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.luntan.TieZiDetailActivity;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的收藏
 */
public class MyShouCangActivity extends BaseActivity {
	private SwipeMenuListView xlistview;
	private CollectWordsAdapter mAdapter;
	private int pageNum = 1;
	private ImageView close_icon;
	private RelativeLayout gonerela;
	private TextView add_shap_title_tv;
	private List<CollectWordsBean.CollectWordsInnerBean> list;
	/**
	 * Backing rows for the adapter built in onCreate; pullUp appends to it, pullUpTwo replaces it,
	 * and pullDelete removes from it.
	 */
	List<WoDeHuiTieBean.WoDeHuiTieItemBean> dataList = new ArrayList<WoDeHuiTieBean.WoDeHuiTieItemBean>();
	private BaseAdapter adapter;
	/**
	 * Thread id of the row last swiped for deletion.
	 */
	String tid;
	String favorite_value;
	private String favourStr = "";
	/**
	 * Sent as page_size on both favourites-list requests.
	 */
	private int page_size = 10;

	private List<String> favoriteList;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshoucang);
		add_shap_title_tv.setText("我的收藏");
		setStatusBarColor(R.color.home_blue);
		close_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pulling down calls onRefresh, which goes to pullUpTwo, and reaching the end calls
		// onLoadMore, which goes to pullUp.
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from page 1; pullUpTwo's response replaces the rows.
				pageNum = 1;
				pullUpTwo();
			}

			@Override
			public void onLoadMore() {
				pullUp();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the dataList index, so position 1 opens
				// dataList.get(0). The extras identify the thread, its forum and its author for
				// the detail screen.
				Intent intent = new Intent(App.ctx, TieZiDetailActivity.class);
				intent.putExtra("tid", dataList.get(position - 1).getTid());
				intent.putExtra("fid", dataList.get(position - 1).getFid());
				intent.putExtra("author_id", dataList.get(position - 1).getAuthorId());
				startActivity(intent);
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds each row's swipe menu with a single item at index 0, which the menu click
			// listener below treats as delete.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(App.ctx);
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
				// Unlike the row click, this callback's position is used directly as the dataList
				// index, so position 0 deletes dataList.get(0).
				switch (index) {
					case 0:
						// delete
						tid = dataList.get(position).getTid();
						pullDelete(position,tid);
						break;
				}
			}
		});
		// First page load: pageNum is 1 here, so page 1 is requested and appended to the empty
		// list.
		pullUp();
		// The response handlers call adapter.notifyDataSetChanged, so the adapter must be assigned
		// before any response is handled.
		adapter = new CollectWordsAdapter(dataList);
		xlistview.setAdapter(adapter);
	}

	private int dp2px(int dp) {
		// Converts dp to pixels using the screen density. At density 2.0 the 90 dp menu width
		// becomes 180 px, and the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private void pullUp() {
		MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.apiVer("100")
				.typeKey("BY_ForumThread_getFavorites")
				.param("page_no", "" + pageNum)
				.param("page_size", "" + page_size)
				.requestListener(new XRequestListener<WoDeHuiTieBean>() {
					@Override
					public void onResponse(WoDeHuiTieBean bean) {
						// pageNum is advanced before the payload is checked, so even a response
						// that adds no rows moves the next load-more on to the following page.
						pageNum++;
						xlistview.stopLoadMore();
						// The server's count, not the list size, decides whether rows are
						// appended. With a count of 0 and a non-null list, nothing changes on
						// screen.
						if (bean.getCount() > 0) {
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
							gonerela.setVisibility(View.GONE);
						} else if (bean.getList() == null && dataList.isEmpty()) {
							// The placeholder appears only when the count is not positive, the list
							// is null and no favourites are shown. The list view is hidden as well.
							gonerela.setVisibility(View.VISIBLE);
							xlistview.setVisibility(View.GONE);
						}

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// pageNum keeps its value on failure, so the next load-more retries the
						// same page.
						xlistview.stopLoadMore();
					}
				});

		MyJsonRequest<WoDeHuiTieBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void pullUpTwo() {
		MyJsonRequest.Builder<WoDeHuiTieBean> builder = new MyJsonRequest.Builder<WoDeHuiTieBean>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.apiVer("100")
				.typeKey("BY_ForumThread_getFavorites")
				.param("page_no", "" + pageNum)
				.param("page_size", "" + page_size)
				.requestListener(new XRequestListener<WoDeHuiTieBean>() {
					@Override
					public void onResponse(WoDeHuiTieBean bean) {
						// After a refresh from page 1, this makes the next load-more ask for page
						// 2.
						pageNum++;
						xlistview.stopRefresh();
						// The old rows are cleared before the count is checked, so a refresh whose
						// count is 0 or negative leaves the list empty.
						dataList.clear();
						adapter.notifyDataSetChanged();
						if (bean.getCount() > 0) {
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
							gonerela.setVisibility(View.GONE);
						} else if (bean.getCount() < 0) {
							gonerela.setVisibility(View.VISIBLE);
						}

					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// On failure the current rows stay on screen and pageNum keeps its value.
						xlistview.stopRefresh();
					}
				});

		MyJsonRequest<WoDeHuiTieBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * 删除
	 */
	private void pullDelete(final int position,final String tid){
		// Sends favorite_value 0 for this tid to the favourites endpoint; the swipe delete uses
		// this to remove the favourite.
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "") )
				.apiVer("100")
				.typeKey("BY_ForumThread_favorites")
				.param("tid", tid)
				.param("favorite_value", "0")
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						// Shows the raw response text, then removes the local row without
						// inspecting the response.
						ByAlert.alert(""+response);
						// The row is matched by tid rather than by the swiped position, so the
						// right row is removed even if dataList shifted while the request was
						// pending. The break stops at the first match, so a duplicated tid loses
						// only one row.
						Iterator<WoDeHuiTieBean.WoDeHuiTieItemBean> iterator = dataList.iterator();
						while (iterator.hasNext()) {
							WoDeHuiTieBean.WoDeHuiTieItemBean item = iterator.next();
							if (item.getTid().equals(tid)) {
								iterator.remove();
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
						// On failure no row is removed, and the favourite stays in the list.
						xlistview.stopLoadMore();
					}
				});

		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}


}
