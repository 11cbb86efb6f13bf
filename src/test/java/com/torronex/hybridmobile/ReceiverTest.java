/*
 * Sends push and connectivity broadcasts through the application and checks two results: the
 * JavaScript evaluated in the main screen's web view and, for pushes, the rows saved in the
 * MsgInfo table through DBManager. push builds the extras of a received custom message or
 * notification and picks the title and text keys by action; opened builds the extras of a tapped
 * notification. Whether a tapped notification reaches the page or starts MainActivity in a new
 * task depends on the running tasks the ActivityManager shadow reports. The main screen is started
 * before each test so that a web view exists to receive the calls.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bi.mobile.dao.DBManager;
import com.bi.mobile.models.MsgInfo;
import com.bi.mobile.receiver.NormalSystemReceiver;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 15 and 16: push and network broadcasts reach the page. */
public class ReceiverTest extends AppTest {
    MainActivity main;

    @Before
    public void startMainScreen() throws Exception {
        main = startWithoutUpdate();
    }

    /**
     * Reads every stored message. The tests take get(0) and get(1) as the first and second
     * broadcast, so they expect rows in insert order.
     */
    static List<MsgInfo> rows() {
        return DBManager.getInstance().getDaoSession().getMsgInfoDao().loadAll();
    }

    static Intent push(String action, String title, String message, String extras) {
        // Custom messages carry EXTRA_TITLE and EXTRA_MESSAGE, while notifications carry
        // EXTRA_NOTIFICATION_TITLE and EXTRA_ALERT. For example, a notification titled 通知 with
        // text 提醒 puts those values under the notification keys; the message id is always m1.
        boolean custom = JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action);
        return new Intent(action).putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
                .putExtra(custom ? JPushInterface.EXTRA_TITLE : JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(custom ? JPushInterface.EXTRA_MESSAGE : JPushInterface.EXTRA_ALERT, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }

    @Test
    public void customMessageIsStoredAndPassedToThePage() throws Exception {
        // Title and message go to the page, while content and createTime are taken from the extras
        // JSON into the stored row.
        app().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "标题", "内容",
                "{\"content\":\"正文\",\"createTime\":\"2026-12-16\"}"));
        awaitJs(main, "__receiverJavaToJs(");
        String js = shadowOf(webView(main)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"id\":\"m1\"") && js.contains("\"title\":\"标题\"") && js.contains("\"message\":\"内容\""));
        MsgInfo row = rows().get(0);
        assertEquals("m1", row.getId());
        assertEquals("标题", row.getTitle());
        assertEquals("正文", row.getContent());
        assertEquals("2026-12-16", row.getCreateTime());
    }

    @Test
    public void notificationIsStoredAndPassedOnEvenWithExtrasThatAreNotJson() throws Exception {
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "通知", "提醒", "{\"content\":\"c\"}"));
        awaitJs(main, "\"title\":\"通知\"");
        assertEquals("c", rows().get(0).getContent());

        // Extras that are not JSON must still produce a stored row and a page call, and the exact
        // script below shows that only title and message are passed in that case.
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "第二条", "提醒", "not json"));
        awaitJs(main, "__receiverJavaToJs({\"title\":\"第二条\",\"message\":\"提醒\"})");
        assertEquals(2, rows().size());
        assertEquals("第二条", rows().get(1).getTitle());
    }

    @Test
    public void openedNotificationGoesToThePageWhileRunningElseLaunchesTheApp() throws Exception {
        // A task whose base activity is MainActivity makes the app count as running, so the opened
        // notification is handed to the page.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(main, MainActivity.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        app().sendBroadcast(opened());
        awaitJs(main, "__openReceiverJavaToJs(");
        assertTrue(shadowOf(webView(main)).getLastEvaluatedJavascript().contains("\"msgId\":\"m2\""));

        // With no running tasks the app counts as not running, so the broadcast must start
        // MainActivity; idling the main looper lets any posted work run before the check.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        app().sendBroadcast(opened());
        shadowOf(main.getMainLooper()).idle();
        assertLaunched();
    }

    static Intent opened() {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_TITLE, "打开")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m2").putExtra(JPushInterface.EXTRA_EXTRA, "{}");
    }

    /**
     * The start is read from the application, and Android requires FLAG_ACTIVITY_NEW_TASK for
     * starts made outside an activity, which is why the flag is checked.
     */
    void assertLaunched() {
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void libraryReceiverStoresAndLaunchesForItsOwnPackage() throws Exception {
        // The library receiver is called directly rather than through a broadcast, with the
        // application as its context. No tasks are set in this test, so the opened notification
        // takes the launch path.
        new NormalSystemReceiver().onReceive(app(), push(JPushInterface.ACTION_MESSAGE_RECEIVED, "库", "消息", "{\"content\":\"x\"}"));
        awaitJs(main, "\"title\":\"库\"");
        assertEquals("x", rows().get(0).getContent());
        new NormalSystemReceiver().onReceive(app(), opened());
        assertLaunched();
    }

    @Test
    public void networkChangesAreToldToThePage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must be reported as connect '0'. The page call uses single quotes
        // and unquoted keys and is matched exactly.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitJs(main, "__netChange({connect:'0'})");

        // A connected mobile network gives connect '1' with type mobile, and the wifi case below
        // gives type wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitJs(main, "__netChange({connect:'1',type:'mobile'})");

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitJs(main, "__netChange({connect:'1',type:'wifi'})");
    }
}
