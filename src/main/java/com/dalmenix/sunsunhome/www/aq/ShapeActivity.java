/*
 * Shows a photo from a file path passed in the intent and shares it to WeChat through the Tencent
 * SDK. onCreate decodes the file once into the shared field bm; two layout areas call sendReq with
 * that bitmap and a different scene value, and both show a toast instead when decoding produced
 * nothing. sendReq posts a webpage message carrying the fixed url and a 150×150 thumbnail of bm,
 * while sendImage and buildTransaction form a separate image-message path.
 */
package com.dalmenix.sunsunhome.www.aq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmenix.base.BaseActivity;
import com.dalmenix.sunsunhome.www.aq.base.MyApplication;
import com.dalmenix.sunsunhome.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class ShapeActivity extends BaseActivity {
	private ImageView imgBitmap;
	String mphoto;
	private IWXAPI api;
	LinearLayout relyout_Shape;
	private ImageView shapeBack;
	/**
	 * Target page of every webpage share built in sendReq.
	 */
	private String url = "http://www.share-site.example/";
	/**
	 * Edge length in pixels of the square thumbnail; the source is stretched to it without keeping
	 * its aspect ratio.
	 */
	int WX_THUMB_SIZE = 150;
	/**
	 * Stays null when the file is missing or cannot be decoded; the click handlers test it before
	 * sharing.
	 */
	Bitmap bm = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		imgBitmap = (ImageView) findViewById(R.id.imgBitmap);
		relyout_Shape = (LinearLayout) findViewById(R.id.relyout_Shape);
		shapeBack = (ImageView) findViewById(R.id.shapeBack);
		shapeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lineTimeLin = (LinearLayout) findViewById(R.id.lineTimeLin);
		// The "mphoto" extra must be present: a null path makes the File constructor throw
		// NullPointerException.
		mphoto = getIntent().getStringExtra("mphoto");
		// Registers with the application's WeChat app id, which sendReq then uses to reach WeChat.
		api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
		File file = new File(mphoto);
		if (file.exists()) {
			bm = BitmapFactory.decodeFile(mphoto);
			System.out.println(">>>>>>>>>>>>>>>>>>" + bm);
			imgBitmap.setImageBitmap(bm);
		}
		lineTimeLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bm != null) {
					// Scene 1 matches the SDK's timeline scene (WXSceneTimeline); the handler
					// below sends 0, the chat-session scene.
					sendReq(MyApplication.context, "示例水族分享", bm, 1);
				} else {
					Toast.makeText(MyApplication.context, "图片不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		relyout_Shape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bm != null) {
					sendReq(MyApplication.context, getString(R.string.app_name) + getString(R.string.share), bm, 0);
				} else {
					Toast.makeText(MyApplication.context, "图片不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	LinearLayout lineTimeLin;


	public void sendReq(Context context,String text, Bitmap bmp,int type) {
		// openWXApp returning false is treated as WeChat not being installed, and nothing is sent.
		if (!api.openWXApp()) {
			Toast.makeText(MyApplication.context, "未安装微信", Toast.LENGTH_SHORT).show();
		}else {
			isWXAppInstalledAndSupported();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.description = text;
			
			// Example: a 1080×1920 photo becomes a 150×150 thumbnail, which keeps the encoded
			// thumbData small.
			Bitmap bitmap = Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
			message.thumbData = Util.bmpToByteArray(bitmap, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current millisecond time makes each request's transaction string differ from the
			// previous call's.
			req.transaction = "" + System.currentTimeMillis();
			req.message = message;
			req.scene = type;
			// The scaled copy is recycled after being encoded, since only the byte array is needed
			// from here on.
			bitmap.recycle();
			api.sendReq(req);
		}
	}
	
	public void sendImage(Context context,String text, Bitmap bmp,int type) {
		// Shares the bundled push drawable rather than the bmp argument; context, text and type
		// are not read here.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.push);
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		//创建缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
		// The full-size source is recycled once the thumbnail has been made from it.
		bitmap.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");  //transaction字段用于唯一标识一个请求
		req.message = msg;

		//调用api接口发送数据到微信
		api.sendReq(req);
	}

	private String buildTransaction(final String type) { 
		// Prefixes the millisecond clock with the type, e.g. "img" followed by the current time; a
		// null type gives the bare time.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	}

	private boolean isWXAppInstalledAndSupported() { 
		// Creates and registers its own IWXAPI instance, separate from the api field, then reports
		// whether WeChat is both installed and supports the SDK API.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(MyApplication.WX_APP_ID);

		return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
	}
	
}
