package com.android.uilib.widget.tagview;

/**
 * Default colours of a Tag.
 */
public class TagConstants {

    public static final int DEFAULT_TAG_TEXT_COLOR = 0xFF333333;
    public static final int DEFAULT_TAG_LAYOUT_BG_NORMAL = 0xFFE8E8E8;
    public static final int DEFAULT_TAG_LAYOUT_BG_PRESS = 0xFFBDBDBD;
    public static final int DEFAULT_TAG_DELETE_INDICATOR_COLOR = 0xFF999999;
}
