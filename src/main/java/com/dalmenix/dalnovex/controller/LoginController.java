/*
 * Holds the process-wide login state and routes UI actions to it, so callers invoke one static
 * method per action and the stored ILoginState decides what happens. setLoginState is the only way
 * to switch states, and it also ties Umeng push to the login. Switching to UnLoginState turns push
 * off; switching to LoginedState turns push on and binds the saved user ID as the exclusive push
 * alias. Every other static method is a one-line forwarder with no logic of its own.
 */
package com.dalmenix.dalnovex.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class LoginController {
	/**
	 * Starts as UnLoginState, so until setLoginState is called every forwarded action leads to the
	 * login screen. It must never be null, because the forwarders call it without a check.
	 */
	private static ILoginState loginState = new UnLoginState();

	public static void setLoginState(ILoginState loginState) {
		LoginController.loginState = loginState;
		// Push is changed only for the two known state classes; any other ILoginState
		// implementation is stored without touching push.
		if (loginState instanceof UnLoginState) {
			DebugLog.v("bytag","未登录。。。");
			PushAgent mPushAgent = PushAgent.getInstance(App.ctx);
			// The unregister callback only logs, and the state has already been replaced before it
			// runs.
			mPushAgent.disable(new IUmengUnregisterCallback() {
				@Override
				public void onUnregistered(String token) {
					DebugLog.v("bytag","停止推送:"+token);
				}
			});
		} else if (loginState instanceof LoginedState) {
			DebugLog.v("bytag","已登录。。。");
			PushAgent mPushAgent = PushAgent.getInstance(App.ctx);
			mPushAgent.setNotificationPlaySound(1);
			//友盟 统计应用启动数据
			mPushAgent.onAppStart();
			//同时 开启推送
			if(!mPushAgent.isEnabled()){
				// Push is enabled only when it is off. The alias is then bound in this callback
				// once Umeng reports a registration ID.
				mPushAgent.enable(new IUmengRegisterCallback() {
					@Override
					public void onRegistered(String registrationId) {
						setExclusiveAlias(registrationId);
					}
				});
			}
			System.out.println("开始绑定------------>");
			// If a registration ID is already known, the alias is also bound right away. So when
			// push was just enabled, the alias may be set twice, once here and once in the
			// callback. Both calls read the saved user ID at the moment they run.
			String device_token = UmengRegistrar.getRegistrationId(App.ctx);
			if(!TextUtils.isEmpty(device_token)){
				setExclusiveAlias(device_token);
			}
		}
	}
	/**
	 * The alias is the stored user_ID, falling back to "" when none is saved, under type "dalnovex".
	 * registrationId is only logged.
	 */
	private static void setExclusiveAlias(String registrationId){
		// Reads the value stored under user_ID through SPUtils and casts it to String; a stored
		// value of any other type would fail this cast.
		String uid = (String)SPUtils.get(App.ctx, null, "user_ID", "");
		PushAgent.getInstance(App.ctx).setExclusiveAlias(uid, "dalnovex");
		System.out.println("开始绑定------------>setExclusiveAlias   token:"+registrationId+"alian"+uid);

		DebugLog.v("bytag", "setExclusiveAlias   token:", registrationId," alian:", uid ,	"  type:", "dalnovex");
	}
	/**
	 * Each forwarder below reads loginState at call time, so a change made by setLoginState
	 * applies to the very next action; data is handed on untouched.
	 */
	public static void onShopMessageClick(Activity act, Object data) {
		loginState.onShopMessageClick(act, data);
	}

	public static void onShopMoreClick(Activity act, Object data) {
		loginState.onShopMoreClick(act, data);
	}

	public static void onShopCarClick(Activity act, Object data) {
		loginState.onShopCarClick(act, data);
	}

	public static void onPinDaoCommentclik(Activity act, Object data) {
		loginState.onPinDaoCommentclik(act, data);
	}

	public static void onSttingClick(Activity act, Object data) {
		loginState.onSttingClick(act, data);
	}

	public static void onFaTieClick(Activity act, Object data) {
		loginState.onFaTieClick(act, data);
	}

	public static void onShopCustomerServiceClick(Activity act, Object data) {
		loginState.onShopCustomerServiceClick(act, data);
	}

	public static void onGoodsCollectClick(Activity act, Object data) {
		loginState.onGoodsCollectClick(act, data);
	}

	public static void onAddShopCarClick(Activity act, Object data) {
		loginState.onAddShopCarClick(act, data);
	}

	public static void onBuyClick(Activity act, Object data) {
		loginState.onBuyClick(act, data);
	}

	public static void onGoodsShareClick(Activity act, Object data) {
		loginState.onGoodsShareClick(act, data);
	}

	public static void onBBSJuBaoClick(Activity act, Object data) {
		loginState.onBBSJuBaoClick(act, data);
	}

	public static void onBBSMySelfClick(Activity act, Object data) {
		loginState.onBBSMySelfClick(act, data);
	}

	public static void onBBSMessageClick(Activity act, Object data) {
		loginState.onBBSMessageClick(act, data);
	}

	public static void onBBSPublishMessageClick(Activity act, Object data) {
		loginState.onBBSPublishMessageClick(act, data);
	}

	public static void onBBSCommentClick(Activity act, Object data) {
		loginState.onBBSCommentClick(act, data);
	}

	public static void onBBSPraiseClick(Activity act, Object data) {
		loginState.onBBSPraiseClick(act, data);
	}

	public static void onBBSCollectClick(Activity act, Object data) {
		loginState.onBBSCollectClick(act, data);
	}

	public static void onMyWealthClick(Activity act, Object data) {
		loginState.onMyWealthClick(act, data);
	}

	public static void onAllOrderClick(Activity act, Object data) {
		loginState.onAllOrderClick(act, data);
	}

	public static void onPointMarketClick(Activity act, Object data) {
		loginState.onPointMarketClick(act, data);
	}

	public static void onJiangClick(Activity act, Object data) {
		loginState.onJiangClick(act, data);
	}

	public static void onMyWordsClick(Activity act, Object data) {
		loginState.onMyWordsClick(act, data);
	}

	public static void onSignClick(Activity act, Object data) {
		loginState.onSignClick(act, data);
	}

	public static void onPersonalsettingClick(Activity act, Object data) {
		loginState.onPersonalsettingClick(act, data);
	}

	public static void onMyCollectClick(Activity act, Object data) {
		loginState.onMyCollectClick(act, data);
	}

	public static void onMyLocationClick(Activity act, Object data) {
		loginState.onMyLocationClick(act, data);
	}

	public static void onCustomClick(Activity act, Object data) {
		loginState.onCustomClick(act, data);
	}

	public static void onPayClick(Activity act, Object data) {
		loginState.onPayClick(act, data);
	}

	public static void onSendClick(Activity act, Object data) {
		loginState.onSendClick(act, data);
	}

	public static void onReceiveClick(Activity act, Object data) {
		loginState.onReceiveClick(act, data);
	}

	public static void onChangeForum(Activity act, Object data) {
		loginState.onChangeForum(act, data);
	}

	public static void onMessge(Activity act, Object data) {
		loginState.onMessge(act, data);
	}

	/**
	 * goToProduct breaks the on...Click naming but is forwarded exactly like the others.
	 */
	public static void goToProduct(Activity act, Object data) {
		loginState.goToProduct(act, data);
	}

	public static void onJuBao(Activity act, Object data) {
		loginState.onJuBao(act, data);
	}
}
