/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled. The back button
 * finishes the activity and does not step back through the WebView's history.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garneren.R;
import com.garneren.ui.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：广告网页，extra "url"
 */
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webveiw);
		findViewById(R.id.back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient());
		// The URL is read from the extras bundle at creation and loaded once.
		mWebView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
