package com.sina.licaishi.util;

import android.content.Context;

/**
 * 图片、尺寸工具
 */
public class BitmapUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
