/*
 * A GridView measured tall enough to hold all of its rows.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/*
 * 非滚动的gridview
 */
public class UnscrollGridView extends GridView {

	public UnscrollGridView(Context context) {
		super(context);
	}


	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size clear of MeasureSpec's two mode bits; AT_MOST with that
        // size lets every row count toward the height.
        int expendSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expendSpec);
    }
}
