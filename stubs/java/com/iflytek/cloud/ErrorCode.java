/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: the result code that the app
 * compares init and listening codes with.
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
