/*
 * Declares a static speech recognizer field and an init method with an empty body.
 */
package com.sina.licaishi.util;

import android.content.Context;

import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerUtil {

    private static SpeechRecognizer speechRecognizer;

    public static void init(Context context) {
    }

}
