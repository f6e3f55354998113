/*
 * A PopupWindow whose getContentView inflates recognize_popupwindow from the application context
 * on every call, returning a new unparented view each time; dismiss only defers to PopupWindow.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;

public class RecognizeView extends PopupWindow {

	public RecognizeView(Context context) {
		super(context);
	}

	public RecognizeView(int w, int h) {
		super(w, h);
	}

	public View getContentView() {
		LayoutInflater inflater = LayoutInflater.from(LCSApp.getInstance());
		View popView = inflater.inflate(R.layout.recognize_popupwindow, null);
		return popView;
	}

	public void dismiss() {
		super.dismiss();
	}
}
