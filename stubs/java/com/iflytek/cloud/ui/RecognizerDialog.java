/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: the dictation dialog, without a
 * window. show() runs one listening session of its own SpeechRecognizer (what the microphone hears
 * is set there) and hands the result or the error to the RecognizerDialogListener on the main
 * thread.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

    private final SpeechRecognizer recognizer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;
    private boolean showing;

    public RecognizerDialog(Context context, InitListener initListener) {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener dialogListener = listener;
        if (dialogListener == null) {
            return;
        }
        showing = true;
        final int ret = recognizer.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onError(SpeechError error) {
                showing = false;
                dialogListener.onError(error);
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                showing = !isLast;
                dialogListener.onResult(results, isLast);
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        if (ret != ErrorCode.SUCCESS) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showing = false;
                    dialogListener.onError(new SpeechError(ret, "语音引擎未初始化"));
                }
            });
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Closes the dialog; a session still running reports nothing. */
    public void dismiss() {
        showing = false;
        recognizer.cancel();
    }
}
