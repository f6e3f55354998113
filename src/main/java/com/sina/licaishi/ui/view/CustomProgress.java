/*
 * Draws a horizontal pill-shaped progress bar with diagonal stripe lines over the filled part. A
 * full-width background capsule is drawn first, then a filled capsule whose width is progress
 * times the view width. setProgress clamps the value to 0..1 and calls invalidate, so onDraw
 * repaints from the stored fraction. Colours come from the progress_bg, progress_pro and
 * progress_line resources.
 */
package com.sina.licaishi.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sina.licaishi.R;

public class CustomProgress extends View {
	private Context context;
	private float default_radius = 8;
	/**
	 * Fraction of the width that is filled, kept within 0..1 by setProgress; a value of 0 draws
	 * only the background.
	 */
	private float progress = 0.5f;// 0-1

	public CustomProgress(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(Color.WHITE);
	}

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundColor(Color.WHITE);
	}

	public CustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setBackgroundColor(Color.WHITE);
	}



	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth(); // 控件的宽度
		int height = canvas.getHeight(); // 控件的高度

		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.progress_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		canvas.drawColor(Color.WHITE);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果

		// Each capsule is a rectangle inset by half the height at each end, plus a circle of
		// radius height/2 at each end; height/2 uses integer division.
		RectF rect = new RectF(height / 2, 0, width - height / 2, height);
		canvas.drawCircle(height / 2, height / 2, height / 2, paint);
		canvas.drawCircle(width - height / 2, height / 2, height / 2, paint);
		canvas.drawRect(rect, paint);

		/*********** 画进度 *********/
		paint.setColor(context.getResources().getColor(R.color.progress_pro));
		if(progress>0){
			float progress_width = progress * width;
			// Below one and a half heights there is no room for two end circles, so only the left
			// circle and three short stripes are drawn; any fraction above 0 shows at least that
			// circle.
			if (progress_width <= (height * 3 / 2)) {// 矩形宽为0
				canvas.drawCircle(height / 2, height / 2, height / 2, paint);
				// 画线条
				paint.setColor(context.getResources().getColor(R.color.progress_line));
				canvas.drawLine(0, height / 2, height / 2, height, paint);
				canvas.drawLine(height / 4, height / 4, height * 3 / 4, height * 3 / 4,
						paint);
				canvas.drawLine(height / 2, 0, height, height / 2, paint);
			} else {
				RectF rectProgress = new RectF(height / 2, 0, progress_width
						- height / 2, height);
				canvas.drawCircle(height / 2, height / 2, height / 2, paint);
				canvas.drawCircle(progress_width - height / 2, height / 2, height / 2,
						paint);
				canvas.drawRect(rectProgress, paint);
				
				paint.setColor(context.getResources().getColor(R.color.progress_line));
				// 画线条
				canvas.drawLine(0, height / 2, height / 2, height, paint);
				canvas.drawLine(height / 4, height / 4, height * 3 / 4, height, paint);
				canvas.drawLine(progress_width - height * 3 / 4, 0, progress_width
						- height / 4, height * 3 / 4, paint);
				canvas.drawLine(progress_width - height / 2, 0, progress_width, height / 2,
						paint);
				
				float offset = height / 2;
				// Stripes are spaced half a height apart. Example: width 200, height 20 and
				// progress 0.5 give progress_width 100 and count (100-30)/10 = 7. Eight lines then
				// run from x = 10, 20 ... 80 at the top to 15 further right at the bottom.
				int count = (int) ((progress_width - height * 3 / 2) / offset);
				for (int i = 0; i < count + 1; i++) {
					canvas.drawLine(i * offset + (height / 2), 0, i * offset
							+ (height * 5 / 4), height, paint);
				}
			}
		}
		
	}

	public float getDefault_radius() {
		return default_radius;
	}

	public void setDefault_radius(float default_radius) {
		this.default_radius = default_radius;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Out-of-range input is clamped, so 1.3 becomes 1 and -0.2 becomes 0; the view is then
	 * redrawn.
	 */
	public void setProgress(float progress) {
		if(progress>1){
			progress = 1;
		}
		this.progress = progress<0?0:progress;
		invalidate();
	}

}
