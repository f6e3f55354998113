/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: dictation without a microphone or
 * the cloud engine. What the "microphone" hears is given by a test or the start through
 * setMicrophoneInput (the words spoken), used by the next listening session only. The words come
 * back to the listener, on the main thread, as one final result of the form
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<word>"}]}, ...]}. With nothing heard, the listener's
 * onError gets a SpeechError. The engine parameters are taken but
 * change nothing, as no audio is recorded.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /** startListening's and onInit's code when SpeechUtility.createUtility has not been called. */
    public static final int ERROR_NOT_INITIALIZED = 1;
    /** The error code when the microphone heard no words. */
    public static final int ERROR_NO_SPEECH = 2;

    private static String[] sHeardWords;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Counts sessions; a session reports only while it is still the latest one. */
    private int session;

    private SpeechRecognizer() {
    }

    /**
     * The words the microphone hears in the next listening session. Null or none means silence.
     */
    public static synchronized void setMicrophoneInput(String... words) {
        sHeardWords = words;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            final int code = SpeechUtility.isCreated() ? ErrorCode.SUCCESS : ERROR_NOT_INITIALIZED;
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return key != null;
    }

    /**
     * Returns ErrorCode.SUCCESS and reports the session to the listener on the main thread, or
     * ERROR_NOT_INITIALIZED without reporting anything.
     */
    public int startListening(final RecognizerListener listener) {
        if (!SpeechUtility.isCreated()) {
            return ERROR_NOT_INITIALIZED;
        }
        final String[] words;
        synchronized (SpeechRecognizer.class) {
            words = sHeardWords;
            sHeardWords = null;
        }
        final int started = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started != session) {
                    return;
                }
                if (words == null || words.length == 0) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(toResultJson(words)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Ends the running session, whose result or error is then not reported. */
    public void cancel() {
        session++;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String toResultJson(String[] words) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : words) {
                JSONObject cw = new JSONObject().put("w", word);
                ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
