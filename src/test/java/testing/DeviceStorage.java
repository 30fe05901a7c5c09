package testing;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Gives the tests /sdcard, as a device has it, before any test runs (Robolectric keeps the literal path). */
public final class DeviceStorage extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        new File("/sdcard").mkdirs();
    }
}
