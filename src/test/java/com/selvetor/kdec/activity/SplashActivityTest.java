/*
 * Tests for the splash screen, launched through KdecTestSupport.launch. They cover the first run,
 * where it asks for a language, downloads the server data and hands off to MainActivity. They also
 * cover a run with no update check due, and a run whose server address points at a closed port.
 * The splash works asynchronously, so tests either poll with KdecTestSupport.waitFor or advance
 * the main looper by a set time.
 */
package com.selvetor.kdec.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvetor.kdec.KdecAppTestBase;
import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends KdecAppTestBase {

    @Test
    public void firstRunAsksForTheLanguageThenDownloadsAndOpensTheMainScreen() throws Exception {
        ActivityController<Activity> controller = KdecTestSupport.launch();
        final Activity splash = controller.get();
        // The language dialog appears only after the language list has been fetched.
        KdecTestSupport.waitFor(() -> KdecTestSupport.languageDialog((FragmentActivity) splash) != null);

        DialogFragment dialog = KdecTestSupport.languageDialog((FragmentActivity) splash);
        // The dialog cannot be dismissed, so the first run cannot go on without a language.
        assertFalse(dialog.isCancelable());
        // Left and back, the update goes on from the dialog instead of starting again.
        controller.pause().resume();
        // After pause and resume, the status still reads that languages are being updated.
        assertEquals(splash.getString(R.string.status_updating_languages), KdecTestSupport.text(splash.getWindow().getDecorView(), R.id.status_text));
        KdecTestSupport.click(dialog.getDialog().findViewById(R.id.apply_language_button));

        // The wait ends on either outcome, but only finishing counts as a pass.
        KdecTestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        assertTrue(splash.isFinishing());
        // The data version stored after the download is 3.
        assertEquals(3, KdecController.getInstance().getSettingsManager().getServerDataVersion());
        assertEquals("English", KdecController.getInstance().getSettingsManager().getLanguageName());
        // English has two top-level sections.
        assertEquals(2, KdecController.getInstance().getSections(null).size());
    }

    @Test
    public void pickingTheOtherLanguageShowsItsSections() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(1);
        assertEquals("عربي", KdecController.getInstance().getSettingsManager().getLanguageName());
        // Arabic shows its own two top-level sections on the home list.
        assertEquals(List.of("محاضرات", "دورات"),
                KdecTestSupport.names((RecyclerView) main.findViewById(R.id.home_list)));
    }

    @Test
    public void withNoCheckDueTheMainScreenOpensAfterOneSecond() throws Exception {
        // As after an update today.
        KdecController.getInstance().getSettingsManager().updateLastUpdateDate();
        Activity splash = KdecTestSupport.launch().get();
        // With no check due, the splash still waits before opening the main screen.
        assertFalse(splash.isFinishing());
        // Advancing the looper by 1000 ms is enough to start MainActivity, so the delay is at most
        // one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNetworkFailureShowsAToastAndTheFailedStatus() throws Exception {
        // The server is down: nothing listens on port 1.
        Field baseUrl = KdecSettingsManager.class.getDeclaredField("BASE_URL");
        baseUrl.setAccessible(true);
        Object running = baseUrl.get(null);
        // BASE_URL holds host and port without a scheme, like KdecApiServer.getBaseUrl.
        baseUrl.set(null, "localhost:1");
        try {
            // The manager is created again after the swap, so the launch below gets one made while
            // BASE_URL names the closed port.
            KdecController.getInstance().createSettingsManager(RuntimeEnvironment.getApplication());
            final Activity splash = KdecTestSupport.launch().get();
            final TextView status = (TextView) splash.findViewById(R.id.status_text);
            KdecTestSupport.waitFor(() -> status.getText().toString().equals(splash.getString(R.string.status_failed)));
            assertEquals(splash.getString(R.string.error_network_failed), ShadowToast.getTextOfLatestToast());
            // On failure the splash stays open instead of moving on to the main screen.
            assertFalse(splash.isFinishing());
        } finally {
            // The static field outlives this test, so the old address is put back even when an
            // assertion fails.
            baseUrl.set(null, running);
        }
    }
}
