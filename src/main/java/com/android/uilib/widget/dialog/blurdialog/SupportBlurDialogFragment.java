package com.android.uilib.widget.dialog.blurdialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * DialogFragment that blurs the activity behind it while it is shown: when the fragment starts,
 * or once the activity's window has been laid out, the activity's window is drawn at an eighth of
 * its size and laid over the activity, stretched
 * back with filtering; the copy is taken away when the fragment stops. With a translucent dialog
 * theme the blurred activity shows around the dialog.
 */
public class SupportBlurDialogFragment extends DialogFragment {

    private static final int DOWNSAMPLE_FACTOR = 8;

    private ImageView blurredBackground;

    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;

    @Override
    public void onStart() {
        addBlurredBackground();
        super.onStart();
    }

    @Override
    public void onStop() {
        removeBlurredBackground();
        super.onStop();
    }

    private void addBlurredBackground() {
        Activity activity = getActivity();
        if (blurredBackground != null || activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            if (pendingLayoutListener == null) {
                final View target = decorView;
                pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (target.getWidth() == 0 || target.getHeight() == 0) {
                            return;
                        }
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        pendingLayoutListener = null;
                        addBlurredBackground();
                    }
                };
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decorView.getWidth() / DOWNSAMPLE_FACTOR),
                Math.max(1, decorView.getHeight() / DOWNSAMPLE_FACTOR), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        decorView.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        drawable.setFilterBitmap(true);
        blurredBackground = new ImageView(activity);
        blurredBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        blurredBackground.setImageDrawable(drawable);
        ((ViewGroup) decorView).addView(blurredBackground, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeBlurredBackground() {
        if (pendingLayoutListener != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(pendingLayoutListener);
            }
            pendingLayoutListener = null;
        }
        if (blurredBackground != null) {
            ViewGroup parent = (ViewGroup) blurredBackground.getParent();
            if (parent != null) {
                parent.removeView(blurredBackground);
            }
            blurredBackground = null;
        }
    }
}
