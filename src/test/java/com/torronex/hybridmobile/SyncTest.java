/*
 * Covers start-up from MainActivity through SynActivity. With nothing cached, the main screen
 * finishes and hands off to SynActivity, which fetches the version file and the web bundle from
 * the mock server, unzips it into the files directory, saves the version and reopens MainActivity,
 * which then loads START_PAGE. The other tests fail each step in turn and expect a toast while the
 * cached page still loads; they also check that a restart intent skips syncing, that an app-type
 * version downloads an APK and starts its install, and that ZipUtil asks the user before
 * downloading. Server request paths and counts are asserted, so responses must be queued in the
 * order the code fetches them.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.bi.mobile.activity.SynActivity;
import com.bi.mobile.dao.manager.VersionManager;
import com.bi.mobile.models.Version;
import com.bi.mobile.syn.LoadZipFile;
import com.bi.mobile.syn.ZipFileDialog;
import com.bi.mobile.syn.ZipUtil;
import com.bi.mobile.utils.RestartAPPTool;
import com.torronex.hybridmobilelib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 8: main screen, first-run sync, restart and updates. */
public class SyncTest extends AppTest {

    /**
     * Seeds the SQLite version cache with the given code and type, as if an earlier sync had run.
     */
    static void cacheVersion(int code, String type) {
        VersionManager.getInstance().saveVersion(new Version(null, code, type, "x"));
    }

    /**
     * Runs the full create, start and resume setup, so any update check begins at once.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartSyncsTheWebBundleThenNextStartLoadsItsPage() throws Exception {
        useServer("");
        MainActivity first = startMain();
        // With no cached version, the first main screen finishes itself, and its next started
        // activity must be SynActivity.
        assertTrue(first.isFinishing());
        Intent toSync = shadowOf(first).getNextStartedActivity();
        assertEquals(SynActivity.class.getName(), toSync.getComponent().getClassName());

        serveVersion(2, "0", "/www.zip");
        // The version file is served first and the zip second, which the two takeRequest paths
        // below confirm.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("index.html", "<html>app</html>"))));
        final SynActivity syn = Robolectric.buildActivity(SynActivity.class, toSync).setup().get();
        ImageView splash = (ImageView) syn.findViewById(R.id.bg);
        assertEquals(R.drawable.screen, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // The sync runs off the test thread, so the test polls until SynActivity finishes instead
        // of asserting straight away.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return syn.isFinishing();
            }
        });
        assertEquals("/v.cfg", server.takeRequest().getPath());
        assertEquals("/www.zip", server.takeRequest().getPath());
        assertEquals("<html>app</html>", read(new File(syn.getFilesDir(), "index.html")));
        assertEquals(2, VersionManager.getInstance().getVersion().getVersionCode());
        Intent toMain = shadowOf(syn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is reopened with CLEAR_TOP once the bundle is in place.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        serveVersion(2, "0", "/www.zip");
        final MainActivity next = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return webView(next) != null;
            }
        });
        assertEquals(START_PAGE, shadowOf(webView(next)).getLastLoadedUrl());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void updateErrorsAreToldAndTheCachedPageStillLoads() throws Exception {
        useServer("");
        // A 404 for the version file alone must give the config-read toast from SynActivity.
        server.enqueue(new MockResponse().setResponseCode(404));
        Robolectric.buildActivity(SynActivity.class).setup();
        awaitToast("读取配置文件异常");

        // Cached code 1 against remote code 2 forces an update, and the 404 on the zip must give
        // 更新失败 while the old page still loads.
        cacheVersion(1, "0");
        serveVersion(2, "0", "/www.zip");
        server.enqueue(new MockResponse().setResponseCode(404));
        MainActivity main = startMain();
        awaitToast("更新失败");
        assertEquals(START_PAGE, shadowOf(webView(main)).getLastLoadedUrl());

        // Resetting the toasts makes sure the next 更新失败 comes from this round and not from the
        // previous one.
        ShadowToast.reset();
        serveVersion(2, "0", "/www.zip");
        // A body that is not a zip must fail at unzip with the same toast.
        server.enqueue(new MockResponse().setBody("not a zip"));
        main = startMain();
        awaitToast("更新失败");
        assertEquals(START_PAGE, shadowOf(webView(main)).getLastLoadedUrl());

        // With the server down, fetching the version file fails and the network toast appears, yet
        // START_PAGE still loads.
        server.shutdown();
        main = startMain();
        awaitToast("获取更新信息失败,请检测网络");
        assertEquals(START_PAGE, shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void restartOpensTheLaunchScreenWithoutSyncing() {
        // A plain Activity is enough to call restartAPP; the intent it starts must carry RESET
        // true.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RestartAPPTool.restartAPP(from);
        Intent reset = shadowOf(from).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra(SynActivity.Key.RESET, false));
        SynActivity syn = Robolectric.buildActivity(SynActivity.class, reset).setup().get();
        // With RESET set, SynActivity finishes at once and opens MainActivity, and the count of 0
        // shows that no sync request was made.
        assertTrue(syn.isFinishing());
        Intent launch = shadowOf(syn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void appUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
        useServer("");
        // Cached type 1 and remote type 1 at code 2 take the app-update path instead of the web
        // bundle.
        cacheVersion(1, "1");
        serveVersion(2, "1", "/app.apk");
        server.enqueue(new MockResponse().setBody("apk bytes"));
        final MainActivity main = startMain();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below still returns the install intent.
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        Intent install = shadowOf(main).getNextStartedActivity();
        // The APK is written under the external files dir at apk/app.apk and offered through the
        // library's file provider as a content uri.
        assertEquals("content://com.torronex.hybridmobilelib.fileprovider/apk/app.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(main.getExternalFilesDir(null), "apk/app.apk");
        assertEquals("apk bytes", read(apk));
        // No index.html proves that an app update does not unzip anything into the files
        // directory.
        assertFalse(new File(main.getFilesDir(), "index.html").exists());
    }

    @Test
    public void updateOnConfirmWaitsForTheUser() throws Exception {
        // Mounted external storage is required for the download; the last round unmounts it to
        // force a failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> states = new ArrayList<Integer>();
        // Successes are recorded as their type and failures as the negated type, so one list holds
        // both; for example, a DOWNLOAD_ERROR failure is stored as -DOWNLOAD_ERROR.
        ZipFileDialog.ZipCallBack callBack = new ZipFileDialog.ZipCallBack() {
            @Override
            public void onSuccess(int successType) {
                states.add(successType);
            }

            @Override
            public void onFail(int failType) {
                states.add(-failType);
            }
        };
        String unzipTo = activity.getFilesDir().getAbsolutePath();
        ZipUtil.getInstance().loadZipFile(activity, new LoadZipFile(server.url("/b.zip").toString(), unzipTo), callBack);
        ZipFileDialog later = (ZipFileDialog) ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        // Choosing later closes the dialog, and the count of 0 shows it made no request.
        later.findViewById(R.id.update_delay).performClick();
        assertFalse(later.isShowing());
        assertEquals(0, server.getRequestCount());

        // The zip response is queued only now, after the deferred round made no request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("b/page.html", "page"))));
        ZipUtil.getInstance().loadZipFile(activity, new LoadZipFile(server.url("/b.zip").toString(), unzipTo), callBack);
        final ZipFileDialog now = (ZipFileDialog) ShadowDialog.getLatestDialog();
        now.findViewById(R.id.update_now).performClick();
        final File page = new File(unzipTo, "b/page.html");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !now.isShowing() && page.exists() && "page".equals(read(page));
            }
        });
        // The last recorded state must be UNZIP_SUCCESS once the page file has been written.
        assertEquals(ZipFileDialog.UNZIP_SUCCESS, (int) states.get(states.size() - 1));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ZipUtil.getInstance().loadZipFile(activity, new LoadZipFile(server.url("/b.zip").toString(), unzipTo), callBack);
        ZipFileDialog unmounted = (ZipFileDialog) ShadowDialog.getLatestDialog();
        // With storage unmounted, the click records the download error without any wait, so the
        // failure is reported on the click itself, and the dialog stays cancelable.
        unmounted.findViewById(R.id.update_now).performClick();
        assertEquals(-ZipFileDialog.DOWNLOAD_ERROR, (int) states.get(states.size() - 1));
        assertTrue(shadowOf(unmounted).isCancelable());
    }
}
