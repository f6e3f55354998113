/*
 * Turns a view, which must be a TextView, into an inline image for spannable text. The constructor
 * wraps the view in a FrameLayout with the drawing cache on and records the view's text. Each
 * getDrawable call measures and lays out that frame at its natural size and returns the cached
 * bitmap as a drawable, so the span shows the view as it looks at that moment.
 */
package com.android.uilib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WidgetDrawableSpan extends DynamicDrawableSpan {

    private final FrameLayout frameLayout;
    private final Context context;
    private final Resources resources;
    private String text;

    private final static int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED);

    public WidgetDrawableSpan(Context context, View view) {
        this.context = context;
        this.resources = this.context.getResources();

        this.frameLayout = new FrameLayout(this.context);
        this.frameLayout.addView(view);
        this.frameLayout.setDrawingCacheEnabled(true);

        // The cast throws ClassCastException for any view that is not a TextView, and by then the
        // view has already been added to the frame.
        TextView textView = (TextView) view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 10-pixel right and bottom margins enlarge the measured frame, so the bitmap carries
        // that much blank space after and below the text.
        layoutParams.rightMargin = 10;
        layoutParams.bottomMargin = 10;

        textView.setLayoutParams(layoutParams);
        // The text is captured once here; later edits to the view change the rendered image but
        // not what getString returns.
        this.text = textView.getText().toString();
    }

    @Override
    public Drawable getDrawable() {

        // Render the wrapped view into its drawing cache and expose it as a drawable
        this.frameLayout.measure(measureSpec, measureSpec);
        this.frameLayout.layout(0, 0, this.frameLayout.getMeasuredWidth(),
                this.frameLayout.getMeasuredHeight());

        Bitmap b = this.frameLayout.getDrawingCache();

        Drawable d = new BitmapDrawable(this.resources, b);
        // The bounds match the bitmap, so the span reserves exactly the rendered width and height.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        return d;

    }

    public String getString() {
        return text;
    }

}
