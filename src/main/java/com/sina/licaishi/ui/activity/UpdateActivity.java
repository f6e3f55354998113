/*
 * Shows a new-version dialog over this activity, built from the VersionModel passed in the intent
 * extra "version", then downloads the package from its URL. onCreate creates and shows the dialog
 * before initView fills it. The is_mustup value chooses the layout, whether back is blocked and
 * which download path onClick takes. An optional update (0) hands the download to
 * APKDownloadInstaller and closes at once. Any other value keeps the dialog open and shows percent
 * progress from APKDownloadHandler until the download completes.
 */
package com.sina.licaishi.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.framework.util.APKDownloadHandler;
import com.android.framework.util.APKDownloadInstaller;
import com.sina.licaishi.R;
import com.sina.licaishi.model.VersionModel;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.licaishi.util.ToastUtil;

/**
 * 新版本更新页面
 */
public class UpdateActivity extends Activity implements View.OnClickListener {
	//版本model
	private VersionModel version;
	private View view;
	/**
	 * Created in onCreate; initView, onClick and the download callbacks all configure or dismiss
	 * this same instance.
	 */
	private Dialog dialog;
	//进度
	private TextView tv_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity);
		// initView uses this without a null check, so the extra must be present when the activity
		// starts.
		version = (VersionModel) getIntent().getSerializableExtra("version");
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Only the optional layout has a cancel button, so its listener is wired only here; the
		// forced layout offers OK alone.
		if (version.getIs_mustup() == 0) {
			view = LayoutInflater.from(this).inflate(R.layout.dialog_update,
					null);
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.dialog_update_must, null);
		}
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_description = (TextView) view.findViewById(R.id.tv_desc);
		TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// Carriage-return pairs are replaced before lone newlines; the other order would leave a
		// stray \r in front of each <br>.
		tv_description.setText(Html.fromHtml(version.getSummary().replaceAll(
				"\r\n", "<br>").replaceAll("\n", "<br>")));
		tv_size.setText(getString(R.string.update_size, version.getSize()));
		tv_version.setText(getString(R.string.update_version,
				version.getVersion()));
		String update_time = version.getU_time();
		// Keeps only the first ten characters of a longer time string; null, empty or short values
		// pass through unchanged.
		if (!TextUtils.isEmpty(update_time) && update_time.length() > 10) {
			update_time = update_time.substring(0, 10);
		}
		tv_time.setText(getString(R.string.update_time, update_time));
		// 强制更新时屏蔽对话框的返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes back in the dialog only for a forced update (1); other
				// keys and optional updates fall through to default handling.
				return version.getIs_mustup() == 1 && keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same rule to the activity itself, so back is swallowed in a forced update
		// whether or not the dialog has focus.
		if (keyCode == KeyEvent.KEYCODE_BACK && version.getIs_mustup() == 1) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在通知栏显示下载进度
	 */
	private void downLoadApkWithNotification() {
		APKDownloadInstaller apkDownloadInstaller = new APKDownloadInstaller(
				this);
		// The installer takes over the download, so the dialog and activity close right away
		// without waiting for it.
		apkDownloadInstaller.downNewFile(UpdateActivity.class.getName(),
				AppEnvironment.getAppName(this), version.getUrl());
		dialog.dismiss();
		finish();
	}

	/**
	 * 在对话框里显示下载进度
	 */
	private void downLoadApkWithProgress() {
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		APKDownloadHandler apkDownloadHandler = new APKDownloadHandler(this);
		apkDownloadHandler
				.setApkDownloadListener(new APKDownloadHandler.ApkDownloadListener() {

					@Override
					public void onProgress(int progress) {
						tv_progress.setText("正在下载：" + progress + "%");
					}

					@Override
					public void onFailed() {
						// Failure only shows a toast; the dialog stays up, so the user can tap OK
						// again.
						ToastUtil.showMessage(UpdateActivity.this, "下载失败，请重试！");

					}

					@Override
					public void onComplete() {
						dialog.dismiss();
						finish();
					}
				});
		apkDownloadHandler.downNewFile(UpdateActivity.class.getName(),
				AppEnvironment.getAppName(this), version.getUrl());
		tv_progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			finish();
			break;
		case R.id.btn_ok:
			// 0 selects the background download; every other value stays in the dialog and shows
			// progress.
			if (version.getIs_mustup() == 0) {
				downLoadApkWithNotification();
			} else {
				downLoadApkWithProgress();
			}
			break;
		}
	}
}
