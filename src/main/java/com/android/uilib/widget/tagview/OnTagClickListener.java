package com.android.uilib.widget.tagview;

/**
 * Called with the tapped tag and its position, counted from 0 in the order the tags were added.
 */
public interface OnTagClickListener {

    void onTagClick(Tag tag, int position);
}
