/*
 * Starts the app from its launcher intent against the local API server and accepts the first
 * language in the splash screen's dialog. It then follows to the main screen and prints its title
 * and the names of the home sections.
 */
package com.selvetor.kdec;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app against the API stand-in from the launcher, and prints
 * what its screens show. Left out of the test run.
 */
public class KdecLauncher extends KdecAppTestBase {

    @Test
    public void start() throws Exception {
        // The address the app was pointed at by startApi.
        System.out.println("API stand-in: http://" + System.getProperty("kdec.base_url") + "/kdec_requests/");

        final Activity splash = KdecTestSupport.launch().get();
        final TextView status = (TextView) splash.findViewById(R.id.status_text);
        // A one-element array, so the lambda can update the last printed status.
        final String[] shown = {""};
        // Each pass idles the main looper, prints the status only when it changed, presses Apply
        // whenever the dialog shows, and stops once the splash screen is finishing.
        KdecTestSupport.waitFor(() -> {
            if (!status.getText().toString().equals(shown[0])) {
                shown[0] = status.getText().toString();
                System.out.println("Splash: " + shown[0]);
            }
            DialogFragment dialog = KdecTestSupport.languageDialog((FragmentActivity) splash);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                System.out.println("Language dialog: Apply on the first language");
                dialog.getDialog().findViewById(R.id.apply_language_button).performClick();
            }
            return splash.isFinishing();
        });

        // Builds the activity that the splash screen started last.
        MainActivity main = KdecTestSupport.<MainActivity>follow(splash).get();
        System.out.println("Main screen: " + KdecTestSupport.title(main));
        RecyclerView home = (RecyclerView) main.findViewById(R.id.home_list);
        // Only rows already laid out as children of the list are printed.
        for (String name : KdecTestSupport.names(home)) {
            System.out.println("  section: " + name);
        }
    }
}
