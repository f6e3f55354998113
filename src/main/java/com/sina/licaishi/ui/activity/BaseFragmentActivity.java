/*
 * Gives fragment-hosting screens a common frame: onCreate prepares the inflater, image loader,
 * application and screen size. setContentView must come after it, and it nests the subclass layout
 * in base_activity_layout under an optional banner decided by hasBanner(). Progress can show in
 * two ways: as one reused ProgressDialog, or by swapping four sibling state views (progress,
 * content, reload, empty) so that one of them is visible. Launches and finish() add slide
 * animations, and keyboard helpers hide or toggle the soft input.
 */
package com.sina.licaishi.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected LayoutInflater mInflater;

    protected LCSApp mApplication;

    /**
     * Lazily created by showProgressDialog and reused; it stays null if the dialog is never shown.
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

        mInflater = this.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();

        mApplication = LCSApp.getInstance();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.base_activity_layout);

        // The subclass layout becomes a child of base_content_layout, which is also the view the
        // state helpers hide and show.
        mInflater.inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content_layout));
        mBannerLayout = (RelativeLayout) findViewById(R.id.base_banner_layout);
        mAllContentLayout = (FrameLayout) findViewById(R.id.base_all_content_layout_id);

        // Visibility, height and top padding all depend on hasBanner(). With a banner, the height
        // and padding share one dip2px(this, 50) value; without one, the banner is GONE and both
        // are 0.
        mBannerLayout.setVisibility(hasBanner() == true ? View.VISIBLE : View.GONE);
        mBannerLayout.setBackgroundResource(R.drawable.user_logo_bg);
        mBannerLayout.getLayoutParams().height = hasBanner() == true ? BitmapUtils.dip2px(this, 50) : 0;
        int padding = hasBanner() == true ? BitmapUtils.dip2px(this, 50) : 0;
        mAllContentLayout.setPadding(0, padding, 0, 0);

        // Called only after the banner is sized, so the subclass can populate base_banner_layout.
        if (hasBanner()) {
            initBannerBar();
        }
    }

    @Override
    public void setTitle(CharSequence title) {

        // Needs setContentView first so that base_banner_title_text exists. Without a banner the
        // title is dropped, since super.setTitle is never called.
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
     * Read repeatedly by setContentView and setTitle, so it must not change between calls.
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

    @Override
    public void startActivity(Intent intent) {
        // Right after the launch, the new screen enters right to left while this one uses
        // activity_none_anim; finish() applies the reverse pair.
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

    public int getBannerHeight() {
        // Uses the measured banner height, or the dip2px(…, 50) value whenever that height is 0,
        // as it is before the first layout. mBannerLayout must already be set by setContentView.
        return mBannerLayout.getHeight() == 0 ? BitmapUtils.dip2px(getApplicationContext(), 50) : mBannerLayout.getHeight();
    }

    /**
     * 显示进度弹窗
     */
    public void showProgressDialog() {
        // Reuses one dialog: it is created on the first call, skipped when already showing, and
        // reshown otherwise.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        } else if (mProgressDialog.isShowing()) {
            return;
        }
        try {
            mProgressDialog.show();
            // Set after show() so that progress_bar_layout replaces the dialog's own content; show
            // errors are printed rather than thrown.
            mProgressDialog.setContentView(R.layout.progress_bar_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度弹窗
     */
    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is not showing.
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
        View progress = findViewById(R.id.base_progress_layout);
        View content = findViewById(R.id.base_content_layout);
        View reload = findViewById(R.id.base_reload_layout);
        View empty = findViewById(R.id.base_empty_layout);
        // Any of the four lookups can be null, and only an existing progress view triggers the
        // switch. Example: with all four present, progress becomes VISIBLE and content, reload and
        // empty become GONE.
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
        // Acts only when the reload view exists. base_reload_button inside it must exist, and its
        // listener is replaced on every call.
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
            // listview_empty_text must exist inside the empty view, and errorMsg is written there.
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
            // When nothing has focus, getCurrentFocus() is null and the call throws; the catch
            // swallows this so nothing happens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput(final EditText editText) {
        // Focus is taken first; toggleSoftInput then switches the keyboard's state rather than
        // only opening it.
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
