/*
 * Handles the showTopPop call from JavaScript. It reads the message, colors and display time from
 * the arguments, then builds a TopPopupwindow on the activity's UI thread and shows it anchored to
 * the web view.
 */
package com.bi.mobile.plugins.ui.popupwindow;

import com.bi.mobile.plugins.ui.TopPopupwindow;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.base.BaseCordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that shows a banner at the top of the screen, over the web view.
 */
public class TopPopupPlugin extends BaseCordovaPlugin {
    @Override
    public void execute(String action, JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
        // Only showTopPop is acted on; any other action returns without using callbackContext.
        if (action.equals("showTopPop")) {
            final String message = getString(jsonObject, "message", "");
            final String background = getString(jsonObject, "background", "#000000");
            final String color = getString(jsonObject, "color", "#ffffff");
            final int time = getInt(jsonObject, "time", 3);

            // The popup is a view, so it is created and shown on the activity's UI thread; the
            // arguments are final so the Runnable can capture them.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TopPopupwindow topPopupwindow = new TopPopupwindow(cordova.getActivity());
                    topPopupwindow.initPop(message, background, color, time);

                    //显示
                    topPopupwindow.showAsDropDown(webView.getView());
                }
            });
        }
    }
}
