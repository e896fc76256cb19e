/*
 * A share dialog offering three targets: QQ, a WeChat chat, and WeChat Moments. The shared page
 * address is the tag the dialog was shown with, and the title and summary come from its arguments
 * under "title" and "content". onCreateView creates the Tencent and IWXAPI handles, and onClick
 * routes each row to shareToQQ or shareToFriendOrFriends. onActivityResult hands results on to
 * UMShareAPI.
 */
package com.dalmenix.dalnovex.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.support.BaseDialogFragment;
import com.dalmenix.dalnovex.utils.SaveImageUtils;
import com.dalmenix.sunsunhome.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;

@SuppressLint("NewApi")
public class NewsDetailShareFragment extends BaseDialogFragment implements View.OnClickListener {
    private String url;
    
    private IWXAPI api;
    private Bundle bundle;
    private String type;
    private String id;
    private String uid;
    private String content;
    private String password;
    private final String APPID = "YOUR_QQ_APP_ID";
    Tencent mTencent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog's tag doubles as the target URL, so whoever shows this fragment must pass the
        // page address as the tag.
        url = getTag();
        View view = inflater.inflate(R.layout.share_fragment, container);
        RelativeLayout sinaRela = (RelativeLayout) view.findViewById(R.id.sinarela);
        sinaRela.setOnClickListener(this);
        RelativeLayout wxRela = (RelativeLayout) view.findViewById(R.id.werela);
        // The QQ and WeChat handles are built from the application context each time the view is
        // created, and the click handlers use them later.
        mTencent = Tencent.createInstance(APPID,App.ctx);
        wxRela.setOnClickListener(this);
        RelativeLayout wecircleRela = (RelativeLayout) view.findViewById(R.id.wecirclerela);
        wecircleRela.setOnClickListener(this);
        
        api = WXAPIFactory.createWXAPI(App.ctx,App.WX_APP_ID);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        new UMImage(App.ctx, "http://www.umeng.com/images/pic/social/integrated_3.png");

        switch (id) {
            // The row with id sinarela starts the QQ share.
            case R.id.sinarela:
            	shareToQQ();
                break;
            case R.id.werela:

            	  // The value 0 sends to a WeChat chat and 1 to Moments. It is passed unchanged as
            	  // the request's scene.
            	  shareToFriendOrFriends(0);
                break;

            case R.id.wecirclerela:
            	shareToFriendOrFriends(1);
                break;
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ByAlert.alert("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ByAlert.alert("分享失败！");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ByAlert.alert("已取消分享！");
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to UMShareAPI after the default handling.
        UMShareAPI.get(App.ctx).onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * QQ分享
     */
    private void shareToQQ() {
    	// If saving the logo throws, the stack trace is printed and the share still goes ahead
    	// with iconUrl left at its initial value.
    	String iconUrl = "";
        Bitmap bitmap = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.dalnovex_img);
        try {
            // The app logo drawable is written out as "logo.jpg", and the value returned by
            // SaveImageUtils.saveBitmap is sent to QQ as imageUrl.
            iconUrl = SaveImageUtils.saveBitmap(bitmap, "logo.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    	
    	// Arguments must have been set before showing, because the bundle is read without a null
    	// check. Its "title" and "content" become the QQ title and summary.
    	bundle = getArguments();
    	Bundle params = new Bundle();
    	// 设置分享的标题
    	params.putInt("req_type", 1);
    	params.putString("title", bundle.getString("title"));
    	// 设置分享的内容
    	params.putString("summary", bundle.getString("content"));
    	// 点击分享消息后会显示的概述性网页（内容为跳转的目标网页）
    	params.putString("targetUrl", url);
    	// 显示在分享消息框里的icon图片的地址
    	params.putString("imageUrl",  iconUrl);
    	// 应用名
    	params.putString("appName", getString(R.string.app_name));

    	// All three callbacks are empty, so the user gets no message on QQ success, failure or
    	// cancel.
    	mTencent.shareToQQ(getActivity(), params, new IUiListener() {

    		@Override
    		public void onError(UiError arg0) {
    		}

    		@Override
    		public void onComplete(Object arg0) {
    		}

    		@Override
    		public void onCancel() {
    		}
    	});

    }

    /**
     * 微信朋友圈
     * 
     * @param type =0分享到微信，=1分享到朋友圈
     */
    public void shareToFriendOrFriends(int type) {
    	// The arguments must be present here too. The same "title" and "content" fill the WeChat
    	// message, and the tag URL is the web page it links to.
    	bundle =  getArguments();
    	WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 设置分享的文本信息
        msg.title = bundle.getString("title");
        msg.description = bundle.getString("content");
        // 获取本地image设置显示图片
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.dalnovex_img);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = type;
        // Every WeChat request from this dialog carries the same fixed transaction string.
        req.transaction = "sessionwebpage";
        api.sendReq(req);
    }
}
