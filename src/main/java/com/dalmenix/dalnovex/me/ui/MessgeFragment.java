/*
 * Shows the user's forum messages in a pull-to-refresh list and opens a post's detail screen on
 * tap. onActivityCreated wires the list listeners and adapter, then calls pullDown to fetch page
 * 1. pullDown replaces the shared dataList and resets pageNum, while pullUp requests page pageNum,
 * appends its rows and advances the counter. Both send a MyJsonRequest carrying the stored user ID
 * through the default request queue. The adapter reads dataList directly, so each change to the
 * rows is followed by notifyDataSetChanged.
 */
package com.dalmenix.dalnovex.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.adapter.MessgeLuntanAdapter;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.WoDeZhuTiBean;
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

public class MessgeFragment extends BaseFragment {
	private TextView tvMessge;
	private BaseAdapter adapter;
	LinearLayout layoutNull;// 加载空白页面
	TextView textStrimg;
	/**
	 * Next page for load-more: pullDown sets it to 2 after page 1 arrives, and pullUp increments
	 * it after each success.
	 */
	private int pageNum = 1;
	List<WoDeZhuTiBean.ZhuTiItemBean> dataList = new ArrayList<WoDeZhuTiBean.ZhuTiItemBean>();

	private XListView xlistviewMessge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_messge, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tvMessge.setText("论坛消息");
		xlistviewMessge.setPullRefreshEnable(true);
		xlistviewMessge.setPullLoadEnable(true);
		xlistviewMessge.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pullDown();
			}

			@Override
			public void onLoadMore() {
				pullUp();
			}
		});
		// The adapter wraps this same dataList instance, so rows are changed in place rather than
		// by swapping in a new list.
		adapter = new MessgeLuntanAdapter(dataList);
		xlistviewMessge.setAdapter(adapter);
		pullDown();
		// 点击列表
		xlistviewMessge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TieZiDetailActivity.class);// 点击条转到帖子详情页
				// Positions are offset by one, so position 1 maps to dataList index 0, as with a
				// header row in front of the data.
				WoDeZhuTiBean.ZhuTiItemBean bean = dataList.get(position - 1);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("img", bean.getImg());
				intent.putExtra("author", bean.getAuthor());
				intent.putExtra("author_id", bean.getAuthorId());
				startActivity(intent);
			}
		});
	}

	private void pullDown() {
		// Always asks for page_no 1; the uid is read from shared preferences with an empty-string
		// default.
		MyJsonRequest.Builder<WoDeZhuTiBean> builder = new MyJsonRequest.Builder<WoDeZhuTiBean>()
				.param("uid",(String)SPUtils.get(getContext(),null,"user_ID",""))
				.apiVer("100")
				.param("page_no", "1").typeKey("BY_BbsUserCenter_peopleCommentMy")
				.requestListener(new XRequestListener<WoDeZhuTiBean>() {
						@Override
						public void onResponse(WoDeZhuTiBean bean) {
							// Page 1 is now shown, so the next load-more asks for page 2.
							pageNum = 2;
							xlistviewMessge.stopRefresh();
							// Clearing first means a refresh that returns a null list leaves no
							// rows behind.
							dataList.clear();
							if (bean.getList() != null) {// 判断是否有新消息
								dataList.addAll(bean.getList());
								adapter.notifyDataSetChanged();
							}
							// A null list hides the list view and shows the placeholder layout
							// with its text.
							if (adapter == null || bean.getList() == null) {
									layoutNull.setVisibility(View.VISIBLE);
									xlistviewMessge.setVisibility(View.GONE);
									textStrimg.setText("暂无论坛消息");
							}
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception exception,int code, String msg) {
							// On failure only the spinner stops; pageNum and rows are kept, so a
							// load-more still asks for the page after the rows shown.
							xlistviewMessge.stopRefresh();
						}
					});
		MyJsonRequest<WoDeZhuTiBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Requests page pageNum and appends the results, so after a refresh the pages go 2, 3 and so
	 * on; the uid here is read through App.ctx.
	 */
	private void pullUp() {
		MyJsonRequest.Builder<WoDeZhuTiBean> builder = new MyJsonRequest.Builder<WoDeZhuTiBean>()
				.param("uid",(String)SPUtils.get(App.ctx,null,"user_ID",""))
				.apiVer("100")
				.typeKey("BY_BbsUserCenter_peopleCommentMy")
				.param("page_no", pageNum + "")
				.requestListener(new XRequestListener<WoDeZhuTiBean>() {
						@Override
						public void onResponse(WoDeZhuTiBean bean) {
							// pageNum advances even when the list is null, so an empty page still
							// moves the next request forward.
							pageNum++;
							xlistviewMessge.stopLoadMore();
							if (bean.getList() != null) {
								dataList.addAll(bean.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception exception,int code, String msg) {
							// Failure only stops the footer spinner; pageNum is unchanged, so the
							// next load-more asks for the same page again.
							xlistviewMessge.stopLoadMore();
						}
					});
		MyJsonRequest<WoDeZhuTiBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
