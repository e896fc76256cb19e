// Stand-in of the WeChat SDK's BaseResp: WeChat's answer to a request, handed to the app's WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public static class ErrCode {
		public static final int ERR_OK = 0;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public void toBundle(Bundle b) {
		b.putInt("_wxapi_baseresp_errcode", errCode);
		b.putString("_wxapi_baseresp_errstr", errStr);
		b.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("_wxapi_baseresp_errcode");
		errStr = b.getString("_wxapi_baseresp_errstr");
		transaction = b.getString("_wxapi_baseresp_transaction");
	}
}
