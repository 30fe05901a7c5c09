package com.garnevio.mzyw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miderel.HotfixPatchManipulate;
import com.miderel.PatchCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HotfixTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void appStartFetchesVerifiesAndLoadsThePatch() throws Exception {
        AppStart.await(() -> PatchCallback.applied != null);
        Context context = RuntimeEnvironment.getApplication();
        File downloaded = new File(context.getFilesDir(), "hotfix/patch.jar");
        File verified = new File(context.getCacheDir(), "robust/patch");
        assertTrue(PatchCallback.applied);
        assertTrue(HotfixPatchManipulate.loaded);
        assertEquals(verified.getPath(), PatchCallback.patch.getTempPath());
        assertArrayEquals(Files.readAllBytes(downloaded.toPath()), Files.readAllBytes(verified.toPath()));
    }
}
