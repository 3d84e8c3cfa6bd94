/*
 * A base class for Robolectric tests that talk to a local StubServer. Before each test it starts
 * the server, publishes its base URL in the "matrimony.server" system property and initialises
 * Firebase. After each test it cancels queued requests, clears the property and stops the server.
 * waitFor runs the main looper in 10 ms steps until a condition holds, and fails after 10 seconds.
 */
package app.quavotix.matrimony;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.quavotix.matrimony.Application.MyApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Starts the stand-in server in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so test runs do not clash over a fixed one.
        server = StubServer.start(0);
        System.setProperty("matrimony.server", server.baseUrl());
        // What the merged manifest's FirebaseInitProvider does at a phone's process start (Robolectric creates no providers)
        com.google.firebase.FirebaseApp.initializeApp(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // A request still out would otherwise answer into the next test's main looper.
        MyApplication.getInstance().cancelPendingRequests("req"); // every request is queued under ApiHelper's tag
        System.clearProperty("matrimony.server");
        server.stop();
    }

    /** Runs the main looper (and lets the app's requests be answered) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. Each turn runs the main looper and also sleeps, which
        // gives network threads time to deliver their answers.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
