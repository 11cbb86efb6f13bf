/*
 * Shared base for the Robolectric tests that treats each test as a fresh run of the app against a
 * local MockWebServer. Tests configure the app by writing a debug config and calling onCreate
 * again, then start screens and imitate the page side. openBridge performs the cordova.js bridge
 * handshake, exec sends a plugin call from a separate thread, and await, awaitToast and awaitJs
 * pump the main looper until an expected effect appears. Singletons of the listed classes are
 * cleared after each test and before each restart, so no state carries over.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bi.mobile.dao.DBManager;
import com.bi.mobile.dao.manager.MsgInfoManager;
import com.bi.mobile.dao.manager.VersionManager;
import com.bi.mobile.plugins.JsHelperPlugn.JsHelperPlugn;
import com.bi.mobile.utils.DebugCfgHelper;
import com.torronex.hybridmobile.app.JzyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.BufferedSource;
import okio.Okio;

import org.apache.cordova.CordovaPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as Robolectric hosts it, with a local version server and what the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Page url passed to openBridge by startWithoutUpdate; it lies in the internal files directory
     * of the hosting package.
     */
    static final String START_PAGE = "file:///data/data/com.torronex.hybridmobilelib/files/index.html";

    @Rule
    public MockWebServer server = new MockWebServer();

    JzyApplication app() {
        return (JzyApplication) RuntimeEnvironment.getApplication();
    }

    /** Each test is a new run of the app: its singletons start empty. */
    @After
    public void resetSingletons() throws Exception {
        // Every static, non-final field in these classes is set to null, so the next getInstance
        // builds a new object; final fields are skipped because they cannot be reassigned this
        // way.
        for (Class<?> c : new Class<?>[]{DebugCfgHelper.class, DBManager.class, VersionManager.class,
                MsgInfoManager.class, JsHelperPlugn.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Puts dsfm.cfg where the app reads it, then starts the application again. */
    void restartWithConfig(String json) throws Exception {
        // The file is written before the singletons are reset and onCreate runs again, so the
        // restarted app starts with the new config.
        write(new File(app().getExternalFilesDir(null), "dsfm.cfg"), json.getBytes("UTF-8"));
        resetSingletons();
        app().onCreate();
    }

    /** A debug config that points the app at the local server. */
    void useServer(String moreJson) throws Exception {
        // moreJson is spliced in before the closing brace, so it must start with a comma; for
        // example, ",\"noUpdate\":true" yields a config ending in
        // "versionServerFile":"v.cfg","noUpdate":true}.
        restartWithConfig("{\"baseUrl\":\"" + server.url("/") + "\",\"versionServerFile\":\"v.cfg\"" + moreJson + "}");
    }

    void serveVersion(int code, String type, String file) {
        server.enqueue(new MockResponse().setBody("{\"version\":{\"versionCode\":" + code + ",\"type\":\"" + type
                + "\",\"path\":\"" + server.url(file) + "\"}}"));
    }

    static void write(File file, byte[] bytes) throws Exception {
        // Creates missing parent directories so that a first write into a fresh external files
        // directory succeeds.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    static String read(File file) throws Exception {
        BufferedSource source = Okio.buffer(Okio.source(file));
        try {
            return source.readUtf8();
        } finally {
            source.close();
        }
    }

    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        // close finishes the entry and writes the zip directory, so the bytes form a complete
        // archive only after it.
        zip.close();
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs all tasks posted to the main looper, so callbacks delivered
            // there can change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once ten seconds pass without the condition holding; the short sleep
            // lets background threads progress between rounds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static WebView webView(Activity activity) {
        // Looks up the view with id 100 and casts it to WebView, so the activity must hold one
        // under that id.
        return (WebView) activity.findViewById(100);
    }

    /**
     * What cordova.js does at start in a page from url: picks the eval bridge, so Java-to-JS messages run.
     * Gives the bridge's answer: its secret, or "" when the page may not use it.
     */
    static String openBridge(Activity activity, String url) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Calls the chrome client's prompt handler directly, as if the page at url had prompted,
        // and reads the answer back from result.
        shadowOf(webView(activity)).getWebChromeClient().onJsPrompt(webView(activity), url, "", "gap_init:3", result);
        return result.getStringResult();
    }

    /**
     * Counter behind callback ids; it is static and never cleared, so ids stay distinct across
     * tests as well.
     */
    private static int calls;

    /** The main screen with its page up, no version check. */
    MainActivity startWithoutUpdate() throws Exception {
        // noUpdate makes the base activity call appInit(true) directly, so no version request is
        // made.
        useServer(",\"noUpdate\":true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openBridge(main, START_PAGE);
        return main;
    }

    /**
     * A page's cordova.exec(ok, fail, service, "execute", [function, json]), reaching the plugin on a
     * bridge thread, not the main one; gives the callback id.
     */
    static String exec(final String service, final String function, final String json) throws Exception {
        // Example: the third exec in a run, with service Foo, gives the callback id Foo3.
        final String callbackId = service + (++calls);
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                ((CordovaPlugin) JsHelperPlugn.getInstance()).webView.getPluginManager()
                        .exec(service, "execute", callbackId, "[\"" + function + "\"," + json + "]");
            }
        });
        bridge.start();
        // join ensures the plugin manager has received the call before the main looper runs
        // whatever it posted.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    static void awaitJs(final Activity activity, final String fragment) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
                // Only the most recent evaluated script is checked, so an earlier match that a
                // later script replaced is missed.
                return js != null && js.contains(fragment);
            }
        });
    }
}
