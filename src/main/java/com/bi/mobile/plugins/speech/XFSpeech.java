/*
 * Cordova plugin that runs iFlytek speech recognition through its dialog. The "speech" action
 * stores the callback and opens the dialog on the UI thread. The dialog reports back to this
 * object, which acts as the listener. Each non-final result is parsed, flattened into
 * {"isAndroid": true, "text": ...}, and sent to the stored callback. Errors send the SDK's error
 * text.
 */
package com.bi.mobile.plugins.speech;

import com.bi.mobile.utils.LogHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.base.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XFSpeech extends BaseCordovaPlugin implements RecognizerDialogListener{
    public static final String TAG = XFSpeech.class.getSimpleName();
    /** 科大讯飞语音识别框 **/
    RecognizerDialog mDialog = null;
    /** 回调 **/
    CallbackContext callbackContext;

    @Override
    public void execute(String method, JSONObject data, CallbackContext callbackContext) throws JSONException {
        // Shared with the listener methods. A later execute call replaces it, so results go to the
        // newest caller.
        this.callbackContext = callbackContext;
        if ("speech".equals(method)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSpeechDialog();
                }
            });
        }
    }

    /**
     * 科大讯飞语音SDK弹出语音框
     */
    public void showSpeechDialog() {
        // The dialog is created once and reused, and the listener is attached only at creation.
        if (mDialog == null) {
            mDialog = new RecognizerDialog(cordova.getActivity(), new InitListener() {
                @Override
                public void onInit(int i) {
                    LogHelper.d(TAG, "onInit[" + i + "]");
                }
            });
            mDialog.setListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        LogHelper.d(TAG, "boolean:[" + isLast + "];result:[" + recognizerResult.getResultString() + "]");
        // Results flagged isLast are only logged and never sent.
        if (!isLast && callbackContext != null) {
            JSONObject speechRes = null;
            try {
                // If parsing fails, speechRes stays null, and fmtSpeechResult then returns an
                // empty JSON object.
                speechRes = new JSONObject(recognizerResult.getResultString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            speechRes = fmtSpeechResult(speechRes);
            callbackContext.success(speechRes);
        }
    }

    /**
     * 格式化成业务可编写的JSON
     */
    private JSONObject fmtSpeechResult(JSONObject fmt) {
        JSONObject res;
        if (fmt == null) {
            res = new JSONObject();
        } else {
            String text = "";
            try {
                // Joins the first candidate word of each segment. For example,
                // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". A malformed segment
                // stops the loop but keeps the text gathered so far.
                JSONArray ws = fmt.getJSONArray("ws");
                for (int i = 0; i < ws.length(); i++) {
                    text += ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            res = new JSONObject();
            try {
                res.put("isAndroid", true);
                res.put("text", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public void onError(SpeechError speechError) {
        LogHelper.d(TAG, "错误:[" + speechError.getErrorDescription() + "]");
        // Skipped when no execute call has stored a callback yet.
        if (callbackContext != null) {
            callbackContext.error(speechError.getErrorDescription());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
