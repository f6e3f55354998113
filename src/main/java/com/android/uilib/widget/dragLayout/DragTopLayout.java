package com.android.uilib.widget.dragLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A top view (the first child) above a content view (the second child, usually the tabs and the
 * pager). Dragging the content up pushes the top view away until only collapseOffset pixels of it
 * are left; dragging it down brings the top view back. With a listener, dragging past the open
 * position until the ratio reaches the refresh ratio and letting go asks for a refresh once, until
 * onRefreshComplete. The layout takes a vertical drag over from its children only in touch mode,
 * which the pages switch off while their list is scrolled away from its top.
 */
public class DragTopLayout extends ViewGroup {

    public enum PanelState {
        COLLAPSE(0),
        EXPANDED(1),
        SLIDING(2);

        private final int value;

        PanelState(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    public interface PanelListener {
        void onPanelStateChanged(PanelState panelState);

        /**
         * @param ratio 0 when collapsed, 1 when the top view is fully shown, more when pulled past
         */
        void onSliding(float ratio);

        void onRefresh();
    }

    private static final int SETTLE_DURATION = 300;

    private ValueAnimator settleAnimator;
    private final int touchSlop;
    private PanelListener panelListener;
    private PanelState panelState = PanelState.EXPANDED;
    private int collapseOffset;
    private float refreshRatio = 1.5f;
    private boolean touchMode = true;
    private boolean refreshing;

    /** Top of the content view, or -1 before the first layout. */
    private int contentTop = -1;
    private int topViewHeight;

    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;
    private float dragStartY;
    private int dragStartTop;
    private int lastDirection;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void listener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Shows the whole top view, sliding there when animate is true and the layout has been laid
     * out.
     */
    public void openTopView(boolean animate) {
        if (animate && contentTop >= 0) {
            settleTo(topViewHeight);
        } else {
            panelState = PanelState.EXPANDED;
            requestLayout();
        }
    }

    /**
     * How many pixels of the top view stay shown when collapsed.
     */
    public void setCollapseOffset(int collapseOffset) {
        this.collapseOffset = collapseOffset;
        requestLayout();
    }

    public void setRefreshRatio(float refreshRatio) {
        this.refreshRatio = refreshRatio;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Whether the layout may take a vertical drag over from its children.
     */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public float getRatio() {
        int range = topViewHeight - collapseOffset;
        if (contentTop < 0 || range <= 0) {
            return panelState == PanelState.COLLAPSE ? 0 : 1;
        }
        return (contentTop - collapseOffset) / (float) range;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View topView = getChildAt(0);
        if (topView != null) {
            measureChild(topView, widthMeasureSpec, heightMeasureSpec);
        }
        View content = getChildAt(1);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - collapseOffset),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View topView = getChildAt(0);
        topViewHeight = topView == null ? 0 : topView.getMeasuredHeight();
        if (!dragging && !isSettling()) {
            if (panelState == PanelState.EXPANDED) {
                contentTop = expandedTop();
            } else if (panelState == PanelState.COLLAPSE) {
                contentTop = collapseOffset;
            }
        }
        contentTop = clamp(contentTop);
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getWidth();
        View topView = getChildAt(0);
        if (topView != null) {
            int top = Math.min(0, contentTop - topViewHeight);
            topView.layout(0, top, width, top + topViewHeight);
        }
        View content = getChildAt(1);
        if (content != null) {
            content.layout(0, contentTop, width, contentTop + content.getMeasuredHeight());
        }
    }

    private int expandedTop() {
        return Math.max(collapseOffset, topViewHeight);
    }

    private int maxTop() {
        if (panelListener == null) {
            return expandedTop();
        }
        int range = topViewHeight - collapseOffset;
        return Math.max(expandedTop(), collapseOffset + (int) Math.ceil(range * refreshRatio));
    }

    private int clamp(int top) {
        return Math.max(collapseOffset, Math.min(maxTop(), top));
    }

    private void moveContentTo(int top) {
        top = clamp(top);
        if (top == contentTop) {
            return;
        }
        contentTop = top;
        layoutChildren();
        invalidate();
        if (panelListener != null) {
            panelListener.onSliding(getRatio());
        }
        PanelState state;
        if (contentTop == collapseOffset) {
            state = PanelState.COLLAPSE;
        } else if (contentTop == expandedTop()) {
            state = PanelState.EXPANDED;
        } else {
            state = PanelState.SLIDING;
        }
        if (state != panelState) {
            panelState = state;
            if (panelListener != null) {
                panelListener.onPanelStateChanged(state);
            }
        }
    }

    private boolean isSettling() {
        return settleAnimator != null && settleAnimator.isRunning();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void settleTo(int top) {
        stopSettling();
        settleAnimator = ValueAnimator.ofInt(contentTop, clamp(top));
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContentTo((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }

    /**
     * A drag starts once the finger has moved further up or down than sideways, past the touch
     * slop, in a direction the content can still go.
     */
    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!touchMode || contentTop < 0 || Math.abs(dy) <= touchSlop
                || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        return dy > 0 ? contentTop < maxTop() : contentTop > collapseOffset;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        lastDirection = 0;
        dragging = false;
        stopSettling();
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        dragStartY = ev.getY();
        dragStartTop = contentTop;
        lastY = dragStartY;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!shouldStartDrag(ev)) {
                        break;
                    }
                    startDrag(ev);
                }
                float y = ev.getY();
                if (y != lastY) {
                    lastDirection = y > lastY ? 1 : -1;
                }
                lastY = y;
                // Past the open position the content follows the finger at half speed.
                float top = dragStartTop + (y - dragStartY);
                int expanded = expandedTop();
                if (top > expanded) {
                    top = expanded + (top - expanded) / 2;
                }
                moveContentTo((int) top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Asks for a refresh when pulled far enough, then settles open or collapsed, whichever way
     * the finger last moved (the nearer one if it did not move).
     */
    private void release() {
        int expanded = expandedTop();
        int target;
        if (panelListener != null && !refreshing && getRatio() >= refreshRatio) {
            refreshing = true;
            panelListener.onRefresh();
            target = expanded;
        } else if (lastDirection > 0) {
            target = expanded;
        } else if (lastDirection < 0) {
            target = collapseOffset;
        } else {
            target = contentTop - collapseOffset > (expanded - collapseOffset) / 2
                    ? expanded : collapseOffset;
        }
        settleTo(target);
    }
}
