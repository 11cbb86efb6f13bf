/*
 * Pins the rules of VersionManager.isUpdate for a build versionCode of 1, both with an empty
 * version cache and with a cached record. Each case calls isUpdate with a remote Version and then
 * reads getVersion to see whether the cache was left alone or replaced. The steps in withCache
 * must run in order, because each one depends on the cache the earlier step left.
 */
package com.torronex.hybridmobile;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bi.mobile.dao.manager.VersionManager;
import com.bi.mobile.models.Version;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6: VersionManager.isUpdate against the SQLite cache; the build's versionCode is 1. */
public class VersionRulesTest extends AppTest {
    /**
     * Built without setup, because it only serves as the context for isUpdate.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /**
     * Only code and type vary between cases; the other fields are fixed.
     */
    static Version remote(int code, String type) {
        return new Version(null, code, type, "p");
    }

    @Test
    public void withNoCache() {
        VersionManager versions = VersionManager.getInstance();
        // type "0" always updates, even an older remote
        assertTrue(versions.isUpdate(activity, remote(0, "0")));
        assertNull(versions.getVersion());
        // another type updates when the build is older
        assertTrue(versions.isUpdate(activity, remote(2, "1")));
        assertNull(versions.getVersion());
        // else the remote record is cached under the build's code
        assertFalse(versions.isUpdate(activity, remote(0, "1")));
        assertEquals(1, versions.getVersion().getVersionCode());
        assertEquals("1", versions.getVersion().getType());
    }

    @Test
    public void withCache() {
        VersionManager versions = VersionManager.getInstance();
        versions.saveVersion(remote(-1, "0"));
        // cache and build older than the remote: update, cache kept
        assertTrue(versions.isUpdate(activity, remote(2, "0")));
        assertEquals(-1, versions.getVersion().getVersionCode());
        // cache older, build not: no update, the remote is cached under the build's code
        assertFalse(versions.isUpdate(activity, remote(0, "1")));
        assertEquals(1, versions.getVersion().getVersionCode());
        assertEquals("1", versions.getVersion().getType());
        // cache at the remote code: no update, nothing saved
        assertFalse(versions.isUpdate(activity, remote(1, "0")));
        assertEquals("1", versions.getVersion().getType());
    }
}
