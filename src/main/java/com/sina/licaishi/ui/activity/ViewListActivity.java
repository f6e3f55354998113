/*
 * Shows a banner titled with the view-list string and registers itself for the banner's left icon,
 * whose click handler does nothing.
 */
package com.sina.licaishi.ui.activity;

import android.view.View;

import com.sina.licaishi.R;

/**
 * 历史观点
 */
public class ViewListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected boolean hasBanner() {
		return true;
	}

	@Override
	protected void initBannerBar() {
		setTitle(this.getResources().getString(R.string.lcs_view_list));
		findViewById(R.id.base_banner_iv_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
}
