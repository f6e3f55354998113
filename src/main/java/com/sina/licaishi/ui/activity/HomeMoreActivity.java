/*
 * Hosts either the message list or the hot-view list fragment, chosen by the "flag" extra, and
 * sets the matching action-bar title with up navigation enabled.
 */
package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.fragment.BaseFragment;
import com.sina.licaishi.ui.fragment.HotViewFragment;
import com.sina.licaishi.ui.fragment.MsgListFragment;

public class HomeMoreActivity extends BaseActionBarActivity {

	private ActionBar actionBar;
	private FragmentTransaction ft;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lcs_personal_pkg);
		// flag selects the screen: others gives the message list and hots gives hot views.
		flag = getIntent().getExtras().getString("flag");
		initView();
	}

	private void initView() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		ft = getSupportFragmentManager().beginTransaction();
		BaseFragment base = null;
		if("others".equals(flag)){
			actionBar.setTitle(getString(R.string.msg_title));
			base = new MsgListFragment();
		}else if ("hots".equals(flag)) {
			actionBar.setTitle(getString(R.string.hot_view));
			base = new HotViewFragment();
		}

		// The fragment is added only when the container is empty, so a recreated activity whose
		// fragment was restored does not get a second copy; commit runs either way.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			ft.add(R.id.fragment_container, base);
		}
		ft.commit();
	}

}
