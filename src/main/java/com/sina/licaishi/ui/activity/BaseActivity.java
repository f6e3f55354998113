/*
 * Wraps each subclass screen in a shared frame: setContentView nests the subclass layout inside
 * base_activity_layout, sizes an optional banner from hasBanner(), and lets initBannerBar fill it.
 * onCreate must run before setContentView, because it sets the inflater that setContentView uses.
 * One lazily created ProgressDialog serves as a blocking spinner. Four sibling views in the frame
 * (progress, content, reload, empty) are switched so that one of them shows at a time. Launching
 * and finishing activities add slide animations, and two helpers hide or toggle the soft keyboard.
 */
package com.sina.licaishi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.util.BitmapUtils;

public abstract class BaseActivity extends Activity {

    protected LayoutInflater mInflater;

    protected LCSApp mApplication;

    /**
     * Created on the first showProgressDialog call and reused afterwards; it stays null until
     * then, which dismissProgressDialog checks for.
     */
    ProgressDialog mProgressDialog;

    public ImageLoader imageLoader;

    protected RelativeLayout mBannerLayout;

    protected FrameLayout mAllContentLayout;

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

        // setContentView inflates through this field, so a subclass must call super.onCreate
        // before setContentView.
        mInflater = this.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();

        mApplication = LCSApp.getInstance();
    }

    /**
     * Replaces the window content with the base frame and inflates layoutResId into
     * base_content_layout, so the subclass views become children of the container that the
     * loading-state helpers hide and show.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.base_activity_layout);

        mInflater.inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content_layout));
        mBannerLayout = (RelativeLayout) findViewById(R.id.base_banner_layout);
        mAllContentLayout = (FrameLayout) findViewById(R.id.base_all_content_layout_id);

        // Visibility, layout height and the top padding of mAllContentLayout all follow
        // hasBanner(). With a banner, the height and the padding take the same dip2px(this, 50)
        // value; without one, the banner is GONE and both are 0, so the padding always equals the
        // banner height.
        mBannerLayout.setVisibility(hasBanner() == true ? View.VISIBLE : View.GONE);
        mBannerLayout.setBackgroundResource(R.drawable.user_logo_bg);
        mBannerLayout.getLayoutParams().height = hasBanner() == true ? BitmapUtils.dip2px(this, 50) : 0;
        int padding = hasBanner() == true ? BitmapUtils.dip2px(this, 50) : 0;
        mAllContentLayout.setPadding(0, padding, 0, 0);

        // Runs last, after the banner is found and sized, so subclasses can look up and fill views
        // inside base_banner_layout.
        if (hasBanner()) {
            initBannerBar();
        }
    }

    @Override
    public void setTitle(CharSequence title) {

        // Only the banner title text changes and super.setTitle is not called. This must come
        // after setContentView, otherwise base_banner_title_text is not in the window yet and the
        // lookup is null.
        if (hasBanner()) {
            TextView bannerTitle = ((TextView) findViewById(R.id.base_banner_title_text));
            bannerTitle.setText(title);
        }
    }

    /**
     * 子类需要实现该函数去自定义 banner的内容 id -> base_banner_layout (bannerview)
     */
    protected abstract void initBannerBar();

    /**
     * Consulted several times in setContentView and again by setTitle and getBannerHeight, so it
     * should return the same value for the activity's whole life.
     */
    protected abstract boolean hasBanner();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The transition set right after the launch applies to it: the new screen enters right to left
     * while this one uses activity_none_anim.
     */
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

    /**
     * Reverse pair of the launch animations: this screen leaves with activity_out_left_right_anim.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_none_anim, R.anim.activity_out_left_right_anim);
    }

    public int getBannerHeight() {
        if (!hasBanner()) {
            return 0;
        }
        // Before the first layout pass the measured height is 0, so this falls back to the same
        // dip2px(…, 50) value that setContentView assigned. Without a banner it returns 0 before
        // touching mBannerLayout.
        return mBannerLayout.getHeight() == 0 ? BitmapUtils.dip2px(getApplicationContext(), 50) : mBannerLayout.getHeight();
    }

    /**
     * 显示进度弹窗
     */
    public void showProgressDialog() {
        // Keeps one dialog per activity: the first call creates it with a translucent theme, a
        // call while it is showing returns at once, and a call after dismissal reshows the same
        // instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        } else if (mProgressDialog.isShowing()) {
            return;
        }
        try {
            // setContentView follows show() so that progress_bar_layout replaces the content the
            // dialog set up while showing. Any exception from showing is printed and ignored.
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.progress_bar_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度弹窗
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示 容器加载进度条
     */
    public void showContainerLoadProgress() {
        // Each lookup may return null, and nothing changes unless the progress view exists.
        // Example: with all four views present, progress becomes VISIBLE and content, reload and
        // empty become GONE.
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            if (reload != null) {
                reload.setVisibility(View.GONE);
            }
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭 容器加载进度条
     */
    public void dismissContainerLoadProgress() {
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        // This is the inverse switch: content becomes VISIBLE and the other three become GONE,
        // again only when the progress view exists.
        if (progress != null) {
            progress.setVisibility(View.GONE);
            if (content != null) {
                content.setVisibility(View.VISIBLE);
            }
            if (reload != null) {
                reload.setVisibility(View.GONE);
            }
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示 重新加载
     */
    public void showReloadLayout(View.OnClickListener reloadClickListener) {
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        // Acts only if the reload view exists. base_reload_button must exist inside it, and its
        // listener is replaced on each call.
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
     * 显示 没有数据
     */
    public void showEmptyLayout(String errorMsg) {
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
            // listview_empty_text must exist inside the empty view; errorMsg is shown there.
            TextView errorMsgView = (TextView) empty.findViewById(R.id.listview_empty_text);
            errorMsgView.setText(errorMsg);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            if (reload != null) {
                reload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view has focus, and the catch swallows the
            // resulting exception, so the call then does nothing.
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
        // Focus is requested first; toggleSoftInput then switches the keyboard's current state
        // rather than only opening it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
