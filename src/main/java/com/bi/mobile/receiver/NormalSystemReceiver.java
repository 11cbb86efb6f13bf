/*
 * Implements a JPush broadcast receiver that converts each custom message, received notification
 * and opened notification into a fastjson object made of the bundle's extras JSON plus title and
 * message. All three handlers call saveMsg with their action. saveMsg persists a MsgInfo through
 * MsgInfoManager and then passes the JSON string to JsHelperPlugn when that instance exists.
 * Opened notifications are passed on through dealOpenBroadcast, which calls openBroadcast or
 * starts this package's launcher activity. Registration and unknown actions are only logged.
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

/**
 * 普通版的极光广播接收器实现
 */
public class NormalSystemReceiver extends BroadcastReceiver {
    private static final String TAG = NormalSystemReceiver.class.getSimpleName();

    /**
     * Looked up from the context the first time onReceive runs on this instance.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        LogHelper.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());

        //用户注册SDK的intent
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogHelper.d(TAG, "JPush用户注册成功");

            //消息接收的intent
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogHelper.d(TAG, "接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);

            //通知接收的intent
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogHelper.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

            //用户点击打开的intent
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogHelper.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            LogHelper.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收推送
     *
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Notifications take their title and message from EXTRA_NOTIFICATION_TITLE and
        // EXTRA_ALERT, unlike the other two handlers.
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogHelper.d(TAG, "ID:" + msgId);
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogHelper.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogHelper.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogHelper.d(TAG, "extras : " + extras);
        JSONObject extrasJson = null;
        try {
            // 1.extras必须是json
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
            // Written after the extras, so they replace any title or message keys extras
            // contained.
            extrasJson.put("title", title);
            extrasJson.put("message", message);

            saveMsg(context, extrasJson, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        }
    }

    /**
     * 打开消息
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        // 校验title
        if (StringUtils.isBlank(title)) {
            title = "";
            LogHelper.e(TAG, "Unexpected: empty title (friend). Give up");
        } else {
            LogHelper.d(TAG, "title[" + title + "]");
        }


        // 校验message
        if (StringUtils.isBlank(message)) {
            message = "";
            LogHelper.e(TAG, "unexpected: empty message (brother) do not give up");
        } else {
            LogHelper.d(TAG, "message[" + message + "]");
        }

        // 校验消息id
        if (StringUtils.isBlank(msgId)) {
            msgId = "";
            LogHelper.e(TAG, "unexpected: empty msgId (brother) do not give up");
        } else {
            LogHelper.d(TAG, "msgId[" + msgId + "]");
        }

        // 1.校验extras
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JSONObject extrasJson = null;
        try {
            // A parse failure again falls through finally to saveMsg. The id goes in under msgId,
            // whereas saveMsg reads id, so the saved MsgInfo's id is whatever extras supplies
            // under id, or null.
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
     * 自定义消息处理
     *
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        // 校验title
        if (StringUtils.isBlank(title)) {
            title = "";
            LogHelper.e(TAG, "Unexpected: empty title (friend). Give up");
        } else {
            LogHelper.d(TAG, "title[" + title + "]");
        }

        // 校验message
        if (StringUtils.isBlank(message)) {
            message = "";
            LogHelper.e(TAG, "unexpected: empty message (brother) do not give up");
        } else {
            LogHelper.d(TAG, "message[" + message + "]");
        }

        // 1.校验extras
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        JSONObject extrasJson = null;
        try {
            // When extras parses, the id is added under id; if parsing fails or yields null,
            // finally substitutes an empty object, so the saved record has no id.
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
     * 保存消息的实现
     *
     * @param context
     * @param msgJson
     * @param action
     */
    private void saveMsg(Context context, JSONObject msgJson, String action) {


        try {

            // getString returns null for absent keys, so content, createTime and the optional show
            // times come only from extras, and the caller's message key is ignored here. Example:
            // extras {"content":"hello","createTime":"c1","showEndTime":"e1"} with msg id 7 builds
            // MsgInfo("7", "c1", null, "e1", title, "hello").
            String id = msgJson.getString("id");
            String title = msgJson.getString("title");
            String content = msgJson.getString("content");
            String createTime = msgJson.getString("createTime");
            String showBeginTime = null;
            String showEndTime = null;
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
            // Storage errors, including MsgInfoManager failures, are logged without rethrowing,
            // and the finally block still notifies JavaScript.
            LogHelper.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {

            //将对应的消息回调给js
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
     * 点击通知，判断app状态，正在运行触发回调，未运行启动起来
     *
     * @param context
     * @param msgJson
     */
    private void dealOpenBroadcast(Context context, JSONObject msgJson) {
        // Runs only when JsHelperPlugn.getInstance() was non-null in saveMsg. Both the running
        // check and the launch use the receiver's own package name from the context.
        if (SystemUtil.isAppRunning(context, context.getPackageName())) {
            // 运行中
            if (JsHelperPlugn.getInstance() != null) {
                JsHelperPlugn.getInstance().openBroadcast(msgJson.toString());
            } else {
                LogHelper.d(TAG, "jsHelperPlugin为空");
            }

        } else {
            LogHelper.i(TAG, "the app process is dead");
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // A receiver context is not an Activity, so starting an activity needs
            // FLAG_ACTIVITY_NEW_TASK; RESET_TASK_IF_NEEDED lets an existing task be put into its
            // proper state when brought forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }
}
