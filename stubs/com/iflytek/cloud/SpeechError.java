/*
 * Part of the speech stand-in (see SpeechUtility).
 */
package com.iflytek.cloud;

/**
 * Holds only a description, whereas the SDK's SpeechError also carries a code through
 * getErrorCode.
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
