/*
 * Stand-in for the Weibo SDK, which can't be had here: a fresh identifier for each shared object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
