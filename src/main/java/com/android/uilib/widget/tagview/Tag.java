/*
 * Plain data holder for one tag label, with public style fields. Each constructor passes the same
 * defaults into init: text size 4, radius 1, delete indicator size 5, not deletable, and a
 * multiplication sign as the delete icon. They differ only in id and normal background. The tag
 * and isSelected fields are never set there, so they start as null and false.
 */
package com.android.uilib.widget.tagview;

//标签
public class Tag {

	/**
	 * The id stays zero unless the (int, String) constructor is used.
	 */
	public int id;
	public String tag;
	public String text;
	public int tagTextColor;
	public float tagTextSize;
	public float radius;
	public int layout_bg_normal;
	public int layout_bg_press;
	public boolean isDeletable;
	public String deleteIcon;
	public int deleteIndicatorColor;
	public float deleteIndicatorSize;
	public boolean isSelected;

	public Tag(String text) {
		init(0, text, TagConstants.DEFAULT_TAG_TEXT_COLOR, 4,
                TagConstants.DEFAULT_TAG_LAYOUT_BG_NORMAL, TagConstants.DEFAULT_TAG_LAYOUT_BG_PRESS,
                false, TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR, 5, 1,
                "\u00d7");
	}

	/**
	 * This is the only constructor that overrides the normal background; it keeps the default
	 * pressed background.
	 */
	public Tag(String text, int layout_bg_normal) {
		init(0, text, TagConstants.DEFAULT_TAG_TEXT_COLOR, 4, layout_bg_normal,
                TagConstants.DEFAULT_TAG_LAYOUT_BG_PRESS, false,
                TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR, 5, 1,
                "\u00d7");
	}

	public Tag(int id, String text) {
		init(id, text, TagConstants.DEFAULT_TAG_TEXT_COLOR, 4, TagConstants.DEFAULT_TAG_LAYOUT_BG_NORMAL,
                TagConstants.DEFAULT_TAG_LAYOUT_BG_PRESS, false, TagConstants.DEFAULT_TAG_DELETE_INDICATOR_COLOR,
                5, 1, "\u00d7");
	}

	/**
	 * The parameter order differs from the field order: radius comes after deleteIndicatorSize.
	 * The constructors' literals 5 then 1 are therefore the indicator size and then the radius.
	 */
	private void init(int id, String text, int tagTextColor, float tagTextSize, int layout_bg_normal, int layout_bg_press, boolean isDeletable, int deleteIndicatorColor, float deleteIndicatorSize, float radius, String deleteIcon) {
		this.id=id;
		this.text=text;
		this.tagTextColor=tagTextColor;
		this.tagTextSize=tagTextSize;
		this.layout_bg_normal=layout_bg_normal;
		this.layout_bg_press=layout_bg_press;
		this.isDeletable=isDeletable;
		this.deleteIndicatorColor=deleteIndicatorColor;
		this.deleteIndicatorSize=deleteIndicatorSize;
		this.radius=radius;
		this.deleteIcon=deleteIcon;
	}
}
