package com.sina.licaishi.ui.activity;

import android.os.Bundle;

/**
 * A broker page (e.g. a trade record) from the "url" extra, in AboutPlanActivity's WebView, under
 * the "title" extra.
 */
public class MyaccountWebViewActivity extends AboutPlanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
	}
}
