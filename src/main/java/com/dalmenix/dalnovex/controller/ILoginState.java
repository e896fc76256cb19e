/*
 * Declares the set of user actions whose outcome depends on whether the user is signed in, with
 * one method per action. Each method takes the Activity the action came from and an untyped data
 * object. LoginController keeps one implementation as its current state and forwards every action
 * to it. UnLoginState answers each action by opening the login screen, while LoginedState carries
 * the action out.
 */
package com.dalmenix.dalnovex.controller;

import android.app.Activity;

/**
 * Adding an action means adding a method here, implementing it in both UnLoginState and
 * LoginedState, and adding a matching forwarder to LoginController.
 */
public interface ILoginState {
	public void onSttingClick(Activity act, Object data);

	public void onFaTieClick(Activity act, Object data);

	public void onPinDaoCommentclik(Activity act, Object data);

	public void onShopMessageClick(Activity act, Object data);

	public void onShopCarClick(Activity act, Object data);

	public void onShopCustomerServiceClick(Activity act, Object data);

	public void onGoodsCollectClick(Activity act, Object data);

	public void onAddShopCarClick(Activity act, Object data);

	public void onBuyClick(Activity act, Object data);

	public void onGoodsShareClick(Activity act, Object data);

	public void onBBSMySelfClick(Activity act, Object data);

	public void onBBSMessageClick(Activity act, Object data);

	public void onBBSPublishMessageClick(Activity act, Object data);

	public void onBBSCommentClick(Activity act, Object data);

	public void onBBSPraiseClick(Activity act, Object data);

	public void onBBSCollectClick(Activity act, Object data);

	public void onMyWealthClick(Activity act, Object data);

	public void onAllOrderClick(Activity act, Object data);

	public void onPointMarketClick(Activity act, Object data);

	public void onJiangClick(Activity act, Object data);

	public void onMyWordsClick(Activity act, Object data);

	public void onSignClick(Activity act, Object data);

	public void onPersonalsettingClick(Activity act, Object data);

	public void onMyCollectClick(Activity act, Object data);

	public void onMyLocationClick(Activity act, Object data);

	public void onCustomClick(Activity act, Object data);

	public void onPayClick(Activity act, Object data);

	public void onSendClick(Activity act, Object data);

	public void onReceiveClick(Activity act, Object data);

	public void onBBSJuBaoClick(Activity act, Object data);

	public void onShopMoreClick(Activity act, Object data);

	public void onChangeForum(Activity act, Object data);

	public void onMessge(Activity act, Object data);
	
	/**
	 * LoginController passes the data argument through unchanged, and neither implementation reads
	 * it.
	 */
	public void goToProduct(Activity act, Object data);

	public void onJuBao(Activity act, Object data);
}
