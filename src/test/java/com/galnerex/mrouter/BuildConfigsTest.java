/*
 * Tests BuildConfigs and ConfigProxy together after BuildConfigs.init with the test Application.
 * The first test registers one refresh callback twice. It checks that a new token triggers a
 * single refresh, that the same token again triggers none, and that cleaner() leaves an empty
 * token. The second test writes a file into the record-download folder and one into a nested
 * folder under the dubbing-record path, then clears the cache.
 */
package com.galnerex.mrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnerex.mrouter.callback.IRefreshCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.ConfigProxy;
import com.galnerex.mrouter.core.NativeConfigs;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The speech platform's configuration: a new access token refreshes the module pages that registered for it,
 * logging out clears the token, and "清除缓存" empties the module's cache folders.
 */
@RunWith(HttpClient45Runner.class)
public class BuildConfigsTest {

    @Test
    public void newTokenRefreshesPagesLogoutClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfigs.init(app);
        int[] refreshed = {0};
        IRefreshCallback page = () -> refreshed[0]++;
        ConfigProxy.getInstance().addRefreshCallback(page);
        // The same callback is added twice; the count of 1 below shows only one refresh per token
        // change.
        ConfigProxy.getInstance().addRefreshCallback(page);

        BuildConfigs.getInstance().setAccessToken("token-1");
        assertEquals(1, refreshed[0]);
        // Setting an unchanged value refreshes nothing, so the count stays at 1.
        BuildConfigs.getInstance().setAccessToken("token-1");
        assertEquals(1, refreshed[0]);
        assertEquals("token-1", BuildConfigs.getInstance().getAccessToken());

        BuildConfigs.getInstance().cleaner();
        assertEquals("", BuildConfigs.getInstance().getAccessToken());
    }

    @Test
    public void clearAppCacheEmptiesCacheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BuildConfigs.init(app);
        File record = new File(NativeConfigs.getRecordDownloadPath(app), "a.mp3");
        // The nested folder, made here with mkdirs, checks that clearing removes folders as well
        // as files.
        File video = new File(NativeConfigs.getDubbingVideoRecordPath(app) + "sub", "b.wav");
        video.getParentFile().mkdirs();
        new FileOutputStream(record).close();
        new FileOutputStream(video).close();

        BuildConfigs.getInstance().clearAppCache(app);

        assertFalse(record.exists());
        assertFalse(video.getParentFile().exists());
        // The record folder itself survives; only its contents are removed.
        assertTrue(new File(NativeConfigs.getRecordDownloadPath(app)).isDirectory());
    }
}
