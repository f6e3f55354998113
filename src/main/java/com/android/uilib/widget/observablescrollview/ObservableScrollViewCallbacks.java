package com.android.uilib.widget.observablescrollview;

/**
 * Receives the scroll position and the touch gestures of an observable scrolling view.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     the vertical scroll position in pixels
     * @param firstScroll true for the first change after a touch went down
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * Called when the gesture ends, with the direction the content moved in during it.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
