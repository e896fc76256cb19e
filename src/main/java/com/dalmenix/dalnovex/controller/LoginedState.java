/*
 * Carries out each action for a signed-in user while LoginController has this state active.
 * Actions fall into three kinds. Some build an Intent and start another screen from act. Some cast
 * act to the screen they expect and call a method on it. The rest have empty bodies and do
 * nothing. The data argument is never read, so anything a target screen needs comes from act or
 * from extras set here.
 */
package com.dalmenix.dalnovex.controller;

import android.app.Activity;
import android.content.Intent;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.luntan.FaBiaoTieZiActivity;
import com.dalmenix.dalnovex.luntan.LunTanDetailActivity;
import com.dalmenix.dalnovex.luntan.LunTanFaBiaoTIeziActivity;
import com.dalmenix.dalnovex.luntan.LunTanPinDaoActivity;
import com.dalmenix.dalnovex.luntan.TieZiDetailActivity;
import com.dalmenix.dalnovex.luntan.WoDeTieZiActivity;
import com.dalmenix.dalnovex.me.ui.MyShouCangActivity;
import com.dalmenix.dalnovex.message.ui.MessageActivity;
import com.dalmenix.dalnovex.message.ui.MyMessageActivity;
import com.dalmenix.dalnovex.person.ui.MyCollActivity;
import com.dalmenix.dalnovex.person.ui.MyOrderActivity;
import com.dalmenix.dalnovex.person.ui.PersonSettingActivity;
import com.dalmenix.dalnovex.person.ui.SttingActivity;
import com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterMyKefuActivity;

/**
 * The cast-based actions share a precondition: they may only be triggered from the screen type
 * they cast to. Any other Activity makes the cast throw ClassCastException.
 */
public class LoginedState implements ILoginState {

	@Override
	public void onShopMessageClick(Activity act, Object data) {
		// The shop and BBS message actions open the same MessageActivity and differ only in the
		// type extra, shop or BBS.
		Intent intent = new Intent(act, MessageActivity.class);
        intent.putExtra("type", "shop");
        act.startActivity(intent);
	}

	@Override
	public void onBBSMySelfClick(Activity act, Object data) {
		act.startActivity(new Intent(act, WoDeTieZiActivity.class));
	}

	@Override
	public void onBBSMessageClick(Activity act, Object data) {
		Intent intent = new Intent(act, MessageActivity.class);
        intent.putExtra("type", "BBS");
        act.startActivity(intent);
	}

	/**
	 * Requires act to be a FaBiaoTieZiActivity or its twin LunTanFaBiaoTIeziActivity.
	 */
	@Override
	public void onBBSPublishMessageClick(Activity act, Object data) {
		// Only the instanceof check picks the branch: anything that is not a
		// LunTanFaBiaoTIeziActivity falls to the FaBiaoTieZiActivity cast.
		if (act instanceof LunTanFaBiaoTIeziActivity) {
			((LunTanFaBiaoTIeziActivity) act).onPublicBBsClick();
		} else {
			((FaBiaoTieZiActivity) act).onPublicBBsClick();
		}
	}

	/**
	 * The comment, praise, collect and report actions all require act to be a TieZiDetailActivity
	 * and only delegate to it.
	 */
	@Override
	public void onBBSCommentClick(Activity act, Object data) {
		((TieZiDetailActivity) act).onCommentClick();
	}

	@Override
	public void onBBSPraiseClick(Activity act, Object data) {
		((TieZiDetailActivity) act).onBBsPraiseClick();
	}

	@Override
	public void onBBSCollectClick(Activity act, Object data) {
		((TieZiDetailActivity) act).onBBsCollectClick();
	}

	@Override
	public void onPointMarketClick(Activity act, Object data) {
		Intent intent = new Intent();
		// The Intent is addressed through the application context App.ctx but started from act, so
		// it opens in act's task. MyShouCangActivity, PersonSettingActivity and MyOrderActivity
		// are opened the same way.
		intent.setClass(App.ctx, UpdatePhoneActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onJiangClick(Activity act, Object data) {

	}

	@Override
	public void onMyWordsClick(Activity act, Object data) {
		Intent intent = new Intent();
		intent.setClass(App.ctx, MyShouCangActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onSignClick(Activity act, Object data) {

	}

	@Override
	public void onPersonalsettingClick(Activity act, Object data) {
		Intent intent = new Intent();
		intent.setClass(App.ctx, PersonSettingActivity.class);
		// If a PersonSettingActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP makes Android
		// finish the activities above it instead of stacking a second copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
	}

	@Override
	public void onMyLocationClick(Activity act, Object data) {
		Intent intent = new Intent();
		intent.putExtra("r", 9);
		intent.putExtra("g", 91);
		intent.putExtra("b", 158);
		act.startActivity(intent);
	}

	@Override
	public void onCustomClick(Activity act, Object data) {

	}

	@Override
	public void onReceiveClick(Activity act, Object data) {
		Intent intent = new Intent();
		intent.setClass(App.ctx, MyOrderActivity.class);
		intent.putExtra("fragmentCurrent", 3);
		act.startActivity(intent);
	}

	@Override
	public void onBBSJuBaoClick(Activity act, Object data) {
		((TieZiDetailActivity) act).onJuBaoCLick();
	}

	@Override
	public void onMyWealthClick(Activity act, Object data) {

	}

	@Override
	public void onAllOrderClick(Activity act, Object data) {

	}

	@Override
	public void onMyCollectClick(Activity act, Object data) {
		Intent intent = new Intent(act, MyCollActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onPayClick(Activity act, Object data) {

	}

	@Override
	public void onSendClick(Activity act, Object data) {

	}

	@Override
	public void onShopMoreClick(Activity act, Object data) {
		// Unlike the shop and BBS message actions, this opens MessageActivity with no type extra.
		act.startActivity(new Intent(act, MessageActivity.class));

	}

	/**
	 * Requires act to be a ProductCenterMyKefuActivity; the action is handed to its
	 * clickTab3Layout.
	 */
	@Override
	public void onShopCarClick(Activity act, Object data) {
		((ProductCenterMyKefuActivity) act).clickTab3Layout();

	}

	@Override
	public void onShopCustomerServiceClick(Activity act, Object data) {

	}

	@Override
	public void onGoodsCollectClick(Activity act, Object data) {

	}

	/**
	 * Requires act to be a LunTanDetailActivity, as onFaTieClick and onChangeForum also do.
	 */
	@Override
	public void onAddShopCarClick(Activity act, Object data) {
		((LunTanDetailActivity) act).onJinghuaTie();

	}

	@Override
	public void onBuyClick(Activity act, Object data) {

	}

	@Override
	public void onGoodsShareClick(Activity act, Object data) {

	}

	@Override
	public void onChangeForum(Activity act, Object data) {
		((LunTanDetailActivity) act).goToChangeForum();
	}

	@Override
	public void onMessge(Activity act, Object data) {
		Intent intent = new Intent(act, MyMessageActivity.class);

		act.startActivity(intent);
	}

	@Override
	public void goToProduct(Activity act, Object data) {
		Intent intent = new Intent(act, ProductCenterHomeActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onSttingClick(Activity act, Object data) {
		Intent intent = new Intent(act, SttingActivity.class);
		act.startActivity(intent);
	}

	/**
	 * Makes the same call as onBBSJuBaoClick; both need act to be a TieZiDetailActivity.
	 */
	@Override
	public void onJuBao(Activity act, Object data) {
		((TieZiDetailActivity) act).onJuBaoCLick();
	}

	@Override
	public void onFaTieClick(Activity act, Object data) {
		((LunTanDetailActivity) act).onLickiEditext();

	}

	/**
	 * Requires act to be a LunTanPinDaoActivity.
	 */
	@Override
	public void onPinDaoCommentclik(Activity act, Object data) {
		((LunTanPinDaoActivity) act).changeChannels();

	}

}
