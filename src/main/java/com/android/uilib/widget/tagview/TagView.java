package com.android.uilib.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in rows, wrapping to a new row when one is full. Each tag shows its text in its text
 * colour on its normal background (the pressed one while touched), with corners of its radius in
 * dp. A tap calls the OnTagClickListener with the tag and its position.
 */
public class TagView extends ViewGroup {

    private static final int TEXT_SIZE_SP = 14;
    private static final int SPACING_DIP = 8;
    private static final int TAG_PADDING_H_DIP = 10;
    private static final int TAG_PADDING_V_DIP = 5;

    private final List<Tag> tags = new ArrayList<Tag>();
    private final float density;
    private OnTagClickListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void add(final Tag tag) {
        final int position = tags.size();
        tags.add(tag);
        TextView tagView = new TextView(getContext());
        tagView.setText(tag.text);
        tagView.setTextColor(tag.tagTextColor);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tagView.setGravity(Gravity.CENTER);
        int h = (int) (TAG_PADDING_H_DIP * density);
        int v = (int) (TAG_PADDING_V_DIP * density);
        tagView.setPadding(h, v, h, v);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                roundRect(tag.layout_bg_press, tag.radius));
        background.addState(new int[0], roundRect(tag.layout_bg_normal, tag.radius));
        tagView.setBackground(background);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position);
                }
            }
        });
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private GradientDrawable roundRect(int color, float radiusDip) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDip * density);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int spacing = (int) (SPACING_DIP * density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            widest = Math.max(widest, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(widest + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int spacing = (int) (SPACING_DIP * density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
