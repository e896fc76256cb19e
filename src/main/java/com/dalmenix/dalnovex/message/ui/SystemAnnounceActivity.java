/*
 * Lists system messages for the stored user and opens each one as a web page. onCreate attaches an
 * adapter over dataList, then getData queues a request for messages of type 1; the response is
 * appended to that same list and the adapter told to refresh. Tapping a row builds a page URL from
 * the message id and the user id and opens it in WebActivity.
 */
package com.dalmenix.dalnovex.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalmenix.dalnovex.adapter.SystemAnnounceAdapter;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.MessageBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.dalnovex.web.ui.WebActivity;
import com.dalmenix.sunsunhome.R;

import java.util.ArrayList;
import java.util.List;

public class SystemAnnounceActivity extends BaseActivity {
	ListView listivew;
	List<MessageBean> dataList = new ArrayList<>();
	BaseAdapter adapter;
	String baseUrl = NetPublicConstant.WEB_URL + "/index/systemMessage?";
	/**
	 * The user id is read once, when the activity object is created, from the "user_ID"
	 * preference.
	 */
	String url, uid = (String) SPUtils.get(App.ctx, null, "user_ID", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysytem_announce);
		// Adapter and activity share dataList, so rows appear only after items are appended and
		// notifyDataSetChanged runs.
		adapter = new SystemAnnounceAdapter(dataList);
		listivew.setAdapter(adapter);
		getData();
		listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), WebActivity.class);
				// For message id 42 and uid "7" the URL is baseUrl followed by "id=42&uid=7".
				String url = baseUrl + "id=" + dataList.get(position).getMsgId() + "&uid=" + uid;
				intent.putExtra("url", url);
				intent.putExtra("title", "我的消息");
				startActivity(intent);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void getData() {
		// getData reads the user id again rather than using the uid field; it posts typeKey
		// "BY_Message_query" at API version 100.
		MyJsonRequest<List<MessageBean>> request = new MyJsonRequest.Builder<List<MessageBean>>().typeKey("BY_Message_query").apiVer
				("100").
				param("uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", "")).
				param("msg_type", "1").
				requestListener(new XRequestListener<List<MessageBean>>() {
					@Override
					public void onResponse(List<MessageBean> messages) {
						// A null reply leaves the list unchanged; replies are appended rather than
						// replacing, so calling getData twice would show every message twice.
						if (messages != null) {
							dataList.addAll(messages);
							adapter.notifyDataSetChanged();
						}
					}
				}).errorListener(new XErrorListener() {
					// Errors are ignored, so a failed load leaves the list empty with no message.
					@Override
					public void onErrorResponse(Exception ex, int code, String msg) {

					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
