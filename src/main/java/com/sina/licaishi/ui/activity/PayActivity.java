/*
 * Runs a payment page in a WebView for the QuestionModel passed in the intent. It first fetches
 * login cookies, writes them into the WebView cookie store for the pay URL, and then loads that
 * URL. When the page navigates to the callback URL, the activity either finishes with a result
 * code for its caller, or downloads the question page and shows its body inside a local asset
 * template. The flags isFromAskDetail and FromPkgPay, read once in initView, decide which of these
 * three endings applies.
 */
package com.sina.licaishi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.CookieModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PayActivity extends BaseActionBarActivity {
	private WebView webView;
	private ActionBar actionBar;
	private String url;
	/**
	 * When this is set and isFromAskDetail is false, reaching the callback URL ends the activity
	 * with result 2.
	 */
	private boolean FromPkgPay;

	/**
	 * URL prefix that SinaWebViewClient treats as the end of the payment.
	 */
	private String callback_url = "http://advisor.example/web/weiboPayResult";

	private QuestionModel questionModel;
	private boolean isFromAskDetail = false;
	/**
	 * Base URL for the templated page, so its relative links resolve against the app's www assets.
	 */
	private String base_url = "file:///android_asset/www/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) this.findViewById(R.id.pay_webview);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setAllowFileAccess(false);
		webView.setWebChromeClient(new SinaWebChromeClient());
		webView.setWebViewClient(new SinaWebViewClient());
		Intent intent = getIntent();
		questionModel = (QuestionModel) intent.getSerializableExtra("questionModel");
		isFromAskDetail = intent.getBooleanExtra("isFromAskDetail", false);
		FromPkgPay = intent.getBooleanExtra("FromPkgPay", false);
		// questionModel must be present; a missing extra throws NullPointerException here.
		url = questionModel.getPay_url();
		actionBar.setTitle("支付界面");
		loadData();
	}
	
	/**
	 * Reads assets/www/ plus the given name as UTF-8 and returns it with each line ending in a
	 * newline. An IOException is printed, and whatever was read so far is returned.
	 */
	private  String  getTemplate(String asset_file_name) {
		String res = "";
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		AssetManager am = getAssets();
		try {
			br = new BufferedReader(new InputStreamReader(am.open("www/"+asset_file_name),"utf-8"));
			String temp;
			while((temp=br.readLine())!=null)
				sb.append(temp).append("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(br!=null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		res = sb.toString();
		return res;
	}
	
	/**
	 * Runs after a payment that came from neither ask detail nor package pay: it downloads the
	 * question page for questionModel's q_id and renders it in the WebView.
	 */
	private void RenderAskDetail() {

		actionBar.setTitle("问题详情页");
		ToastUtil.showMessage(this, "支付成功");
		showProgressBar();
		String url = "http://advisor.example/wap/askInfo?q_id="+questionModel.getQ_id();
		LCSApi.downloadUrl(this, url, new LCSUiListener() {
			
			@Override
			public void onSuccess(Object obj) {
				try {
					// insert the downloaded page body into the local template
					String temp = getTemplate("askDetail.html");
					String body = (String)obj;
					int pos1 = body.indexOf("<body>");
					int pos2 = body.indexOf("</body>");
					// The body is trimmed only when both tags are present and in order, and 6 is
					// the length of "<body>". For "<body>hi</body>", pos1 is 0 and pos2 is 8, so
					// the result is "hi"; otherwise the whole download is inserted.
					if(pos1>=0&&pos2>=pos1+6){
						body = body.substring(pos1+6,pos2);
					}
					// String.replace substitutes every empty div pair in the template with the
					// body.
					temp = temp.replace("<div></div>", body);
					webView.loadDataWithBaseURL(base_url, temp, "text/html", "UTF-8", "");
				} catch (Exception e) {
				}
				// Any exception above, such as ClassCastException for a non-String result, is
				// dropped, so the bar is still dismissed here.
				dismissProgressBar();
			}
			
			@Override
			public void onFailure(int errcode, String msg) {
				dismissProgressBar();
			}
		});
	}
	/**
	 * Counts consecutive cookie failures in loadData and is reset to 0 whenever the pay URL is
	 * finally loaded.
	 */
	private int cookie_count;

	private void loadData() {
		showProgressBar();
		CommenApi.getCookie(this, new LCSUiListener() {

			@Override
			public void onSuccess(Object obj) {
				CookieModel cookieModel = null;
				cookieModel = (CookieModel) obj;
				synCookies(PayActivity.this, cookieModel);
				webView.loadUrl(url);
				cookie_count = 0;
			}

			@Override
			public void onFailure(int errcode, String msg) {
				// Failures at counts 0, 1 and 2 each retry, so up to three retries follow the
				// first call, and the fourth failure loads the pay URL without cookies.
				if (cookie_count <= 2) {
					cookie_count++;
					loadData();
				} else {
					cookie_count = 0;
					webView.loadUrl(url);
				}
			}
		});
	}

	/**
	 * Writes SUE and SUP from the model as cookies for the current pay URL, with the domain and
	 * path given in each cookie string, then flushes them with CookieSyncManager. url must already
	 * be set when this runs.
	 */
	public void synCookies(Context context, CookieModel model) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// 在此client中开启,这样在这个webView中就可以接收Cookie,否则网页接收不到cookie两个参数.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "SUE=" + model.getSUE()
				+ ";path=/;domain=.weibo.com;Httponly");
		cookieManager.setCookie(url,
				"SUP=" + model.getSUP() + ";path=/;domain=.weibo.com");
		CookieSyncManager.getInstance().sync();
	}

	class SinaWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress 100 means the page finished loading, which hides the bar shown by loadData
			// or RenderAskDetail.
			if (newProgress == 100) {
				dismissProgressBar();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class SinaWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// payment finished: return to the caller or show the question detail
			if (url != null && url.startsWith(callback_url)) {
				// Result 4 goes back to PayTipActivity, which copies it to its own caller.
				if (isFromAskDetail) {
					setResult(4, new Intent());
					finish();
				} else {
					if (FromPkgPay) {
						setResult(2, new Intent());
						finish();
					} else {
						RenderAskDetail();
					}
				}
				// Returning false lets the WebView go on loading the callback URL itself.
				return false;
			} else
				return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
