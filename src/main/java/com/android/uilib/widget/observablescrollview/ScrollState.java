package com.android.uilib.widget.observablescrollview;

/**
 * Which way the content moved during the last touch gesture. UP means the content scrolled up
 * (the scroll position grew), DOWN that it scrolled back, STOP that it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
