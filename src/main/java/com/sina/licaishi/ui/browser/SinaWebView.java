package com.sina.licaishi.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;

/**
 * WebView of the detail pages that reports its scrolling to ObservableScrollViewCallbacks: each
 * scroll position, the finger going down, and on the finger's release which way the page went
 * (UP when the content moved up, DOWN when it moved back down, STOP when it did not move).
 */
public class SinaWebView extends WebView {

    private ObservableScrollViewCallbacks mCallbacks;

    private int mPrevScrollY;

    private boolean mFirstScroll;

    private boolean mDragging;

    private ScrollState mScrollState = ScrollState.STOP;

    public SinaWebView(Context context) {
        super(context);
    }

    public SinaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks == null) {
            return;
        }
        mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
        mFirstScroll = false;
        if (t > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstScroll = true;
                    mDragging = true;
                    mScrollState = ScrollState.STOP;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
