/*
 * Dialog over a blurred backdrop that lists a user's ability industries in a grid; picking one
 * opens BlinedAskQuestionActivity for that industry. onCreateView reads userModel and isBlined
 * from the arguments and measures the screen height that the slide animations use. The first
 * onResume that has a userModel fills the grid and plays the slide-in. Tapping an item opens the
 * question screen and dismisses the dialog. Tapping the close icon or the root plays the
 * slide-out, and the dialog is dismissed 200ms later.
 */
package com.sina.licaishi.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.android.uilib.widget.dialog.blurdialog.SupportBlurDialogFragment;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.adapter.HySelectedAdapter;

/**
 *
 * 行业选择对话框Fragment
 *
 */
public class HYSelectFragement extends SupportBlurDialogFragment implements
        android.view.View.OnClickListener {
    private FrameLayout hy_fl_root;
    private GridView gridView;
    private ImageView iv_close;
    private HySelectedAdapter adapter;
    private UserModel userModel;
    private boolean isBlined;
    /**
     * Screen height in pixels, used as the off-screen start and end offset of the grid's slide.
     */
    private int height;

    public HYSelectFragement() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies HYDialogAnimation as the window animation of the dialog built by the superclass.
        dialog.getWindow().getAttributes().windowAnimations = R.style.HYDialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getArgumentData();
        View v = inflater.inflate(R.layout.hy_fragment_layout, container, false);
        hy_fl_root = (FrameLayout) v.findViewById(R.id.hy_fl_root);
        gridView = (GridView) v.findViewById(R.id.hy_gridview);
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        hy_fl_root.setOnClickListener(this);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        height = mDisplayMetrics.heightPixels;
        return v;
    }

    /**
     * Without a bundle, userModel stays null and isBlined false. In that case the grid gets no
     * adapter and item taps only dismiss.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userModel = (UserModel) bundle.getSerializable("userModel");
            isBlined = bundle.getBoolean("isBlined", false);
        }
    }

    /**
     * Both directions animate gridView with a decelerate interpolator over d milliseconds. Entry
     * fades alpha from 0 to 1 and moves translationY from height to -30 to 0, overshooting 30px
     * before settling; with height 1920 it starts 1920px below its place. Exit fades alpha from 1
     * to 0 and moves from 0 down to height.
     */
    protected ObjectAnimator getObjectAnimation(View view, boolean quit, int d) {
        float f_alpha, t_alpha, f_trans, t_trans, t_trans1;

        if (quit) {
            f_alpha = 1f;
            t_alpha = 0f;
            f_trans = 0f;
            t_trans = height;
            t_trans1 = height;
        } else {
            f_trans = height;
            t_trans = -30f;
            t_trans1 = 0f;
            f_alpha = 0f;
            t_alpha = 1f;
        }

        // 透明度动画
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", f_alpha, t_alpha);
        // y 上下移动动画
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", f_trans, t_trans,
                t_trans1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(gridView, pvhX, pvhY)
                .setDuration(d);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created and the entry animation played only on the first resume that has
        // a userModel. Later resumes keep both as they are.
        if (adapter == null && userModel != null) {
            adapter = new HySelectedAdapter(getActivity(), userModel.getAbility_industrys());
            gridView.setAdapter(adapter);
            getObjectAnimation(gridView, false, 700).start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so gridView is already set.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed even when there is no userModel to open a question with.
                if (userModel != null) {
                    turn2AskQuestionActivity(position);
                }
                dismiss();
            }
        });

    }

    /**
     * position indexes the same ability_industrys list that the adapter shows. ind_id and ind_name
     * are always sent; userModel is added only when isBlined is false.
     */
    public void turn2AskQuestionActivity(int postion) {
        AbilityIndModel alilityIndModel = (AbilityIndModel) userModel.getAbility_industrys().get(postion);
        Intent intent = new Intent(getActivity(), BlinedAskQuestionActivity.class);
        if (!isBlined) {
            intent.putExtra("userModel", userModel);
        }
        intent.putExtra("ind_id", alilityIndModel.getInd_id());
        intent.putExtra("ind_name", alilityIndModel.getName());
        getActivity().startActivity(intent);
    }

    /**
     * Handles both iv_close and hy_fl_root without checking the id. The dismiss is posted at
     * 200ms, so the dialog closes while the 300ms slide-out is still running.
     */
    @Override
    public void onClick(View v) {
        ObjectAnimator animator = getObjectAnimation(gridView, true, 300);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 200);
    }

}
