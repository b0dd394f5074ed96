/*
 * Shows the about screen: it sets the application name and website text in a font loaded from
 * assets, sets the action bar title, and prints a version label.
 */
package com.selvetor.kdec.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecUtils;

public class AboutActivity extends KdecBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Loaded once and applied to both the title and the URL text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/JFFlatregular.ttf");

        TextView titleText = (TextView) findViewById(R.id.about_title_text);
        titleText.setText(KdecUtils.getFormattedApplicationName(this));
        titleText.setTypeface(typeFace);

        TextView webText = (TextView) findViewById(R.id.about_url_text);
        webText.setTypeface(typeFace);

        // The action bar must already carry a custom view with action_bar_title, otherwise the
        // lookup returns null.
        TextView actionBarTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        actionBarTitle.setText(R.string.title_activity_about);
        String version = "1.0.21";

        // Joins the localized label and the version with a single space.
        String versionText = String.format("%s %s", getResources().getString(R.string.about_version_text),
                version);
        TextView versionTextView = (TextView) findViewById(R.id.about_version_text);
        versionTextView.setText(versionText);
    }

}
