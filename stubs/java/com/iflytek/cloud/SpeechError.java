/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: a failed recognition, handed to
 * the listeners' onError.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /**
     * The description, followed by the error code when withCode is set.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
