/*
 * Wraps each subclass layout in a shared base_layout shell with four sibling panels (progress,
 * content, reload and empty), and the show/dismiss methods switch which one is visible.
 * onCreateView builds the shell and inflates the subclass layout into the content panel. After the
 * first onStart it reuses that view instead of building a new one. onStart calls initData once per
 * instance, while isInit is still true. The class also slides in each activity it starts, reports
 * pause and resume to BackgroudHelper, and moves the host toolbar and fragment_layout together
 * according to scroll direction.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.util.ProgressDialogUtil;
import com.sina.statistic.sdk.BackgroudHelper;
import com.sina.statistic.sdk.OnBackgroundListener;

public abstract class BaseFragment extends Fragment implements OnBackgroundListener {
    /**
     * application
     */
    protected LCSApp mApplication;
    /**
     * 该fragement中view都放在该容器中
     */
    protected FrameLayout mAllContentLayout = null;
    /**
     * Root of the inflated base_layout. It is returned from onCreateView and kept after the view
     * is destroyed, so it can be reattached once isInit has gone false.
     */
    protected View contentView;
    /**
     * 初始化fragment的数据
     */
    protected boolean isInit = true;
    /**
     * The panel fields are looked up only in createView and stay null until then, which is why
     * every visibility method below checks them for null.
     */
    private View base_progress_layout;
    private View base_content_layout;
    private View base_reload_layout;
    private View base_empty_layout;
    private TextView tv_empty;
    /**
     * Pixel size of the default display, taken when the view is created; screenHeight is also used
     * in animateToolbar to stretch fragment_layout.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * 请求获取数据
     */
    public abstract void initData();

    /**
     * 加载用户的布局
     */
    public abstract int getContentViewLayoutId();

    /**
     * While isInit is true (before the first onStart), a new shell is built on every call. After
     * that, the cached contentView is reused, and it is built only if it is null. A reused view is
     * first removed from its old parent, because a view that still has a parent cannot be attached
     * to the new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (isInit) {
            createView(inflater, container, savedInstanceState);
        } else {
            if (contentView == null) {
                createView(inflater, container, savedInstanceState);
            } else {
                ViewParent viewParent = contentView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);// 复用已有的view，先从原父容器中移除
                }
            }
        }
        return contentView;
    }

    /**
     * The shell is inflated with attachToRoot false because the framework attaches the view
     * returned by onCreateView. The subclass layout is then inflated with the content panel as its
     * root, which attaches it there directly.
     */
    private void createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mApplication = LCSApp.getInstance();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        contentView = getActivity().getLayoutInflater().inflate(R.layout.base_layout, container,
                false);
        base_progress_layout = contentView.findViewById(R.id.base_progress_layout);
        base_content_layout = contentView.findViewById(R.id.base_content_layout);
        base_reload_layout = contentView.findViewById(R.id.base_reload_layout);
        base_empty_layout = contentView.findViewById(R.id.base_empty_layout);
        tv_empty = (TextView)base_empty_layout.findViewById(R.id.listview_empty_text);
        inflater.inflate(getContentViewLayoutId(),
                (ViewGroup) contentView.findViewById(R.id.base_content_layout));

        mAllContentLayout = (FrameLayout) contentView
                .findViewById(R.id.base_all_content_layout_id);
        // Tapping the empty-state text returns to the content panel and asks the subclass to
        // reload; this matches the refresh hint that showEmptyLayout appends.
        tv_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContentLayout();
                reloadData();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * isInit is cleared before initData runs, so later onStart calls skip it and onCreateView
     * reuses contentView. Nothing happens while the fragment has no activity, and isInit stays
     * true in that case.
     */
    @Override
    public void onStart() {
        if (isInit&&getActivity()!=null) {
            isInit = false;
            initData();
        }
        super.onStart();
    }

    public abstract void reloadData();

    /**
     * Every activity started from these fragments slides in with activity_in_right_left_anim while
     * the current screen uses activity_none_anim. The transition is set on the host right after
     * the start call.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim,
                R.anim.activity_none_anim);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_in_right_left_anim,
                R.anim.activity_none_anim);

    }

    /**
     * The fragment is passed as the OnBackgroundListener; its doSpecialStatisticOnBackground hook
     * does nothing here, and subclasses may override it.
     */
    @Override
    public void onPause() {
        super.onPause();
        BackgroudHelper.getInstance().onPause(false, "BaseFragent", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BackgroudHelper.getInstance().onResume();
    }

    @Override
    public void doSpecialStatisticOnBackground() {
    }

    /**
     * Shows the content panel first, then a loading dialog over the activity. The dialog is
     * skipped when the fragment is detached.
     */
    public void showProgressBar() {
        showContentLayout(); // 先现实content,再显示ProgressBar
        final Activity activity = getActivity();
        if (activity != null) {
            ProgressDialogUtil.showLoading(activity);
        }
    }

    public void dismissProgressBar() {
        final Activity activity = getActivity();
        if (activity != null) {
            ProgressDialogUtil.dismiss(activity);
        }
    }

    public void dismissAllProgressBar() {
        ProgressDialogUtil.dismissAll();
    }

    /**
     * 显示加载的progressbar
     */
    public void showContainerLoadProgress() {
        if (base_progress_layout != null) {
            base_progress_layout.setVisibility(View.VISIBLE);
            base_progress_layout.bringToFront();// 提换到最前面
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.GONE);
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏加载的progressbar
     */
    public void dismissContainerLoadProgress() {
        if (base_content_layout != null && base_progress_layout != null) {
            base_progress_layout.setVisibility(View.GONE);
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.VISIBLE);
                base_content_layout.bringToFront();// 提换到最前面
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 界面显示重新加载的按钮
     */
    public void showReloadLayout(View.OnClickListener onClickListener) {
        if (base_reload_layout != null) {
            base_reload_layout.setVisibility(View.VISIBLE);
            base_reload_layout.bringToFront();// 提换到最前面
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.GONE);
            }
            if (base_progress_layout != null) {
                base_progress_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
            base_reload_layout.findViewById(R.id.base_reload_button)
                    .setOnClickListener(onClickListener);
        }
    }

    /**
     * 展示内容界面
     */
    public void showContentLayout() {
        if (base_content_layout != null && base_content_layout.getVisibility() == View.GONE) {
            base_content_layout.setVisibility(View.VISIBLE);
            if (base_progress_layout != null) {
                base_progress_layout.setVisibility(View.GONE);
            }
            if (base_empty_layout != null) {
                base_empty_layout.setVisibility(View.GONE);
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示缺省界面信息
     * 
     * @param warningmsg
     */
    public void showEmptyLayout(String warningmsg) {
        if (base_empty_layout != null) {
            base_empty_layout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) base_empty_layout.findViewById(R.id.listview_empty_text);
            tv.setText(Html.fromHtml(warningmsg + "<br>点击图标刷新"));

            if (base_progress_layout != null) {
                base_progress_layout.setVisibility(View.GONE);
            }
            if (base_content_layout != null) {
                base_content_layout.setVisibility(View.GONE);
            }
            if (base_reload_layout != null) {
                base_reload_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The toolbar counts as shown only when fragment_layout's translationY is exactly 0.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(getActivity().findViewById(R.id.fragment_layout)) == 0;
    }

    /**
     * The toolbar counts as hidden only when fragment_layout sits exactly one toolbar height up;
     * for a 56px toolbar that is -56. Returns false when the fragment has no view.
     */
    private boolean toolbarIsHidden() {
        View view = getView();
        if (view == null) {
            return false;
        }
        View toolbarView = getActivity().findViewById(R.id.toolbar);
        return ViewHelper.getTranslationY(getActivity().findViewById(R.id.fragment_layout)) == -toolbarView
                .getHeight();
    }

    /**
     * Scrolling UP hides the toolbar by animating to minus the action bar height, and scrolling
     * DOWN brings it back to 0. Other states, and positions partway between the two, leave it as
     * it is. Returns early without an activity or support action bar.
     */
    public void dealToolBarState(ScrollState scrollState) {
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity == null) {
            return;
        }
        ActionBar ab = activity.getSupportActionBar();
        if (ab == null) {
            return;
        }
        if (scrollState == ScrollState.UP) {
            if (toolbarIsShown()) {
                animateToolbar(-ab.getHeight());
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (toolbarIsHidden()) {
                animateToolbar(0);
            }
        }
    }

    /**
     * The animator drives only the toolbar's translationY; each frame copies that value onto
     * fragment_layout, so the two move together. Nothing is started when fragment_layout is
     * already at toY, and the animation lasts 350ms.
     */
    public void animateToolbar(final float toY) {
        final FrameLayout toolbar_root = (FrameLayout) getActivity().findViewById(
                R.id.fragment_layout);
        float layoutTranslationY = ViewHelper.getTranslationY(toolbar_root);
        if (layoutTranslationY != toY) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(getActivity().findViewById(R.id.toolbar),
                    "translationY", new float[]{toY});
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (Float)animation.getAnimatedValue();
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    View toolbarView = activity.findViewById(R.id.toolbar);
                    ViewHelper.setTranslationY(toolbar_root, translationY);
                    ViewHelper.setTranslationY(toolbarView, translationY);
                    // ToolBar上移时，根布局高度随之增加
                    if (translationY < 0) {
                        // For example, at translationY -56 with screenHeight 1920, the height
                        // becomes 1976, so the shifted layout still reaches the bottom of the
                        // screen.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)toolbar_root.getLayoutParams();
                        lp.height = (int)(-translationY + screenHeight);
                        toolbar_root.requestLayout();
                    }
                }
            });
            animator.setDuration(350).start();
        }
    }

    /**
     * Resolves the actionBarSize theme attribute of the host activity, reading index 0 of the
     * one-entry attribute array. Returns 0 when detached, and -1 when the attribute has no
     * dimension.
     */
    public int getActionBarSize() {
        int result = 0;
        final Activity activity = getActivity();
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[] {R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = activity
                    .obtainStyledAttributes(typedValue.data, textSizeAttr);
            result = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();
        }
        return result;
    }

    /**
     * Sets the title on the host's support action bar; the host must be an ActionBarActivity, and
     * nothing happens when the fragment is detached.
     */
    public void setTitle(String title) {
        ActionBarActivity actionBarActivity = (ActionBarActivity)getActivity();
        if(actionBarActivity!=null){
            ActionBar abBar = actionBarActivity.getSupportActionBar();
            abBar.setTitle(title);
        }
        
    }
}
