/*
 * Side-menu fragment that shows the stored avatar, nickname and a count read through SPUtils, and
 * routes menu clicks to the messages, settings or login flows. Two receivers are registered on the
 * host activity in onActivityCreated and unregistered from it in onDestroyView, so the two methods
 * must stay paired. Each broadcast calls findViews, which reloads every stored value. findViews
 * also looks up tvToday and tvLastlist in the activity's hierarchy rather than in the inflated
 * menu view, then wires their clicks to this fragment.
 */
package com.welrero;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.RoundImage;
import com.dalmenix.dalnovex.message.ui.MyMessageActivity;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
	private RoundImage roundview;
	private RelativeLayout realypoutTop, linyoutTop;
	private TextView tvaq, tvaee, tvname, tvaeeee;
	private View todayView;
	private TextView tvLastlist;
	BroadcastReceiver avartBroadcastReceiver = new BroadcastReceiver() {
		// 在此处收到改变图像头像的广播改变图像
		@Override
		public void onReceive(Context context, Intent intent) {
			// findViews below already loads the avatar from the same key, so the image is loaded
			// twice per broadcast.
			String resultData = (String) SPUtils.get(App.ctx, null, "avatarurl",
					"");
			findViews();
			System.out.println("<><>>>>>>>>>>>>>>>>>>>>>>>>" + resultData);
			XImageLoader.load(resultData, roundview);
		}
	};
	BroadcastReceiver avartBroadcastReceivernehneg = new BroadcastReceiver() {
		// 在此处收到改变昵称的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			String resultData = (String) SPUtils.get(App.ctx, null, "nickname",
					"");
			findViews();
			tvname.setText(resultData);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the root's layout params from the XML are not applied against the
		// container, and the view is returned unattached.
		View view = inflater.inflate(R.layout.layout_menu, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews runs here because it queries getActivity() for views, and those exist only
		// once the activity's content is created.
		findViews();
		// 注册头像改变接受广播
		IntentFilter intentFilterAvart = new IntentFilter("changeavart");
		getActivity().registerReceiver(avartBroadcastReceiver,
				intentFilterAvart);// 改变头像
		// 注册name改变接受广播
		IntentFilter intentFilterAvartnecheng = new IntentFilter("necheng");
		getActivity().registerReceiver(avartBroadcastReceivernehneg,
				intentFilterAvartnecheng);// 改变昵称
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on onActivityCreated having run on the same activity.
		getActivity().unregisterReceiver(avartBroadcastReceiver);
		getActivity().unregisterReceiver(avartBroadcastReceivernehneg);
	}

	/**
	 * 
	 * 初始化空间,获取存在SharePreference里的数据显示在左滑的View上
	 * 
	 */
	public void findViews() {
		String uri = (String) SPUtils.get(App.ctx, null, "avatarurl", "");
		XImageLoader.load(uri, roundview);

		String nickname = (String) SPUtils
				.get(App.ctx, null, "nickname", "");
		String AQ_num = (String) SPUtils.get(App.ctx, null, "aq_count", "");
		tvname.setText("" + nickname);
 
		// An empty count, which is also the default when the key is absent, shows the no_devices
		// text and hides the two companion labels. Any other value is shown with those labels
		// visible.
		if (AQ_num.equals("")) {
			tvaq.setText(R.string.no_devices);
			tvaeeee.setVisibility(View.GONE);
			tvaee.setVisibility(View.GONE);
		} else {
			tvaeeee.setVisibility(View.VISIBLE);
			tvaee.setVisibility(View.VISIBLE);
			tvaq.setText(AQ_num);
		}

		// Every broadcast repeats these lookups and replaces the click listeners with this same
		// fragment, which does no harm.
		todayView = getActivity().findViewById(R.id.tvToday);
		tvLastlist = (TextView) getActivity().findViewById(R.id.tvLastlist);
		todayView.setOnClickListener(this);
		tvLastlist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realypoutTop:
			onLogon();
			break;
		case R.id.linyoutTop:
			onLogon();
			break;
		case R.id.tvToday:
			onMessages();
			break;
		case R.id.tvLastlist:
			// 跳转到设置
			Intent intent3 = new Intent(getActivity(), SttingActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	/**
	 * A non-empty stored user_ID counts as logged in and opens person settings. Otherwise the flow
	 * goes to LoginController.
	 */
	public void onLogon() {
		// 跳转到用户设置
		String UID = (String) SPUtils.get(App.ctx, null, "user_ID", "");
		if (UID != null && !UID.equals("")) {
			Intent intent8 = new Intent();
			intent8.setClass(App.ctx, PersonSettingActivity.class);
			// With CLEAR_TOP, if PersonSettingActivity is already in the task, the activities
			// above it are finished instead of a new copy being stacked on top.
			intent8.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent8);
		} else {
			System.out.println("<><><><>" + UID);
			LoginController.onPersonalsettingClick(getActivity(), null);
		}
	}

	/**
	 * This uses the same login test as onLogon: a non-empty user_ID opens messages, and anything
	 * else goes to LoginController.onMessge.
	 */
	public void onMessages() {
		// 跳转到消息
		String UID = (String) SPUtils.get(App.ctx, null, "user_ID", "");
		if (UID != null && !UID.equals("")) {
			Intent intent2 = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent2);
		} else {
			LoginController.onMessge(getActivity(), null);
		}
	}
}
