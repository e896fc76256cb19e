/*
 * Handler bound to a chosen looper that shows one fixed toast per message, so other threads can
 * raise it by posting.
 */
package com.dalmenix.dalnovex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;

final class DebugToastHandler extends Handler {
    final Object obj;
    final int time;
    DebugToastHandler(Looper looper, Object obj, int time){
        super(looper);
        this.obj = obj;
        this.time = time;
    }

    @Override
    public void handleMessage(Message message) {
        String msg;
        // A null object is shown as the text "null"; message contents are ignored.
        if (obj == null) {
            msg = "null";
        } else {
            msg = obj.toString();
        }
        Toast.makeText(App.ctx, msg, time).show();
    }
}
