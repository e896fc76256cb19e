/*
 * Shows a WebView page under a title. setContentView in the base class fills the view fields by
 * name and registers this activity as click listener on each of them, but only a click on
 * close_icon is acted on.
 */
package com.dalmenix.dalnovex.web.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.sunsunhome.R;

/**
 * Shows the web page of the extra "url" under the extra "title".
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	ImageView close_icon;
	protected TextView add_shap_title_tv;
	protected WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		setStatusBarColor(R.color.home_blue);
		// The view fields are null until setContentView has run, so this step must stay after it.
		add_shap_title_tv.setText(getIntent().getStringExtra("title"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		// Without a "url" extra nothing is loaded and the page stays blank.
		if (getIntent().getStringExtra("url") != null) {
			webview.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_icon) {
			finish();
		}
	}
}
