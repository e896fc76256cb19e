/*
 * Shows a web page passed in by intent and lets the user save images from it. onCreate reads the
 * title, url and img extras, applies settings in initData, then initListener adds a long-press
 * handler and loads the url. Long-pressing an image opens a three-item dialog: item 0 downloads
 * the image through DownPicUtil, whose callback posts the saved path to handler, which stores it
 * in picFile, inserts it into the media store and asks the media scanner to index it. Item 1 opens
 * the last saved picFile in ImageShower, and item 2 closes the dialog.
 */
package com.dalmenix.dalnovex.product.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.luntan.web.CustomDialog;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.web.ui.ImageShower;
import com.dalmenix.sunsunhome.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import butterknife.Bind;

public class ProcdeuWebView extends BaseActivity {
	@Bind(R.id.relative_back)RelativeLayout backrela;
	@Bind(R.id.webview)WebView webView;
	@Bind(R.id.btn_close)Button back;
	@Bind(R.id.tv_txt)TextView title;

	ArrayList<String> fileList = new ArrayList<String>();
	String id;
	String picFile;
	private CustomDialog mCustomDialog;
	private ArrayAdapter<String> adapter;
	Context context;
	String imgUrl;
	private String url;
	WebView.HitTestResult hitTestResult ;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Assigns webView straight from the inflated layout; the settings and listener set up
		// below act on this instance.
		webView = (WebView) findViewById(R.id.webview);
		title.setText(getIntent().getStringExtra("title"));
		id = getIntent().getStringExtra("");
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		url = getIntent().getStringExtra("url");
		System.out.println("" + url);
		imgUrl = getIntent().getStringExtra("img");
		setStatusBarColor(R.color.home_blue);
		context = this;
		// initData runs first so that JavaScript, viewport and zoom settings are in place before
		// initListener calls loadUrl.
		initData();
		initListener();
		backrela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListener() {
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Kept in a field because the dialog's first item reads its extra, the image
				// address, after the long press has ended.
				hitTestResult = webView
						.getHitTestResult();
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {	
					showDialog();
				}
				// Returning true consumes every long press, so the WebView's own long-press
				// handling does not run, even when no dialog is shown.
				return true;
			}

		});

		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; only when there is no earlier page does
		// the activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if (webView != null) {
				webView.goBack();// 返回上一页面
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showDialog() {
		// A new adapter and dialog are built on each long press; the order of the three entries
		// must match positions 0, 1 and 2 in the click switch below.
		adapter = new ArrayAdapter<String>(ProcdeuWebView.this,
				R.layout.item_dialog);
		adapter.add("");
		adapter.add("");
		adapter.add("");
		mCustomDialog = new CustomDialog(ProcdeuWebView.this,
				R.layout.custom_dialog) {
			@Override
			public void initViews() {
				ListView mListView = (ListView) findViewById(R.id.lv_dialog);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								switch (position) {
									case 0:
										String url = hitTestResult.getExtra();
										DownPicUtil.downPic(url,
												new DownPicUtil.DownFinishListener() {
													@Override
													public void getDownPath(String path) {					
														Toast.makeText(context,
																"",
																Toast.LENGTH_LONG)
																.show();
														// Hands the path to handler, which was created when
														// the activity was constructed, so picFile and the
														// gallery update are done on that thread.
														Message msg = Message.obtain();
														msg.obj = path;
														handler.sendMessage(msg);
														
													}
												});
										// Closes the dialog right after starting the download,
										// without waiting for it to finish.
										closeDialog();
										break;
									case 1:
										// picFile is set only by handler, so this branch is taken
										// until a download has completed in this activity.
										if (picFile == null) {
											Toast.makeText(context, "还未保存有图片",
													Toast.LENGTH_LONG).show();
										} else {
											Intent intent = new Intent(
													ProcdeuWebView.this,
													ImageShower.class);
											intent.putExtra("urlimg", picFile);
											System.out.println("" + picFile);
											ProcdeuWebView.this
													.startActivity(intent);
											// Each view adds the path again, so fileList can hold
											// the same path several times.
											fileList.add(picFile);
										}

										break;
									case 2:
										closeDialog();
										break;
								}
							}
						});
			}
		};
		mCustomDialog.show();
	}
	Handler handler = new Handler(){

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			picFile = (String)msg.obj;			
			// Uses the text after the last slash as the image title, e.g. /sdcard/pics/a.jpg gives
			// a.jpg; a path with no slash is used whole.
			String[] split = picFile.split("/");
			String picName = split[split.length-1];		
			try {
				// A missing file throws FileNotFoundException, which is only printed; the scan
				// broadcast and success toast still follow.
				MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), 
						picFile,picName,null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			//更新图库
			getApplicationContext()
			.sendBroadcast(
					new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://"
									+ picFile)));
			Toast.makeText(context, "图片保存图库成功"+picFile,
			Toast.LENGTH_LONG).show();
		}
		
	};
	/**
	 * 初始化配置
	 */
	private void initData() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport plus overview mode lays the page out at its declared width and zooms out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setDisplayZoomControls(false);// 不显示控制放大缩小的按钮
	}
}
