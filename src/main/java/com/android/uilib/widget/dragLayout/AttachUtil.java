package com.android.uilib.widget.dragLayout;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Tells whether a scrolling view shows the top of its content, where a DragTopLayout may take the
 * drag over to bring its top view back.
 */
public class AttachUtil {

    public static boolean isAdapterViewAttach(AbsListView listView) {
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        return scrollView == null || scrollView.getScrollY() == 0;
    }
}
