package com.android.uilib.listview.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    private static final int BUTTON_WIDTH = 90;

    @Test
    public void swipedRowsButtonReportsTheRowWithoutTheHeaderAndTheButtonIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        TextView header = new TextView(activity);
        header.setText("indexes");
        list.addHeaderView(header);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"remove", "ask"}) {
                    SwipeMenuItem item = new SwipeMenuItem(null);
                    item.setBackground(new ColorDrawable(Color.GRAY));
                    item.setWidth(BUTTON_WIDTH);
                    item.setTitle(title);
                    menu.addMenuItem(item);
                }
            }
        });
        final List<String> clicks = new ArrayList<String>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + ":" + menu.getMenuItems().get(index).getTitle());
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"sh600000", "sh600001", "sh600002"}));
        activity.setContentView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();

        // The second stock is the third row, under the header.
        View row = list.getChildAt(2);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth();
        touch(list, 100, MotionEvent.ACTION_DOWN, right - 20, y);
        touch(list, 100, MotionEvent.ACTION_MOVE, right - 120, y);
        touch(list, 100, MotionEvent.ACTION_MOVE, right - 260, y);
        touch(list, 100, MotionEvent.ACTION_UP, right - 260, y);
        shadowOf(Looper.getMainLooper()).idle();

        // Tap the "ask" button, the rightmost one.
        touch(list, 200, MotionEvent.ACTION_DOWN, right - BUTTON_WIDTH / 2f, y);
        touch(list, 200, MotionEvent.ACTION_UP, right - BUTTON_WIDTH / 2f, y);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1:ask]", clicks.toString());
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + 10, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
