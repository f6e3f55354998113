/*
 * Stand-in for the Weibo SDK, which can't be had here: the codes of Weibo's answer to a share.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {

    public static class ErrorCode {

        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
