package com.dalmenix.sunsunhome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalmenix.dalnovex.application.App;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the app here (<package>.wxapi.WXEntryActivity). A granted sign-in hands its auth
 * code to LoginActivity with the local "AQLoginAQLogin" broadcast (extra "weixinlofin"); then this screen
 * closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.ctx.getWxapi().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent("AQLoginAQLogin");
			intent.putExtra("weixinlofin", ((SendAuth.Resp) resp).code);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
}
