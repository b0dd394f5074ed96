/*
 * Runs a contact form whose three spinners narrow the topic from section to subsection to episode.
 * Row 0 of each spinner is an "all" entry, so a list item sits at spinner position minus one.
 * mSectionList and mSubsectionList are shared with the selection listeners, which read them by
 * that index. A submit first validates the fields, then builds a subject and an HTML-style body
 * and hands them to the controller with a callback. Success shows a toast and closes the screen;
 * failure shows a toast and keeps the form for another try.
 */
package com.selvetor.kdec.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecCallback;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.ContactUsMessage;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecSection;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends KdecBaseActivity {

    private Spinner mSectionSpinner;
    private Spinner mSubsectionSpinner;
    private Spinner mEpisodeSpinner;
    private List<KdecSection> mSectionList;
    private List<KdecSection> mSubsectionList;
    private ViewGroup mSubsectionView;
    private ViewGroup mEpisodeView;
    private MenuItem mSendAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setActionBarTitle(R.string.title_contact_us);

        // Save references to the UI components
        mSectionSpinner = (Spinner) findViewById(R.id.contact_us_section_spinner);
        mSubsectionView = (ViewGroup) findViewById(R.id.contact_us_subsection_container);
        mEpisodeView = (ViewGroup) findViewById(R.id.contact_us_episode_container);
        mSubsectionSpinner = (Spinner) findViewById(R.id.contact_us_subsection_spinner);
        mEpisodeSpinner = (Spinner) findViewById(R.id.contact_us_episode_spinner);

        // Initialize the spinner views with data.
        mSectionList = KdecController.getInstance().getSections(null);
        ArrayAdapter<String> dataAdapter = createSpinnerAdapterForSection(mSectionList);
        mSectionSpinner.setAdapter(dataAdapter);
        // Only the section and subsection spinners get listeners; the episode choice is read at
        // send time.
        mSectionSpinner.setOnItemSelectedListener(mSectionListener);
        mSubsectionSpinner.setOnItemSelectedListener(mSubsectionListener);
    }

    /**
     * Returns names in the order of sectionList, after one extra leading "all" entry; with three
     * sections the adapter holds four strings and position 2 is sectionList.get(1).
     */
    private ArrayAdapter<String> createSpinnerAdapterForSection(List<KdecSection> sectionList) {
        // Creating adapter for spinner
        ArrayList<String> nameList = new ArrayList(sectionList.size());

        // Add the name for All_Sections option
        nameList.add(getResources().getString(R.string.all_sections));

        for (KdecSection section : sectionList) {
            nameList.add(section.getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, nameList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return dataAdapter;
    }

    /**
     * Same layout as the section adapter: one "all" entry, then episode names in list order.
     */
    private ArrayAdapter<String> createSpinnerAdapterForSectionEpisodes(List<KdecEpisode> episodeList) {
        // Creating adapter for spinner
        ArrayList<String> nameList = new ArrayList(episodeList.size());

        // Add the name for All_Episodes option
        nameList.add(getResources().getString(R.string.all_episodes));

        for (KdecEpisode episode : episodeList) {
            nameList.add(episode.getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, nameList);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return dataAdapter;
    }

    /**
     * Takes a View so it can serve as a click handler; nothing is sent unless every check in
     * validateContactUsRequest passes.
     */
    public void onSubmitRequest(View view) {
        if (!validateContactUsRequest()) {
            return;
        }

        String subject = createContactUsSubject();
        String message = createContactUsMessage();
        ContactUsMessage contactUsMessage = new ContactUsMessage(subject, message);
        KdecController.getInstance().sendContactUsMessage(contactUsMessage, new KdecCallback<String>() {
            @Override
            public void success(String s) {
                // The callback shows the result with this activity as context and finishes it only
                // on success.
                Toast.makeText(ContactUsActivity.this, R.string.contact_us_succeeded,
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void failure(Exception error) {
                Toast.makeText(ContactUsActivity.this, R.string.error_contact_us_failed,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onCancelRequest(View view) {
        finish();
    }

    private String createContactUsSubject() {
        // The numbers are spinner positions plus one, so the "all" entry yields 1 and the first
        // real item yields 2; for example, section position 2 and a shown subsection at position 0
        // give "Contact Us: Section-3, Subsection-1".
        StringBuffer subject = new StringBuffer("Contact Us");
        subject.append(String.format(": Section-%d", mSectionSpinner.getSelectedItemPosition() + 1));

        // isShown is false when the spinner's container is GONE, so hidden levels are left out of
        // the subject and the message.
        if (mSubsectionSpinner.isShown()) {
            subject.append(String.format(", Subsection-%d", mSubsectionSpinner.getSelectedItemPosition() + 1));
        }

        if (mEpisodeSpinner.isShown()) {
            subject.append(String.format(", Episode-%s", mEpisodeSpinner.getSelectedItemPosition() + 1));
        }

        return subject.toString();
    }

    private String createContactUsMessage() {
        StringBuffer message = new StringBuffer();

        EditText name = (EditText) findViewById(R.id.contact_us_name_edit_text);
        // Lines are separated by <br>, so the body is meant to be read as HTML.
        message.append(String.format("Name: %s<br>", name.getText().toString()));

        EditText email = (EditText) findViewById(R.id.contact_us_email_edit_text);
        message.append(String.format("Email: %s<br>", email.getText().toString()));

        EditText phone = (EditText) findViewById(R.id.contact_us_phone_edit_text);
        // Phone is optional and is included only when something was typed.
        if (phone.getText().length() > 0) {
            message.append(String.format("Phone: %s<br>", phone.getText().toString()));
        }

        // Uses the displayed names, including the "all" entry text, rather than ids.
        String value = (String) mSectionSpinner.getSelectedItem();
        message.append(String.format("Section: %s<br>", value));

        if (mSubsectionSpinner.isShown()) {
            value = (String) mSubsectionSpinner.getSelectedItem();
            message.append(String.format("Subsection: %s<br>", value));
        }

        if (mEpisodeSpinner.isShown()) {
            value = (String) mEpisodeSpinner.getSelectedItem();
            message.append(String.format("Episode: %s<br>", value));
        }

        EditText messageText = (EditText) findViewById(R.id.contact_us_message_edit_text);
        message.append(String.format("<br>Message: %s<br>", messageText.getText().toString()));

        // Device details from android.os.Build are appended after the user's text.
        message.append(String.format("<br>Model:%s<br>Manufacturer: %s<br>OS: %s - %s<br>",
                Build.MODEL, Build.MANUFACTURER, Build.VERSION.RELEASE, Build.VERSION.CODENAME));

        return message.toString();
    }

    /**
     * Checks the fields in order: name, email, phone, then message; the first failure shows a
     * short toast, moves focus to that field and stops the checks.
     */
    private boolean validateContactUsRequest() {
        EditText name = (EditText) findViewById(R.id.contact_us_name_edit_text);
        if (name.getText().length() == 0) {
            Toast.makeText(this, R.string.error_contact_us_missing_name,
                    Toast.LENGTH_SHORT).show();
            name.requestFocus();
            return false;
        }

        EditText email = (EditText) findViewById(R.id.contact_us_email_edit_text);
        // An empty email fails, as does one that does not match Android's EMAIL_ADDRESS pattern.
        if (email.getText().length() == 0 ||
                !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            Toast.makeText(this, R.string.error_contact_us_invalid_email,
                    Toast.LENGTH_SHORT).show();
            email.requestFocus();
            return false;
        }

        EditText phone = (EditText) findViewById(R.id.contact_us_phone_edit_text);
        // An empty phone passes; a non-empty one must match Patterns.PHONE.
        if (phone.getText().length() > 0 &&
                !Patterns.PHONE.matcher(phone.getText().toString()).matches()) {
            Toast.makeText(this, R.string.error_contact_us_invalid_phone,
                    Toast.LENGTH_SHORT).show();
            phone.requestFocus();
            return false;
        }

        EditText message = (EditText) findViewById(R.id.contact_us_message_edit_text);
        if (message.getText().length() == 0 ) {
            Toast.makeText(this, R.string.error_contact_us_missing_message,
                    Toast.LENGTH_SHORT).show();
            message.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Position 0 hides both lower levels. Any other position loads that section's subsections. If
     * there are some, it shows the subsection spinner. If there are none, the section's episodes
     * are shown directly.
     */
    AdapterView.OnItemSelectedListener mSectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            if (pos > 0) {
                // Get the selected section.
                KdecSection section = mSectionList.get(pos - 1);

                // Update the subsection spinner with data.
                mSubsectionList = KdecController.getInstance().getSections(section.getId());
                if (mSubsectionList.size() > 0) {
                    ArrayAdapter<String> subsectionDataAdapter = createSpinnerAdapterForSection(mSubsectionList);
                    mSubsectionSpinner.setAdapter(subsectionDataAdapter);
                    // This branch does not touch the episode container, which keeps its current
                    // visibility until the subsection listener runs.
                    mSubsectionView.setVisibility(View.VISIBLE);
                } else {
                    mSubsectionView.setVisibility(View.GONE);

                    // Update the section episodes spinner with data.
                    List<KdecEpisode> episodeList = KdecController.getInstance().getEpisodes(section.getId());
                    ArrayAdapter<String> episodeDataAdapter = createSpinnerAdapterForSectionEpisodes(episodeList);
                    mEpisodeSpinner.setAdapter(episodeDataAdapter);
                    mEpisodeView.setVisibility(View.VISIBLE);
                }
            } else {
                // Hide the lower level spinner views.
                mSubsectionView.setVisibility(View.GONE);
                mEpisodeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Mirrors the section listener one level down: position 0 hides the episodes, and any other
     * position loads the chosen subsection's episodes from mSubsectionList at pos - 1.
     */
    AdapterView.OnItemSelectedListener mSubsectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            if (pos > 0) {
                KdecSection subsection = mSubsectionList.get(pos - 1);

                // Update the section episodes spinner with data.
                List<KdecEpisode> episodeList = KdecController.getInstance().getEpisodes(subsection.getId());
                ArrayAdapter<String> episodeDataAdapter = createSpinnerAdapterForSectionEpisodes(episodeList);
                mEpisodeSpinner.setAdapter(episodeDataAdapter);
                mEpisodeView.setVisibility(View.VISIBLE);
            } else {
                mEpisodeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
