package com.sina.licaishi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, centred in the view, until paused. A resource that
 * is not an animation is drawn as a still image.
 */
public class GiftView extends View {

    private Movie mMovie;

    private Drawable mStill;

    private long mMovieStart;

    private int mCurrentAnimationTime;

    private boolean mPaused;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int movieResId) {
        InputStream is = getResources().openRawResource(movieResId);
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMovie == null || mMovie.duration() == 0) {
            mMovie = null;
            mStill = getResources().getDrawable(movieResId);
        } else {
            mStill = null;
        }
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.mPaused = paused;
        // On resume the animation goes on from the frame it stopped at.
        if (!paused) {
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (mMovie != null) {
            w = mMovie.width();
            h = mMovie.height();
        } else if (mStill != null) {
            w = mStill.getIntrinsicWidth();
            h = mStill.getIntrinsicHeight();
        }
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            if (!mPaused) {
                long now = SystemClock.uptimeMillis();
                if (mMovieStart == 0) {
                    mMovieStart = now;
                }
                mCurrentAnimationTime = (int) ((now - mMovieStart) % mMovie.duration());
            }
            mMovie.setTime(mCurrentAnimationTime);
            float left = (getWidth() - mMovie.width()) / 2f;
            float top = (getHeight() - mMovie.height()) / 2f;
            mMovie.draw(canvas, left, top);
            if (!mPaused) {
                invalidate();
            }
        } else if (mStill != null) {
            int w = Math.min(getWidth(), mStill.getIntrinsicWidth() > 0 ? mStill.getIntrinsicWidth() : getWidth());
            int h = Math.min(getHeight(), mStill.getIntrinsicHeight() > 0 ? mStill.getIntrinsicHeight() : getHeight());
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            mStill.setBounds(left, top, left + w, top + h);
            mStill.draw(canvas);
        }
    }
}
