/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: told, on the main thread, whether
 * a recognizer or a recognizer dialog could start (ErrorCode.SUCCESS or another code).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
