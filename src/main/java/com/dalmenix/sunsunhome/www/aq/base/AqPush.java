/*
 * Starts the push SDK's PushManager for the application and keeps this client's id with a "home:"
 * prefix for use elsewhere.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class AqPush {
    public Context mContext;
    public String mClientID;
    public AqPush(Context context) {
        mContext = context;
        PushManager.getInstance().initialize(mContext.getApplicationContext());
        PushManager.getInstance().turnOnPush(context);
        // If the SDK has no id yet, string concatenation yields "home:null".
        mClientID = "home:"+PushManager.getInstance().getClientid(context);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + mClientID);
    }

    public String getClientID() {
        return mClientID;
    }
}
