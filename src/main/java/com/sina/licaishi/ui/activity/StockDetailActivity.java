package com.sina.licaishi.ui.activity;

import android.os.Bundle;

/**
 * 股票详情: the quote card page of the "url" extra, in AboutPlanActivity's WebView.
 */
public class StockDetailActivity extends AboutPlanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("股票详情");
	}
}
