package com.selvetor.kdec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startApi() throws Exception {
        KdecTestSupport.startApi();
    }

    @Test
    public void firstRunAsksForTheLanguageThenDownloadsAndOpensTheMainScreen() throws Exception {
        final Activity splash = KdecTestSupport.launch().get();
        KdecTestSupport.waitFor(() -> languageDialog(splash) != null);

        DialogFragment dialog = languageDialog(splash);
        assertFalse(dialog.isCancelable());
        KdecTestSupport.click(dialog.getDialog().findViewById(R.id.apply_language_button));

        KdecTestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        assertTrue(splash.isFinishing());
        assertEquals(3, KdecController.getInstance().getSettingsManager().getServerDataVersion());
        assertEquals("English", KdecController.getInstance().getSettingsManager().getLanguageName());
        assertEquals(2, KdecController.getInstance().getSections(null).size());
    }

    private static DialogFragment languageDialog(Activity splash) {
        return (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag(splash.getString(R.string.select_language));
    }
}
