package com.sina.licaishi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener which way the content moved on each scroll step: scrollUp
 * when the content moves up (the scroll position grows), scrollDown when it moves back down.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void scrollUp();

        void scrollDown();
    }

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener == null) {
            return;
        }
        if (t > oldt) {
            scrollViewListener.scrollUp();
        } else if (t < oldt) {
            scrollViewListener.scrollDown();
        }
    }
}
