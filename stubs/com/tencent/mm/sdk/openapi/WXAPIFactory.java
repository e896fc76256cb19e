// Stand-in of the WeChat SDK's WXAPIFactory, acting as WeChat installed on the phone: requests succeed, and a sign-in request is answered to the app's <package>.wxapi.WXEntryActivity with an auth code made for that request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final int COMMAND_SENDAUTH = 1;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean openWXApp() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.errCode = BaseResp.ErrCode.ERR_OK;
					resp.transaction = req.transaction;
					resp.state = ((SendAuth.Req) req).state;
					// A new code per request that carries this install's WeChat account, as the server trades it.
					SharedPreferences sp = context.getSharedPreferences("wechat", Context.MODE_PRIVATE);
					if (!sp.contains("account")) sp.edit().putString("account", UUID.randomUUID().toString().replace("-", "")).apply();
					resp.code = sp.getString("account", "") + "_" + UUID.randomUUID().toString().replace("-", "");
					Bundle b = new Bundle();
					resp.toBundle(b);
					b.putInt(COMMAND_TYPE, COMMAND_SENDAUTH);
					String pkg = context.getPackageName();
					context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
							.putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND_TYPE, 0) != COMMAND_SENDAUTH) return false;
				handler.onResp(new SendAuth.Resp(intent.getExtras()));
				return true;
			}
		};
	}
}
