package com.android.uilib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of the part of another view that lies under it: the view is drawn at an
 * eighth of its size and stretched back with filtering, which softens it, then veiled in
 * translucent white so that what is drawn over it stays readable. It redraws when invalidated.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int OVERLAY_COLOR = 0x99FFFFFF;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destination = new Rect();
    private final int[] location = new int[2];
    private final int[] blurredLocation = new int[2];
    private View blurredView;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private boolean drawingBlurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A blurred view that holds this one would draw it again from here: that inner pass is
        // skipped.
        if (blurredView == null || drawingBlurredView || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = Math.max(1, getWidth() / DOWNSAMPLE_FACTOR);
        int height = Math.max(1, getHeight() / DOWNSAMPLE_FACTOR);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        getLocationOnScreen(location);
        blurredView.getLocationOnScreen(blurredLocation);
        bitmapCanvas.save();
        bitmapCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        bitmapCanvas.translate(blurredLocation[0] - location[0], blurredLocation[1] - location[1]);
        drawingBlurredView = true;
        try {
            blurredView.draw(bitmapCanvas);
        } finally {
            drawingBlurredView = false;
            bitmapCanvas.restore();
        }
        destination.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, destination, paint);
        canvas.drawColor(OVERLAY_COLOR);
    }
}
