/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: what RecognizerDialog tells of
 * its session, on the main thread.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
