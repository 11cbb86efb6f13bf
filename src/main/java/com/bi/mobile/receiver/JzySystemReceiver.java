/*
 * Receives JPush broadcasts and turns each custom message, arriving notification and opened
 * notification into a fastjson object built from the bundle's extras JSON plus title and message.
 * Each of those three handlers passes its object and action to saveMsg, which stores a MsgInfo
 * through MsgInfoManager and then hands the JSON to the JsHelperPlugn instance if one exists. For
 * opened notifications the hand-off goes through dealOpenBroadcast. That method either notifies
 * the app or starts the launcher activity of a fixed package name. Registration and other actions
 * are only logged.
 */
package com.bi.mobile.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.bi.mobile.dao.manager.MsgInfoManager;
import com.bi.mobile.models.MsgInfo;
import com.bi.mobile.plugins.JsHelperPlugn.JsHelperPlugn;
import com.bi.mobile.utils.LogHelper;
import com.bi.mobile.utils.StringUtils;
import com.bi.mobile.utils.SystemUtil;

public class JzySystemReceiver extends BroadcastReceiver {
    private static final String TAG = JzySystemReceiver.class.getSimpleName();

    /**
     * Fetched lazily on the first broadcast this instance sees.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        LogHelper.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());

        // Dispatches on the intent action; the three message branches each end in saveMsg.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogHelper.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogHelper.d(TAG, "接受到推送下来的自定义消息");

            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogHelper.d(TAG, "接受到推送下来的通知");

            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogHelper.d(TAG, "用户点击打开了通知");

            openNotification(context, bundle);

        }else {
            LogHelper.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收到通知
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle){
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogHelper.d(TAG, "ID:"+msgId);
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogHelper.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogHelper.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogHelper.d(TAG, "extras : " + extras);
        JSONObject extrasJson = null;
        // The finally block runs even after the catch returns, so saveMsg is still called when
        // extras fails to parse or parses to null; extrasJson is then a fresh object without an
        // id, holding only title and message.
        try {
            //extras必须是json
            extrasJson = JSONObject.parseObject(extras);
            extrasJson.put("id",msgId);
            LogHelper.d(TAG,extrasJson.toString());
        } catch (Exception e) {
            LogHelper.w(TAG, "Unexpected: extras is not a valid json");
            return;
        }finally {
            if (null == extrasJson) {
                extrasJson = new JSONObject();
            }
            // These puts overwrite any title or message key that extras already carried.
            extrasJson.put("title", title);
            extrasJson.put("message", message);
            saveMsg(context, extrasJson, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        }
    }

    /**
     * 打开通知
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        // Values that StringUtils.isBlank reports as blank are replaced by empty strings, and
        // handling goes on either way.
        if (StringUtils.isBlank(title)) {
            title = "";
            LogHelper.e(TAG, "Unexpected: empty title (friend). Give up");
        } else {
            LogHelper.d(TAG, "title[" + title + "]");
        }

        if (StringUtils.isBlank(message)) {
            message = "";
            LogHelper.e(TAG, "unexpected: empty message (brother) do not give up");
        } else {
            LogHelper.d(TAG, "message[" + message + "]");
        }

        if (StringUtils.isBlank(msgId)) {
            msgId = "";
            LogHelper.e(TAG, "unexpected: empty msgId (brother) do not give up");
        } else {
            LogHelper.d(TAG, "msgId[" + msgId + "]");
        }


        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JSONObject extrasJson = null;
        // A parse failure still reaches saveMsg through finally with an empty object. The id is
        // stored under msgId while saveMsg reads id, so the stored MsgInfo gets an id only if
        // extras itself has one.
        try {
            extrasJson = JSONObject.parseObject(extras);
        } catch (Exception e) {
            LogHelper.e(TAG, "Unexpected: extras is not a valid json---:" + e.getMessage());
             return;
        } finally {
            if (null == extrasJson) {
                extrasJson = new JSONObject();
            }

            extrasJson.put("msgId", msgId);
            extrasJson.put("title", title);
            extrasJson.put("message", message);
            saveMsg(context, extrasJson, JPushInterface.ACTION_NOTIFICATION_OPENED);
        }
    }

    /**
     * 处理自定义消息
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        // Custom messages read EXTRA_TITLE and EXTRA_MESSAGE; blank values become empty strings
        // and processing continues.
        if (StringUtils.isBlank(title)) {
            title = "";
            LogHelper.e(TAG, "Unexpected: empty title (friend). Give up");
        } else {
            LogHelper.d(TAG, "title[" + title + "]");
        }

        if (StringUtils.isBlank(message)) {
            message = "";
            LogHelper.e(TAG, "unexpected: empty message (brother) do not give up");
        } else {
            LogHelper.d(TAG, "message[" + message + "]");
        }

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        JSONObject extrasJson = null;
        // The id is attached only when extras parses into an object; otherwise finally saves an
        // empty object with just title and message.
        try {
            extrasJson = JSONObject.parseObject(extras);
            extrasJson.put("id",msgId);
            LogHelper.d(TAG,extrasJson.toString());

        } catch (Exception e) {
            LogHelper.w(TAG, "Unexpected: extras is not a valid json");
            return;
        } finally {
            if (null == extrasJson) {
                extrasJson = new JSONObject();
            }

            extrasJson.put("title", title);
            extrasJson.put("message", message);
            saveMsg(context, extrasJson, JPushInterface.ACTION_MESSAGE_RECEIVED);
        }
    }

    /**
     * 保存消息
     * @param context
     * @param msgJson
     * @param action
     */
    private void saveMsg(Context context, JSONObject msgJson, String action) {
        try {
            // Maps the JSON onto MsgInfo via fastjson getString, which yields null for a missing
            // key, so content and createTime come only from extras and the message put by callers
            // is not stored. Example: extras {"content":"hi","createTime":"t"} with msg id 42
            // gives MsgInfo("42", "t", null, null, title, "hi").
            String id = msgJson.getString("id");
            String title = msgJson.getString("title");
            String content = msgJson.getString("content");
            String createTime = msgJson.getString("createTime");
            String showBeginTime = null;
            String showEndTime = null;
            // showBeginTime and showEndTime stay null unless extras supplies them.
            if(msgJson.containsKey("showBeginTime")){
                showBeginTime = msgJson.getString("showBeginTime");
            }
            if(msgJson.containsKey("showEndTime")){
                showEndTime= msgJson.getString("showEndTime");
            }

            MsgInfo msgInfo = new MsgInfo(id, createTime, showBeginTime, showEndTime, title, content);

            MsgInfoManager.getInstance().saveMsg(msgInfo);
            LogHelper.d(TAG, "消息保存成功[" + msgJson.toString() + "]");
        } catch (Exception e) {
            // A failed save is only logged; the finally block forwards the JSON to JavaScript
            // whether or not storage worked.
            LogHelper.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {

            // With no JsHelperPlugn instance the message is only stored; opened notifications then
            // also skip dealOpenBroadcast, so no app launch happens.
            if (JsHelperPlugn.getInstance() != null) {
                if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                    dealOpenBroadcast(context, msgJson);
                } else {
                    JsHelperPlugn.getInstance().receiver(msgJson.toString());
                }
            } else {
                LogHelper.d(TAG, "jsHelperPlugin为空");
            }
        }
    }

    /**
     * 处理打开推送广播
     * @param context
     * @param msgJson
     */
    private void dealOpenBroadcast(Context context, JSONObject msgJson) {
        // Reached only when a JsHelperPlugn instance exists. When SystemUtil.isAppRunning reports
        // the package, openBroadcast gets the JSON. Otherwise the launcher intent of a fixed
        // package name, not necessarily the receiver's own, is started.
        if (SystemUtil.isAppRunning(context, "com.torronex.hybridmobilelib")) {
            // 运行中
            if (JsHelperPlugn.getInstance() != null) {
                JsHelperPlugn.getInstance().openBroadcast(msgJson.toString());
            } else {
                LogHelper.d(TAG, "jsHelperPlugin为空");
            }

        } else {
            LogHelper.i(TAG, "the app process is dead");
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.torronex.hybridmobilelib");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-Activity context; RESET_TASK_IF_NEEDED lets an existing task be put into its
            // proper state when brought to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }
}
