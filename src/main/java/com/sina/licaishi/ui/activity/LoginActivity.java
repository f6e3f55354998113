package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sina.licaishi.Constants;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.util.ToastUtil;
import com.sina.licaishi.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;

/**
 * 登录页: signs in with Weibo, keeps the token, reads the user and opens the main screen.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * 微博授权登录
	 */
	private void login() {
		WeiboAuth weiboAuth = new WeiboAuth(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		Oauth2AccessToken accessToken = weiboAuth.authorize();
		if (accessToken != null && accessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, accessToken);
			getUserInfo();
		} else {
			ToastUtil.showMessage(this, "登录失败");
		}
	}

	/**
	 * Like the welcome screen's auto-login, the main screen opens whether or not the user info
	 * arrives.
	 */
	private void getUserInfo() {
		showProgressDialog();
		UserApi.getUserInfo(this, new LCSUiListener() {
			@Override
			public void onSuccess(Object success) {
				dismissProgressDialog();
				turn2MainActionBarActivity();
			}

			@Override
			public void onFailure(int code, String msg) {
				dismissProgressDialog();
				turn2MainActionBarActivity();
			}
		});
	}

	private void turn2MainActionBarActivity() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActionBarActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean hasBanner() {
		return false;
	}

	@Override
	protected void initBannerBar() {

	}
}
