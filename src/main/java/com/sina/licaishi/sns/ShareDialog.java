/*
 * Lazily created singleton that shows a share sheet at the bottom of an activity's screen. All
 * four buttons send clicks to this object, and onClick acts only on cancel, which dismisses the
 * dialog.
 */
package com.sina.licaishi.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.sina.licaishi.R;

public class ShareDialog implements OnClickListener {

	private Dialog dialog;
	private static ShareDialog shareDialog;
	

	public static ShareDialog getInstance() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog();
			initConfig();
		}
		return shareDialog;
	}

	private static void initConfig() {

	}

	/**
	 * The dialog needs the window of the activity that shows it.
	 */
	@SuppressLint("InflateParams")
	public void showDialog(Activity activity) {
		// Each call builds a new dialog and overwrites the field; a dialog already shown is not
		// dismissed here.
		dialog = new AlertDialog.Builder(activity).create();
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_share, null);
		dialog.show();
		// The window is set up after show(), so the inflated layout replaces the content the
		// AlertDialog installs when shown.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_style);
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		ImageView iv_weibo = (ImageView) view.findViewById(R.id.iv_weibo);
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
		ImageView iv_wechat_user = (ImageView) view
				.findViewById(R.id.iv_wechat_user);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_cancel.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechat_user.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Only the cancel id is handled; clicks on the three share icons do nothing here.
		switch(v.getId()){
		
		case R.id.btn_cancel://最后一个 取消
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// Clearing the field makes a repeated cancel click skip dismiss.
				dialog = null;
			}
			break;
		}
	}

}
