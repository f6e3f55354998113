/*
 * Shows a web page whose address comes from the "url" intent extra, with JavaScript and plugins
 * on. A progress bar is shown before loading starts and the Chrome client dismisses it once
 * progress reports 100. The navigation client only delegates to the default behaviour.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.licaishi.R;

public class AboutPlanActivity extends BaseActionBarActivity {

	private WebView webView;

	private ActionBar actionBar;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Shown before the WebView exists; only SinaWebChromeClient reaching 100 hides it again.
		showProgressBar();
		webView = (WebView) findViewById(R.id.pay_webview);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(new SinaWebChromeClient());
		webView.setWebViewClient(new SinaWebViewClient());
		// A missing extra yields null, which is passed straight to loadUrl.
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	class SinaWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	class SinaWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is reported repeatedly during a load; only the final value 100 dismisses
			// the bar, and dismissing may happen more than once across page loads.
			if(newProgress==100){
				dismissProgressBar();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
