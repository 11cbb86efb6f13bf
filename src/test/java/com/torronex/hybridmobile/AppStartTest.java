/*
 * Checks application start and the version request against a MockWebServer. The first test reads
 * the default values the application sets up and confirms that one OkHttpClient serves both
 * OkHttpUtils and Retrofit. The other tests restart the app with a debug config and check that its
 * values replace the defaults or, when the config is blank, leave them. getVersion drives
 * HttpSercviceManager.getVersion to completion by pumping the main looper until the Result
 * callback has fired.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bi.mobile.app.BIApplication;
import com.bi.mobile.http.HttpSercviceManager;
import com.bi.mobile.models.HttpModel;
import com.bi.mobile.utils.RetrofitTool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: app start, debug config, and the version request. */
public class AppStartTest extends AppTest {

    @Test
    public void startSetsValuesAndOneClientBacksBothHttpLayers() {
        BIApplication app = BIApplication.getInstance();
        assertSame(app(), app);
        assertEquals("https://server.example/app/", app.getBaseUrl());
        assertEquals("jzy-mobile/res/android_version.cfg", app.getVersionServerFile());
        assertFalse(app.isNoUpdate());
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
        assertEquals(HttpLoggingInterceptor.Level.BODY, ((HttpLoggingInterceptor) client.interceptors().get(0)).getLevel());
        // The call factory being the same object shows that Retrofit was given the OkHttpUtils
        // client, so its timeouts and logging apply to both layers.
        assertSame(client, RetrofitTool.getRetrofit().callFactory());
        assertEquals(app.getBaseUrl(), RetrofitTool.getRetrofit().baseUrl().toString());
    }

    @Test
    public void debugConfigReplacesAppValues() throws Exception {
        restartWithConfig("{\"baseUrl\":\"" + server.url("/") + "\",\"versionServerFile\":\"dir/v.cfg\","
                + "\"noUpdate\":true,\"mainUrl\":\"https://localhost/main.html\"}");
        serveVersion(3, "0", "/www.zip");
        Result result = getVersion();
        // The request path is baseUrl joined with versionServerFile: the server root / plus
        // dir/v.cfg gives /dir/v.cfg.
        assertEquals("/dir/v.cfg", server.takeRequest().getPath());
        assertEquals(3, result.model.getVersion().getVersionCode());
        assertEquals("0", result.model.getVersion().getType());
        assertEquals(server.url("/www.zip").toString(), result.model.getVersion().getPath());
        // The callback ran on the main looper, through the delivery executor that RetrofitTool
        // gives Retrofit.
        assertTrue(result.onMainThread);

        // noUpdate: the main screen loads the config's mainUrl with no version check
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://localhost/main.html", shadowOf(webView(main)).getLastLoadedUrl());
        // There is still only one request, the version fetch above, so with noUpdate the main
        // screen made no version call of its own.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void blankDebugConfigKeepsAppValues() throws Exception {
        // Whitespace only, so the defaults set at start must remain.
        restartWithConfig(" \n");
        assertEquals("https://server.example/app/", BIApplication.getInstance().getBaseUrl());
        assertEquals("jzy-mobile/res/android_version.cfg", BIApplication.getInstance().getVersionServerFile());
        assertFalse(BIApplication.getInstance().isNoUpdate());
    }

    @Test
    public void versionRequestFailures() throws Exception {
        useServer("");
        server.enqueue(new MockResponse().setResponseCode(404));
        Result notFound = getVersion();
        // A 404 completes the callback yet leaves both model and error null.
        assertNull(notFound.model);
        assertNull(notFound.error);

        // With the server shut down the connection fails, which does produce an error, again
        // delivered on the main thread.
        server.shutdown();
        Result down = getVersion();
        assertNull(down.model);
        assertNotNull(down.error);
        assertTrue(down.onMainThread);
    }

    /**
     * Records whichever callback ran and on which thread; done is the flag getVersion waits for.
     */
    static class Result implements HttpSercviceManager.HttpCallback {
        HttpModel model;
        HttpSercviceManager.HttpError error;
        boolean done;
        boolean onMainThread;

        @Override
        public void success(HttpModel httpModel) {
            model = httpModel;
            finish();
        }

        @Override
        public void error(HttpSercviceManager.HttpError httpError) {
            error = httpError;
            finish();
        }

        private void finish() {
            // Taken at delivery time, so onMainThread tells whether the callback executor moved
            // the result onto the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    static Result getVersion() throws Exception {
        final Result result = new Result();
        HttpSercviceManager.getVersion(result);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
        return result;
    }
}
