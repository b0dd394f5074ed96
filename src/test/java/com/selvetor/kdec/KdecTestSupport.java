package com.selvetor.kdec;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selvetor.kdec.stubs.KdecApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app against the API stand-in the way a user does: from the launcher, through its
 * screens. Retrofit answers on the main looper, which runs here only when idled.
 */
public final class KdecTestSupport {

    public static final File MAIL_FILE = new File("target/kdec-mail.log");

    private KdecTestSupport() {
    }

    /**
     * Starts the stand-in once per JVM and points the app at it. Call before the app starts.
     */
    public static void startApi() throws IOException {
        if (System.getProperty("kdec.base_url") == null) {
            KdecApiServer server = new KdecApiServer(new File("stubs/data"), MAIL_FILE);
            System.setProperty("kdec.base_url", server.getBaseUrl());
            System.setProperty("kdec.secure", "false");
        }
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the launcher intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> next = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** Taps the list row at the position, as the list's own click handling does. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
