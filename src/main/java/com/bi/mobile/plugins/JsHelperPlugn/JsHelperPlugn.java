/*
 * Lets native code call JavaScript functions in the Cordova page. Each Cordova initialization
 * stores the newest instance in a static field so non-plugin code can reach it through
 * getInstance. The receiver and openBroadcast methods build a call expression and pass it to
 * exceJs, which runs it on the UI thread.
 */
package com.bi.mobile.plugins.JsHelperPlugn;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * js辅助插件（提供js调用cordova中广播的方法）
 */
public class JsHelperPlugn extends CordovaPlugin {
    /**
     * Stays null until Cordova calls initialize, so getInstance callers must handle null.
     */
    private static JsHelperPlugn jsHelperPlugn;
    public static JsHelperPlugn getInstance() {
        return jsHelperPlugn;
    }
    CordovaWebView webView;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
        jsHelperPlugn = this;
    }


    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return super.shouldAllowBridgeAccess(url);
    }


    /**
     * 调用js中方法 __receiverJavaToJs(param);
     */
    public void receiver(String param){
        // The param text is pasted into the call as-is, so it must already be a JavaScript
        // expression, such as a JSON object literal; plain strings need their own quotes.
        exceJs("__receiverJavaToJs("+param+")");
    }

    /**
     * 调用js中方法 __openReceiverJavaToJs(param);
     * 消息中点击事件广播
     */
    public void openBroadcast(String param){
        exceJs("__openReceiverJavaToJs("+param+")");
    }
    public void exceJs(final String express){


        try{
            // The expression is posted to the UI thread, so the caller's thread never touches the
            // WebView.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.sendJavascript("javascript:" + express);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
