package com.iflytek.cloud;

/**
 * Part of the speech stand-in (see SpeechUtility).
 */
public class SpeechError {
    private final String description;

    public SpeechError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }
}
