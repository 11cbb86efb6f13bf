package com.iflytek.cloud;

/**
 * Part of the speech stand-in (see SpeechUtility).
 */
public interface InitListener {
    void onInit(int code);
}
