/*
 * Serves as the base for toolbar screens: onCreate records the screen size and an inflater, the
 * home action hides the keyboard and closes the screen, and launches and finishes add slide
 * animations. A single MyDialogFragment kept in newFragment acts as the loading overlay.
 * showProgressBar adds it under the tag "progressbar" and unpauses its GiftView, and
 * dismissProgressBar removes it and pauses that view. showReloadLayout switches the reload,
 * content, progress and empty views, which the subclass's own layout has to supply.
 */
package com.sina.licaishi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.licaishi.R;
import com.sina.licaishi.ui.view.GiftView;

public abstract class BaseDrawActionBarActivity extends ActionBarActivity {

    public Toolbar toolbar;

    protected LayoutInflater mInflater;

    public int screenWidth;
    public int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得像素
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）

        mInflater = this.getLayoutInflater();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;
        // The home item hides the keyboard before finish(), while a focused view still exists, and
        // reports the event as handled; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            hiddenKeyboard();
            finish();
            isSelected = true;
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_in_right_left_anim, R.anim.activity_none_anim);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_none_anim, R.anim.activity_out_left_right_anim);
    }

    /**
     * 显示 重新加载
     */
    public void showReloadLayout(View.OnClickListener reloadClickListener) {
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        // These views come from the subclass layout; with no reload view the call does nothing,
        // and base_reload_button must exist inside it.
        if (reload != null) {
            reload.setVisibility(View.VISIBLE);
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
            View reloadButton = reload.findViewById(R.id.base_reload_button);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Created once by showProgressBar and kept afterwards, so every show and dismiss acts on the
     * same fragment.
     */
    private MyDialogFragment newFragment;

    /**
     * Static nested class with a no-argument constructor, as the fragment manager needs to
     * recreate it; its view inflates progress_bar_layout and gives gf_progress to the GiftView.
     */
    public static class MyDialogFragment extends DialogFragment {

        private GiftView giftView;

        static MyDialogFragment newInstance() {
            MyDialogFragment f = new MyDialogFragment();

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.progress_bar_layout, container, false);
            giftView = (GiftView) v.findViewById(R.id.gf_progressbar);
            giftView.setMovieResource(R.drawable.gf_progress);
            return v;
        }

        /**
         * Null until onCreateView has run, which happens when the show transaction executes, not
         * when show() is called.
         */
        public GiftView getGiftView() {
            return giftView;
        }
    }

    public void showProgressBar() {
        if (newFragment == null) {
            newFragment = MyDialogFragment.newInstance();
        }
        newFragment.setStyle(android.R.style.Theme_Translucent_NoTitleBar,
                android.R.style.Theme_Translucent_NoTitleBar);
        // Flushing pending transactions first makes isAdded() reflect an earlier show() that has
        // not executed yet, so two quick calls do not add the fragment twice.
        getSupportFragmentManager().executePendingTransactions();
        if (!newFragment.isAdded()) {
            newFragment.show(getSupportFragmentManager(), "progressbar");
        }

        // On the first call the show transaction is still pending, so getGiftView() is null and
        // the unpause is skipped; on later calls a paused view is unpaused.
        GiftView giftView = newFragment.getGiftView();
        if (giftView != null && giftView.isPaused()) {
            giftView.setPaused(false);
        }
    }

    /**
     * 取消进度条
     */
    public void dismissProgressBar() {
        // Exceptions from dismiss, such as one raised after the activity state is saved, are
        // printed and ignored; the GiftView is paused after dismissing.
        if (newFragment != null && !newFragment.isHidden()) {
            try {
                newFragment.dismiss();

                GiftView giftView = newFragment.getGiftView();
                if (giftView != null && !giftView.isPaused()) {
                    giftView.setPaused(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus() is null and the exception is swallowed, so
            // nothing happens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput(final EditText editText) {
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state instead of only opening it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
