/*
 * Stand-in for the iFlytek speech SDK, which can't be had here: one recognition result, as JSON
 * text of the form {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<word>"}]}, ...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
