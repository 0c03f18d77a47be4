/*
 * Runs one StubServer per test JVM on a port picked by the system and points the app at it by
 * setting the veldedor.baseUrl system property the first time; every later start only swaps in the
 * calling test's data. await pumps the Robolectric main looper in small steps until a condition
 * holds or ten seconds pass. assertUnreachable builds on await to check the app's network-error
 * outcome.
 */
package com.veldedor;

import android.app.Dialog;
import android.os.Looper;

import com.grosmiths.provider.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub server in the test JVM on a free loopback port and points ApiClient at it. The
 * server starts once (ApiClient keeps one Retrofit per process); each test loads its own data.
 */
public final class TestServer {

    /**
     * Shared by every test class in the JVM, so it is non-null from the second start on.
     */
    private static StubServer server;

    private TestServer() {
    }

    public static StubServer start(String dataJson) {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port; server.port() then reports the one
                // actually bound.
                server = new StubServer(0, dataJson);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("veldedor.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        } else {
            // Replaces the stored data so each test starts from its own data and not from earlier
            // tests' writes.
            server.reset(dataJson);
        }
        return server;
    }

    /** Lets the main looper run until the condition holds: Retrofit answers arrive there. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no answer in time");
            }
            // Runs queued main-looper work, then sleeps, so the server and HTTP threads can make
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A request got no answer: the spinner is gone and the user is told so. */
    public static void assertUnreachable() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_network_error),
                ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
        // Clears the toast so a later call waits for a fresh one instead of passing on this one.
        ShadowToast.reset();
    }
}
