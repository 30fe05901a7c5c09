/*
 * Checks the hot-fix patch path against StandInServer, which is started once before the tests. One
 * test relies on the application's own start-up: it waits for PatchCallback to hear the outcome,
 * then compares the downloaded jar with the copy the patch was loaded from. The other test runs
 * HotfixPatchManipulate by hand through ensurePatch. It first points it at a one-shot local socket
 * that drops the connection halfway through the body, which must fail, and then at the normal
 * server, which must deliver the whole jar.
 */
package com.garnevio.mzyw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miderel.HotfixPatchManipulate;
import com.miderel.PatchCallback;
import com.miderel.PatchInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        // PatchCallback.applied stays null until the start-up check reports, so this waits up to
        // 10 s for either outcome.
        AppStart.await(() -> PatchCallback.applied != null);
        Context context = RuntimeEnvironment.getApplication();
        File downloaded = new File(context.getFilesDir(), "hotfix/patch.jar");
        File verified = new File(context.getCacheDir(), "robust/patch");
        assertTrue(PatchCallback.applied);
        assertTrue(HotfixPatchManipulate.loaded);
        // The patch was loaded from the verified copy in the cache, not straight from the
        // download.
        assertEquals(verified.getPath(), PatchCallback.patch.getTempPath());
        // Byte-for-byte equality shows the verified copy is the downloaded jar unchanged.
        assertArrayEquals(Files.readAllBytes(downloaded.toPath()), Files.readAllBytes(verified.toPath()));
    }

    @Test
    public void aDownloadBrokenOffIsFetchedAnewNextTime() throws Exception {
        byte[] jar;
        // The jar is fetched directly first, only to know its bytes and length.
        try (InputStream in = new URL("http://update.example/update/patch.jar").openStream()) {
            jar = in.readAllBytes();
        }
        // Port 0 picks a free port; the backlog of 1 is enough for the single connection the
        // thread accepts.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(StandInServer.ADDRESS))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // The request is read once and never parsed; any request gets the same broken
                    // answer.
                    s.getInputStream().read(new byte[8192]);
                    // Content-Length promises the whole jar, so the client expects more bytes than
                    // it will get.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + jar.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    // Only half is sent: a 1000-byte jar sends 500.
                    s.getOutputStream().write(jar, 0, jar.length / 2);
                    Thread.sleep(300);
                    s.setSoLinger(true, 0); // the connection drops halfway
                } catch (Exception ignored) {
                }
            }).start();
            // Reading past the halfway point fails, so ensurePatch reports false.
            assertFalse(ensurePatch("http://update.example:" + server.getLocalPort() + "/update/patch.jar"));
        }
        // Same name, so same target file; success means the cut file did not count as done.
        assertTrue(ensurePatch("http://update.example/update/patch.jar"));
        File downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hotfix/cut.jar");
        assertEquals(jar.length, downloaded.length()); // the whole jar (built anew for each request)
    }

    private static boolean ensurePatch(String url) {
        PatchInfo info = new PatchInfo();
        info.setName("cut");
        info.setUrl(url);
        HotfixPatchManipulate manipulate = new HotfixPatchManipulate(info);
        // Takes the first entry of the patch list built from the PatchInfo and returns
        // ensurePatchExist's answer.
        return manipulate.ensurePatchExist(manipulate.fetchPatchList(RuntimeEnvironment.getApplication()).get(0));
    }
}
