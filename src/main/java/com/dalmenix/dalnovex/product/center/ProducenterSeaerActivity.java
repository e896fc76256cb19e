/*
 * Searches product categories by name. A tap on search fetches every first-level category and
 * keeps those whose name contains the trimmed keyword. The grid is filled with the matches, and an
 * empty-state layout appears when none match. A tapped match opens ProducenterGridviewActivity
 * with its name and id. The progress dialog opens for each search and closes on both the success
 * and error paths.
 */
package com.dalmenix.dalnovex.product.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.HomeBean;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;

/**
 * Product search: the categories of BY_ProductCenter_onecate whose name holds the keyword typed.
 * Tapping one opens ProducenterGridviewActivity, as on ProductCenterHomeActivity.
 */
public class ProducenterSeaerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView close_icon;
	private EditText edit_inputcity;
	private TextView search;
	private GridView gridview_producenter;
	private LinearLayout ll_product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_producenter_search);
		setStatusBarColor(R.color.home_blue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_icon:
			finish();
			break;
		case R.id.search:
			// Trimmed, so " pump " searches for "pump". An empty box gives the empty string, which
			// every name contains, so all categories are listed.
			pullDown(edit_inputcity.getText().toString().trim());
			break;
		}
	}

	private void pullDown(final String keyword) {
		showProgressDialog("", true);
		// The filtering runs on the device: the request carries no keyword, only the api version
		// and the type key.
		MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>> builder = new MyJsonRequest.Builder<ArrayList<HomeBean.HomeListBean>>()
				.apiVer("100")
				.typeKey("BY_ProductCenter_onecate")
				.requestListener(new XRequestListener<ArrayList<HomeBean.HomeListBean>>() {
					@Override
					public void onResponse(ArrayList<HomeBean.HomeListBean> all) {
						// Final so the click listener below can read it. The adapter and the click
						// handler both index this list, so grid positions line up with hits.
						final ArrayList<HomeBean.HomeListBean> hits = new ArrayList<HomeBean.HomeListBean>();
						for (HomeBean.HomeListBean bean : all) {
							// A case-sensitive, plain substring match.
							if (bean.getName().contains(keyword)) {
								hits.add(bean);
							}
						}
						// ll_product is shown only when nothing matched here, and also on error
						// below.
						ll_product.setVisibility(hits.isEmpty() ? View.VISIBLE : View.GONE);
						gridview_producenter.setAdapter(new ProductCenterAdapter(ProducenterSeaerActivity.this, hits));
						// Each search sets a new listener, bound to that search's hits.
						gridview_producenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(ProducenterSeaerActivity.this, ProducenterGridviewActivity.class);
								intent.putExtra("title", hits.get(position).getName());
								intent.putExtra("parentid", hits.get(position).getId());
								startActivity(intent);
							}
						});
						closeProgressDialog();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int errorCode, String message) {
						// On error the grid keeps whatever the last search put there, and the
						// server's message is shown through ByAlert.
						ll_product.setVisibility(View.VISIBLE);
						ByAlert.alert(message);
						closeProgressDialog();
					}
				});
		HttpRequest.getDefaultRequestQueue().add(builder.build());
	}
}
