package com.sina.licaishi.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 界面工具：加载中对话框
 */
public class ViewUtil {

    private static final String PROGRESS_TAG = "progress_bar";

    /**
     * 显示加载中对话框；context不是FragmentActivity或对话框已显示时不做处理
     */
    public static void showProgressBar(Context context, MyDialogFragment fragment) {
        if (fragment == null || fragment.isAdded() || !(context instanceof FragmentActivity)) {
            return;
        }
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), PROGRESS_TAG);
    }

    /**
     * 关闭加载中对话框；未显示时不做处理
     */
    public static void dismissProgressBar(MyDialogFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 只有一个进度条的对话框（横向不定进度条，与base_layout相同）
     */
    public static class MyDialogFragment extends DialogFragment {

        public static MyDialogFragment newInstance() {
            return new MyDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            dialog.setContentView(progressBar);
            return dialog;
        }
    }
}
