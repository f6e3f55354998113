package com.android.uilib.listview.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose adapter rows swipe left to show a menu of buttons, made for each row by the
 * SwipeMenuCreator. A tap on a button closes the menu and calls the OnMenuItemClickListener with
 * the row's position in the adapter given to setAdapter (header views are not counted, and have
 * no menu) and the button's index. One menu is open at a time: a touch anywhere but on its
 * buttons closes it, and that touch does nothing else.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private SwipeMenuLayout openLayout;
    private SwipeMenuLayout touchLayout;
    private long downTime = -1;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean scrollingVertically;
    private boolean swallowing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openLayout = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }

    /**
     * Returns true when the event belongs to a menu swipe, or to a touch that closed an open
     * menu, and so is not for the list. A DOWN can come here twice (intercept, then touch); it is
     * handled once.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getDownTime() == downTime) {
                    return swallowing;
                }
                downTime = ev.getDownTime();
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                scrollingVertically = false;
                swallowing = false;
                touchLayout = rowAt(downX, downY);
                if (openLayout != null && (touchLayout != openLayout
                        || downX < openLayout.getWidth() - openLayout.getMenuWidth())) {
                    openLayout.setOffset(0);
                    openLayout = null;
                    touchLayout = null;
                    swallowing = true;
                    return true;
                }
                if (touchLayout != null) {
                    startOffset = touchLayout.offset;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (swiping) {
                    touchLayout.setOffset(startOffset + (int) (ev.getX() - downX));
                    return true;
                }
                if (touchLayout == null || scrollingVertically) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && dy >= dx) {
                    scrollingVertically = true;
                    return false;
                }
                if (dx > touchSlop && dx > dy) {
                    swiping = true;
                    downX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The list stops treating the touch as a press or a scroll of its own.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    if (touchLayout.offset < -touchLayout.getMenuWidth() / 2) {
                        touchLayout.setOffset(-touchLayout.getMenuWidth());
                        openLayout = touchLayout;
                    } else {
                        touchLayout.setOffset(0);
                        if (openLayout == touchLayout) {
                            openLayout = null;
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void onMenuItemClick(SwipeMenuLayout layout, int index) {
        layout.setOffset(0);
        if (openLayout == layout) {
            openLayout = null;
        }
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
    }

    /**
     * A row: the adapter's view, with the menu buttons laid out to its right. Swiping moves both
     * left by the offset, at most the menu's width.
     */
    private class SwipeMenuLayout extends ViewGroup {
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private View contentView;
        private int position;
        private int offset;

        SwipeMenuLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            Context context = getContext();
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
            setContentView(content);
        }

        void setContentView(View content) {
            if (content == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = content;
            addView(content, 0);
        }

        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setOffset(int offset) {
            this.offset = Math.max(-getMenuWidth(), Math.min(0, offset));
            layoutChildren();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = contentView.getLayoutParams();
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, height));
            int measuredHeight = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, measuredHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutChildren();
        }

        private void layoutChildren() {
            int width = getWidth();
            int height = getHeight();
            contentView.layout(offset, 0, offset + width, height);
            menuView.layout(width + offset, 0, width + offset + getMenuWidth(), height);
        }
    }

    /**
     * Wraps the given adapter, putting each of its views in a row with a menu.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setContentView(adapter.getView(position, layout.contentView, parent));
                if (layout == openLayout) {
                    openLayout = null;
                }
                layout.setOffset(0);
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
