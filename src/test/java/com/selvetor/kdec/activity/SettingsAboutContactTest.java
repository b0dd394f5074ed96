/*
 * Tests for the drawer's Settings, About and Contact us items, each starting from the main screen
 * in English. Settings are changed through dialogs and read back both from the settings manager
 * and from the row subtitles. About and Contact us are separate activities, reached with
 * KdecTestSupport.follow. The contact form is checked field by field until a message is sent; the
 * test then reads what arrived from KdecTestSupport.MAIL_FILE.
 */
package com.selvetor.kdec.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.selvetor.kdec.KdecAppTestBase;
import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.selvetor.kdec.KdecTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsAboutContactTest extends KdecAppTestBase {

    @Test
    public void settingsShowAndChangeTheLanguageAndTheUpdateInterval() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecTestSupport.openDrawerItem(main, 2);
        View language = main.findViewById(R.id.settings_language_row);
        View update = main.findViewById(R.id.settings_update_row);
        assertEquals("Current language: English", text(language, R.id.settings_subtitle_text));
        // Seven days is the update interval before any change.
        assertEquals("Every 7 days", text(update, R.id.settings_subtitle_text));

        KdecTestSupport.click(update);
        // The interval dialog is found by the tag it was shown under, which is the update settings
        // title string.
        DialogFragment interval = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.update_settings_title));
        ((NumberPicker) interval.getDialog().findViewById(R.id.interval_picker)).setValue(15);
        // android.R.id.button1 is the dialog's positive button, so the picked value is saved only
        // on this click.
        KdecTestSupport.click(interval.getDialog().findViewById(android.R.id.button1));
        assertEquals(15, KdecController.getInstance().getSettingsManager().getUpdateInterval());
        // The row subtitle is refreshed at once, without reopening the settings screen.
        assertEquals("Every 15 days", text(update, R.id.settings_subtitle_text));

        KdecTestSupport.click(language);
        // Language index 1 is Arabic, the same index that startMainScreen(1) uses.
        KdecTestSupport.applyLanguage(main, 1);
        assertEquals("Current language: عربي", text(language, R.id.settings_subtitle_text));
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecTestSupport.openDrawerItem(main, 3);
        // follow returns the activity the main screen just started, here the About screen.
        Activity about = KdecTestSupport.follow(main).get();
        assertEquals("KDEC Library", text(about.getWindow().getDecorView(), R.id.about_title_text));
        assertEquals("Version 1.0.21", text(about.getWindow().getDecorView(), R.id.about_version_text));
    }

    @Test
    public void contactUsChecksTheFormAndSendsTheMessage() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecTestSupport.openDrawerItem(main, 4);
        final Activity contact = KdecTestSupport.follow(main).get();
        View send = contact.findViewById(R.id.contact_us_send_button);

        send.performClick();
        // The checks run in a fixed order; with every field empty, only the missing-name error
        // shows.
        assertEquals(contact.getString(R.string.error_contact_us_missing_name), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.contact_us_name_edit_text)).setText("Sara");
        ((EditText) contact.findViewById(R.id.contact_us_email_edit_text)).setText("sara@");
        send.performClick();
        // "sara@" is rejected as an email even though it contains an @ sign.
        assertEquals(contact.getString(R.string.error_contact_us_invalid_email), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.contact_us_email_edit_text)).setText("sara@example.com");
        ((EditText) contact.findViewById(R.id.contact_us_phone_edit_text)).setText("x");
        send.performClick();
        assertEquals(contact.getString(R.string.error_contact_us_invalid_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.contact_us_phone_edit_text)).setText("");
        send.performClick();
        assertEquals(contact.getString(R.string.error_contact_us_missing_message), ShadowToast.getTextOfLatestToast());
        // KdecApiServer appends each message to the mail file, so the nanoTime suffix keeps this
        // check from matching a message left by an earlier test.
        String message = "Question " + System.nanoTime();
        ((EditText) contact.findViewById(R.id.contact_us_message_edit_text)).setText(message);

        // Courses has sub-sections; its first one has episodes.
        ((Spinner) contact.findViewById(R.id.contact_us_section_spinner)).setSelection(2);
        KdecTestSupport.settle();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_us_subsection_container).getVisibility());
        // The episode chooser stays hidden until a subsection is chosen.
        assertEquals(View.GONE, contact.findViewById(R.id.contact_us_episode_container).getVisibility());
        ((Spinner) contact.findViewById(R.id.contact_us_subsection_spinner)).setSelection(1);
        KdecTestSupport.settle();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_us_episode_container).getVisibility());

        send.performClick();
        // Sending is asynchronous; the activity finishes only after the server has answered.
        KdecTestSupport.waitFor(contact::isFinishing);
        assertEquals(contact.getString(R.string.contact_us_succeeded), ShadowToast.getTextOfLatestToast());
        String received = new String(Files.readAllBytes(KdecTestSupport.MAIL_FILE.toPath()), StandardCharsets.UTF_8);
        assertTrue(received.contains(message));
        // The sent text names the chosen section and subsection in this form.
        assertTrue(received.contains("Contact Us: Section-3, Subsection-2"));
        // An empty phone leaves the Phone line out of the message entirely.
        assertFalse(received.contains("Phone:"));
    }
}
