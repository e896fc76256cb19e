/*
 * Stands for the signed-out user. While LoginController holds this state, every action, whatever
 * it is, opens the login screen instead of doing its work. Nothing here records which action was
 * attempted, and data is ignored.
 */
package com.dalmenix.dalnovex.controller;

import android.app.Activity;
import android.content.Intent;

import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.sunsunhome.R;

/**
 * Holds no fields; LoginController creates one as its starting state.
 */
public class UnLoginState implements ILoginState {
	
	/**
	 * All 35 actions share this method. It uses act both to start LoginActivity and to set the
	 * transition, so act must be a live Activity.
	 */
	private void doUnLogin(Activity act) {
		Intent intent = new Intent(act, LoginActivity.class);
        act.startActivity(intent);
        // overridePendingTransition must come right after startActivity to affect that transition.
        // The login screen enters with anim_raiseup, and 0 gives act no exit animation.
        act.overridePendingTransition(R.anim.anim_raiseup, 0);
	}

	@Override
	public void onShopMessageClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onBBSMySelfClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onBBSMessageClick(Activity act, Object data) {
		doUnLogin(act);
	}

	/**
	 * Some actions make LoginedState call a method on act, such as publishing a post. Here they
	 * only open the login screen, so no cast on act happens while signed out.
	 */
	@Override
	public void onBBSPublishMessageClick(Activity act, Object data) {
		doUnLogin(act);		
	}

	@Override
	public void onBBSCommentClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onBBSPraiseClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onBBSCollectClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onPointMarketClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onJiangClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onMyWordsClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onSignClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onPersonalsettingClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onMyLocationClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onCustomClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onReceiveClick(Activity act, Object data) {
		doUnLogin(act);		
	}

	@Override
	public void onBBSJuBaoClick(Activity act, Object data) {
		doUnLogin(act);		
	}

	@Override
	public void onMyWealthClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onAllOrderClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onPayClick(Activity act, Object data) {
		doUnLogin(act);
		
	}

	@Override
	public void onSendClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onShopMoreClick(Activity act, Object data) {
		doUnLogin(act);

	}

	@Override
	public void onShopCarClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onShopCustomerServiceClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onGoodsCollectClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onMyCollectClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onAddShopCarClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onBuyClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onGoodsShareClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onChangeForum(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onMessge(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void goToProduct(Activity act, Object data) {
		doUnLogin(act);
	}

	/**
	 * Settings is gated too, so a signed-out user cannot reach SttingActivity through this
	 * controller.
	 */
	@Override
	public void onSttingClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onJuBao(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onFaTieClick(Activity act, Object data) {
		doUnLogin(act);
	}

	@Override
	public void onPinDaoCommentclik(Activity act, Object data) {
		doUnLogin(act);
		
	}
	
}
