package com.sina.licaishi.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.util.AppEnvironment;

/**
 * 关于: the app's icon, name and installed version.
 */
public class AboutLcsActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_lcs);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("关于");

		TextView tv_version = (TextView) findViewById(R.id.tv_about_version);
		tv_version.setText(getString(R.string.version, AppEnvironment.getAppVersion(this)));
	}
}
