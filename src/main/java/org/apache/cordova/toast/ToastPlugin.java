/*
 * Shows the "text" argument of a "show" action as a toast on the activity's UI thread, then
 * reports success; other actions get no callback.
 */
package org.apache.cordova.toast;

import com.bi.mobile.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.base.BaseCordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Toast提示
 */
public class ToastPlugin extends BaseCordovaPlugin {

    @Override
    public void execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        if ("show".equals(action)) {
            // Throws JSONException when "text" is absent, skipping the toast and callback.
            final String text = args.getString("text");
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(), text);
                }
            });
            // Runs right after posting, before the toast appears.
            callbackContext.success();
        }
    }
}
