/*
 * Helpers that put the app and the Robolectric environment into a known state for each test and
 * then drive it. setUp starts StandInServer, clears the server's system properties and AdHelper's
 * static flags, fakes the device identity and Play services, and installs a ProxySelector that
 * rejects connections opened on the main looper. A test can then launch the splash with
 * launchSplash, step the main looper with idleUntil until the expected state appears, and read the
 * screen through texts. awaitBackgroundTasks lets pending AsyncTask work finish before the next
 * test begins.
 */
package video.vigo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import video.vigo.utlity.AdHelper;

/** Shared steps of the tests: the stand-in server, the main looper, the storage permission. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server once and resets the app's shared ad state. */
    static void setUp() {
        StandInServer.start();
        // System properties live for the whole JVM, so clearing them stops a value set by one test
        // from reaching the next.
        System.clearProperty(StandInServer.APPLOG_STATUS_PROPERTY);
        System.clearProperty(StandInServer.ITEM_KEY_PROPERTY);
        System.clearProperty(StandInServer.PLAY_DIRECT_PROPERTY);
        // These AdHelper fields are static and outlive every activity, so they are set back here
        // to keep one test's ad flow out of the next.
        AdHelper.adState = "load";
        AdHelper.introFromSplash = false;
        AdHelper.skipIntroSetup = false;
        AdHelper.nextScreenOpened = false;
        Application app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID; the log senders put it into every log.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device");
        // The device has no Google Play services, so binding their advertising-id service fails.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // As on a device, whose StrictMode stops any connection opened on the main thread.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // select is consulted when a connection is opened, so throwing here makes a fetch
                // on the main looper fail as it would on a device; background threads get a direct
                // connection.
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new NetworkOnMainThreadException();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            // With NO_PROXY there is no proxy to mark as failed, so there is nothing to record.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; background threads get
     * time meanwhile.
     */
    static void idleUntil(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, while each round moves the looper clock by 50 ms. For
        // example, 10 rounds give 500 ms of looper time and take at least 200 ms of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so the looper runs at least once even
            // when the condition already holds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                // Idling the looper does not run background threads, so this real sleep is what
                // lets fetches on other threads progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no AsyncTask runs. A splash fetch still running when its test ends would write
     * its config into the next test's preferences.
     */
    static void awaitBackgroundTasks() {
        // AsyncTask's shared executor is a ThreadPoolExecutor, so its active count and its queue
        // together show any pending work.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        // When the 60 s limit passes, the method returns without failing, unlike idleUntil.
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Grants the storage permission as the user does in the system prompt. */
    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launches the splash with the permission granted; the config fetch starts at once. */
    static ActivityController<SplashScreen> launchSplash() {
        // The permission is granted before setup, so the activity already sees it in its first
        // lifecycle calls.
        grantStorage();
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(SplashScreen.class).setup();
    }

    /** The texts of the shown TextViews below view, buttons included. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels are included; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the list follows the layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
