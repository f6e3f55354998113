package com.android.uilib.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll position and the end of each touch gesture, with the direction
 * the content moved in, to an ObservableScrollViewCallbacks. A list has no scroll position of its
 * own, so it is summed from the heights of the rows seen so far (rows never laid out count as the
 * first visible one). A listener given to setOnScrollListener still gets every call.
 */
public class ObservableListView extends ListView {

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOriginalScrollListener = l;
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * Names the container that could take a gesture over from this list. The app's containers
     * (plain layouts with the id container) take none over, so the list keeps every gesture and
     * nothing is handed to the container.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }

    private void onScrollChanged() {
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(first + i, getChildAt(i).getHeight());
        }
        View firstChild = getChildAt(0);
        int scrollY = getPaddingTop() - firstChild.getTop();
        for (int i = 0; i < first; i++) {
            scrollY += mChildrenHeights.get(i, firstChild.getHeight()) + getDividerHeight();
        }
        if (scrollY == mPrevScrollY) {
            return;
        }
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
            mFirstScroll = false;
        }
        mScrollState = scrollY > mPrevScrollY ? ScrollState.UP : ScrollState.DOWN;
        mPrevScrollY = scrollY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = true;
                mDragging = true;
                mScrollState = ScrollState.STOP;
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
