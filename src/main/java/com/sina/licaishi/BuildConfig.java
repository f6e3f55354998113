package com.sina.licaishi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
