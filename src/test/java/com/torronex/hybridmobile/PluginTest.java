/*
 * Drives each JS plugin through exec with a JSON argument string, then checks two things: the
 * platform effect (a toast, a downloaded file, a window banner, a started picker, a speech dialog)
 * and the answer the plugin sends back into the web view. Every test starts from a newly launched
 * main screen held in main, so all answers are read from that screen's web view. awaitAnswer links
 * the two halves: it waits for evaluated JavaScript that mentions the callback id exec returned,
 * then requires the last evaluated script to contain the expected fragment. The last test runs the
 * other way, from Java into the page, and checks which pages get a bridge.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bi.mobile.plugins.JsHelperPlugn.JsHelperPlugn;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.torronex.hybridmobilelib.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 9 to 14: the JS plugins and the Java-to-JS bridge in the main screen's web view. */
public class PluginTest extends AppTest {
    /**
     * Set again before every test, and banner, awaitAnswer and the activity-result checks all go
     * through this instance.
     */
    MainActivity main;

    @Before
    public void startMainScreen() throws Exception {
        main = startWithoutUpdate();
    }

    /**
     * Waits until some evaluated JavaScript contains the callback id in single quotes, then checks
     * only the latest evaluated script, so the plugin's answer must be the most recent evaluation
     * when the wait ends; on failure the script text becomes the assertion message.
     */
    void awaitAnswer(String callbackId, String fragment) throws Exception {
        awaitJs(main, "'" + callbackId + "'");
        String js = shadowOf(webView(main)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains(fragment));
    }

    @Test
    public void toastShowsTheTextAndAnswers() throws Exception {
        // exec hands back the callback id used to find this plugin's answer among the evaluated
        // scripts.
        String id = exec("ToastPlugin", "show", "{\"text\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        awaitAnswer(id, "'" + id + "',true,1");
    }

    @Test
    public void downloadSavesUnderTheAppDataPath() throws Exception {
        // One queued response serves the single request the download makes, and its body, data,
        // must end up as the file's content.
        server.enqueue(new MockResponse().setBody("data"));
        String id = exec("FilePlugin", "download", "{\"remoteFileAddr\":\"" + server.url("/f.txt") + "\",\"target\":\"docs/f.txt\"}");
        awaitAnswer(id, "\"status\":\"1\"");
        // The target docs/f.txt is resolved under getFilesDir, including the docs subfolder.
        assertEquals("data", read(new File(main.getFilesDir(), "docs/f.txt")));
    }

    @Test
    public void downloadErrorsAnswerStatus0() throws Exception {
        String url = server.url("/f.txt").toString();
        // A target of ../x would resolve to the parent of the files directory, so the plugin must
        // refuse it with an invalid target message and write nothing there.
        String id = exec("FilePlugin", "download", "{\"remoteFileAddr\":\"" + url + "\",\"target\":\"../x\"}");
        awaitAnswer(id, "{\"status\":\"0\",\"message\":\"invalid target");
        assertFalse(new File(main.getFilesDir().getParentFile(), "x").exists());

        // Missing keys are reported with the text org.json's JSONObject gives for an absent key:
        // No value for, followed by the key name.
        id = exec("FilePlugin", "download", "{\"target\":\"a.txt\"}");
        awaitAnswer(id, "{\"status\":\"0\",\"message\":\"No value for remoteFileAddr\"}");
        id = exec("FilePlugin", "download", "{\"remoteFileAddr\":\"" + url + "\"}");
        awaitAnswer(id, "{\"status\":\"0\",\"message\":\"No value for target\"}");

        // A response is queued only at this point, so the final count of 1 proves the three
        // earlier calls failed before making any request; the 404 must still be answered with
        // status 0.
        server.enqueue(new MockResponse().setResponseCode(404));
        id = exec("FilePlugin", "download", "{\"remoteFileAddr\":\"" + url + "\",\"target\":\"b.txt\"}");
        awaitAnswer(id, "\"status\":\"0\"");
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Scans every window the shadow window manager tracks for one that contains text_tv. A null
     * result means no banner is attached, which the tests use to detect dismissal.
     */
    TextView banner() {
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.text_tv) != null) {
                return (TextView) view.findViewById(R.id.text_tv);
            }
        }
        return null;
    }

    @Test
    public void topBannerShowsInItsColoursAndHides() throws Exception {
        // Colours arrive as hex strings, so #ff0000 and #00ff00 must come out as Color.RED and
        // Color.GREEN, and time 2 means two seconds on screen.
        exec("TopPopupPlugin", "showTopPop", "{\"message\":\"通知\",\"background\":\"#ff0000\",\"color\":\"#00ff00\",\"time\":2}");
        TextView banner = banner();
        assertEquals("通知", banner.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(Color.GREEN, banner.getCurrentTextColor());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getRootView().getLayoutParams();
        // Only the vertical bits are compared, so any horizontal gravity set together with TOP
        // does not affect the check.
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // After the first 1 second step the banner is still shown; the second step reaches the 2
        // seconds and must remove it.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNotNull(banner());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(banner());

        // With time 10 and no clock advance, only the gesture can remove the banner: it is pressed
        // at y 100, dragged up to y 20 and released.
        exec("TopPopupPlugin", "showTopPop", "{\"message\":\"再次\",\"time\":10}");
        banner = banner();
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 20, 0));
        assertNull(banner());
    }

    @Test
    public void photoChoiceReportsPickCancelAndFailure() throws Exception {
        exec("MPhotoPlugin", "choice", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A file uri gives the path /sdcard/a.jpg, reported with size 1 for the single picked
        // image.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
        assertEquals("path:[/sdcard/a.jpg]\tsize:[1]", ShadowToast.getTextOfLatestToast());

        exec("MPhotoPlugin", "choice", "{}");
        // Each round takes its own started activity for result, so every exec must start a new
        // pick.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());

        exec("MPhotoPlugin", "choice", "{}");
        // An OK result with no data uri counts as a failure, and its message is shown wrapped as
        // 错误[...].
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("错误[没有选择图片]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechAnswersTheRecognisedText() throws Exception {
        String id = exec("XFSpeech", "speech", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText("打开首页");
        content.getChildAt(1).performClick();
        awaitAnswer(id, "{\"isAndroid\":true,\"text\":\"打开首页\"}");

        id = exec("XFSpeech", "speech", "{}");
        content.getChildAt(1).performClick();
        awaitAnswer(id, "'" + id + "',false,9,[\"没有识别到输入\"]");
    }

    @Test
    public void javaToJsBridgeRunsInTheWebView() throws Exception {
        // receiver and openBroadcast wrap their JSON in __receiverJavaToJs and
        // __openReceiverJavaToJs calls, while exceJs evaluates its script unchanged.
        JsHelperPlugn.getInstance().receiver("{\"id\":\"1\"}");
        awaitJs(main, "__receiverJavaToJs({\"id\":\"1\"})");
        JsHelperPlugn.getInstance().openBroadcast("{\"id\":\"2\"}");
        awaitJs(main, "__openReceiverJavaToJs({\"id\":\"2\"})");
        JsHelperPlugn.getInstance().exceJs("document.title='t'");
        awaitJs(main, "document.title='t'");

        // openBridge gives an empty string for a page on another host and a non-empty one for
        // START_PAGE.
        assertEquals("", openBridge(main, "https://other.example/"));
        assertNotEquals("", openBridge(main, START_PAGE));
    }
}
