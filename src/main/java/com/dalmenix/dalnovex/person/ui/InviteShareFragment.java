/*
 * Dialog that shares a link to a WeChat chat, WeChat Moments or QQ. The link is the fragment's
 * tag, so it must be shown with the URL as the tag string. onCreateView wires the three rows as
 * click targets and creates the QQ client and the WeChat API object; onClick builds a webpage
 * message with a fixed title and the logo as thumbnail, or hands off to shareToQQ. QQ outcomes are
 * reported as toasts, and activity results are passed on to UMShareAPI.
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
import android.widget.Toast;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.support.BaseDialogFragment;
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

@SuppressLint("NewApi")
public class InviteShareFragment extends BaseDialogFragment implements View.OnClickListener {

	private String url;

	public InviteShareFragment() {
		super();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null tag gives a null target URL in every share.
		url = getTag();
		View view = inflater.inflate(R.layout.share_fragment, container);
		RelativeLayout sinaRela = (RelativeLayout) view.findViewById(R.id.sinarela);
		sinaRela.setOnClickListener(this);
		// mTencent is created here and must exist before a click reaches shareToQQ.
		mTencent = Tencent.createInstance(APPID, getActivity());
		mTencent.startAppbar(getActivity(), "siteIndex");

		RelativeLayout wxRela = (RelativeLayout) view.findViewById(R.id.werela);
		wxRela.setOnClickListener(this);
		RelativeLayout wecircleRela = (RelativeLayout) view.findViewById(R.id.wecirclerela);

		wecircleRela.setOnClickListener(this);
		// The WeChat API object is created here, so onClick relies on onCreateView having run
		// first.
		api = WXAPIFactory.createWXAPI(App.ctx, APP_ID);

		return view;
	}

	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private String type, id, password, uid;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		UMImage image = new UMImage(App.ctx, "http://www.umeng.com/images/pic/social/integrated_3.png");// 网络图片
		switch (id) {
		case R.id.werela:
			WXWebpageObject webpage0 = new WXWebpageObject();
			webpage0.webpageUrl = url;
			WXMediaMessage msg0 = new WXMediaMessage(webpage0);
			msg0.title = "森森休闲";
			// The logo thumbnail is decoded again on each click.
			Bitmap thumb0 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
			msg0.setThumbImage(thumb0);
			SendMessageToWX.Req req0 = new SendMessageToWX.Req();
			req0.message = msg0;
			// WXSceneSession sends to a single chat; the Moments branch below uses
			// WXSceneTimeline, and each branch tags its request with its own transaction string.
			req0.scene = SendMessageToWX.Req.WXSceneSession;
			req0.transaction = "sessionwebpage";
			api.sendReq(req0);
			break;
		case R.id.wecirclerela:
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "森森休闲";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			req.transaction = "webpage";
			api.sendReq(req);

			break;
		case R.id.sinarela:
			shareToQQ();

			break;

		default:
			break;
		}
	}

	final String APPID = "YOUR_QQ_APP_ID";

	Tencent mTencent;

	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "森森休闲");//分享的标题
		params.putString("summary", "邀请有好礼");//分享的消息摘要
		params.putString("targetUrl", url);//这条分享消息被好友点击后的跳转URL。
		params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");//分享的图片URL
		params.putString("appName", "森森休闲");
		// Each outcome shows a toast through getActivity, so the callback needs the fragment still
		// attached to its activity.
		mTencent.shareToQQ(getActivity(), params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				Toast.makeText(getActivity(), "分享失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(getActivity(), "分享完成", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the default handling, results are passed to UMShareAPI so the Umeng SDK can finish
		// its own callback flow.
		UMShareAPI.get(App.ctx).onActivityResult(requestCode, resultCode, data);

	}

}
