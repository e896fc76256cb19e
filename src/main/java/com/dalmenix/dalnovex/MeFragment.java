/*
 * Profile tab that shows the stored nickname, the "aq_count" value and the avatar. Its rows open
 * LoginController flows, the settings screen or a share sheet. All profile data comes from
 * SPUtils, and two receivers read it again when other screens broadcast "changeavart", "necheng",
 * the avatar action or the exit action. Registration is split between onCreateView and
 * onActivityCreated, while onDestroyView unregisters both receivers, so these lifecycle steps must
 * stay matched.
 */
package com.dalmenix.dalnovex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.RoundImage;
import com.dalmenix.dalnovex.person.ui.NewsDetailShareFragment;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.support.BaseFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.sunsunhome.R;

@SuppressLint("ValidFragment")
public class MeFragment extends BaseFragment implements
		View.OnClickListener {
	private View meView;
	private RoundImage roundview;
	private TextView tvname;
	private TextView tvaq;
	private TextView share;
	private RelativeLayout realypoutTop;
	private LinearLayout linyoutTop;
	private RelativeLayout mylocationrelaMessge;
	private RelativeLayout mycollectrela;
	private RelativeLayout mywordsrela;
	private RelativeLayout personsettingrela;
	private Context context;
	private PopupWindow popupWindow;
	NewsDetailShareFragment fragment;
	/**
	 * The framework calls the no-argument constructor when it recreates the fragment; that skips
	 * the Context one and leaves context null.
	 */
	public MeFragment(){}
	public MeFragment(Context ctx) {
		this.context =ctx;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		meView = inflater.inflate(R.layout.fragment_me, container, false);
		// initMobile writes to tvname and tvaq, so it runs after smartInject(meView).
		smartInject(meView);
		initMobile();
		// Registered on every view creation and unregistered in onDestroyView. avartBroadcastReceiver
		// also handles AVARTACTION and EXITCHANGE, registered in onActivityCreated.
		IntentFilter intentFilterAvart = new IntentFilter("changeavart");
		getActivity().registerReceiver(avartBroadcastReceiver,intentFilterAvart);
		IntentFilter intentFilterAvartnecheng = new IntentFilter("necheng");
		getActivity().registerReceiver(avartBroadcastReceivernehneg,intentFilterAvartnecheng);
		// Loads the avatar URL saved under "avatarurl" into roundview.
		String uri = (String)SPUtils.get(App.ctx, null, "avatarurl", "");
		System.out.println();
		XImageLoader.load(uri,roundview);

		return meView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			showSharePop(v);
			break;
		// realypoutTop, roundview and linyoutTop all lead to the same personal-settings entry.
		case R.id.realypoutTop:
			LoginController.onPersonalsettingClick(getActivity(), null);
			break;
		case R.id.roundview:
			LoginController.onPersonalsettingClick(getActivity(), null);
			break;
		case R.id.linyoutTop:
			LoginController.onPersonalsettingClick(getActivity(), null);
			break;
		case R.id.mylocationrelaMessge:
			LoginController.onPointMarketClick(getActivity(), null);
			break;
		case R.id.mycollectrela:
			LoginController.onMyCollectClick(getActivity(), null);
			break;
		case R.id.mywordsrela:
			LoginController.onMyWordsClick(getActivity(), null);

			break;
		case R.id.personsettingrela:

			// Settings opens directly, not through LoginController like the other rows.
			Intent intent = new Intent(getActivity(),SttingActivity.class);
			startActivity(intent);

			break;
		case R.id.payrela:
			LoginController.onPayClick(getActivity(), null);
			break;

		default:
			break;
		}
	}

	// 显示分享
	private void showSharePop(View v) {

		// A new share fragment is built on each tap. The download URL is passed as the fragment
		// tag, not as an argument.
		fragment = new NewsDetailShareFragment();
		Bundle args = new Bundle();
		args.putString("content", this.getString(R.string.download));
		args.putString("title", getString(R.string.download));
		fragment.setArguments(args);
		fragment.show(getActivity().getSupportFragmentManager(),
				NetPublicConstant.WEB_URL+"/User/download?type=sunsunhome");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// AVARTACTION and EXITCHANGE both use avartBroadcastReceiver, so an exit broadcast also
		// reloads the avatar and labels.
		IntentFilter intentFilterAvart = new IntentFilter(PersonSettingActivity.AVARTACTION);
		getActivity().registerReceiver(avartBroadcastReceiver,intentFilterAvart);
		IntentFilter intentFilterExit = new IntentFilter(PersonSettingActivity.EXITCHANGE);
		getActivity().registerReceiver(avartBroadcastReceiver,intentFilterExit);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// One unregister drops every filter this receiver was registered with.
		getActivity().unregisterReceiver(avartBroadcastReceiver);
		getActivity().unregisterReceiver(avartBroadcastReceivernehneg);
	}
	BroadcastReceiver avartBroadcastReceivernehneg = new BroadcastReceiver(){

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// initMobile also refreshes the "aq_count" label along with the nickname.
			String resultData = (String)SPUtils.get(App.ctx, null, "nickname", "");
			initMobile();
			tvname.setText(resultData);
		}
	};
	BroadcastReceiver avartBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Reloads the avatar from storage and refreshes the text labels through initMobile.
			String resultData = (String)SPUtils.get(App.ctx, null, "avatarurl", "");
			initMobile();
			XImageLoader.load(resultData,roundview);
		}
	};
	/**
	 * Shows the stored nickname and "aq_count". An empty "aq_count" is shown as
	 * "0".
	 */
	public void initMobile(){
		String nickname = (String)SPUtils.get(App.ctx, null, "nickname", "");
		String AQ_num = (String)SPUtils.get(App.ctx, null, "aq_count", "");
		tvname.setText(""+nickname);
		if(AQ_num.equals("")){
			tvaq.setText("0");
		}else{
			tvaq.setText(AQ_num);
		}

	}

}
