/*
 * Stand-in for the speech cloud SDK, which no registry here serves: no cloud or microphone is
 * used. Text typed into ui.RecognizerDialog stands in for speech.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /**
     * Ignores both arguments; the SDK initialises with them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
