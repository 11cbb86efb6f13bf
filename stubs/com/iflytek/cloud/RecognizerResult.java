/*
 * Part of the speech stand-in (see SpeechUtility): one piece of a recognition result, as JSON.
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
