/*
 * Replaces the support action bar's standard title with a custom view whose title text uses a
 * typeface loaded from the app's assets, and keeps that title settable afterwards. onCreate copies
 * the existing title into the custom view. The three setActionBarTitle overloads then write a
 * resource id, a plain string or styled text into the same view, so they depend on onCreate having
 * installed it first.
 */
package com.selvetor.kdec.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spanned;
import android.widget.TextView;

import com.selvetor.kdec.R;

/**
 * Base activity that may be used to present content with Arab fonts.
 *
 */
public 	class KdecBaseActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Hack action bar display options to use Arabic Typeface file.
		ActionBar actionBar=this.getSupportActionBar();
		// The title is read before the display options change, because afterwards only the custom
		// view shows it; the cast requires the current title to be a plain String.
		String currentTitle = (String) actionBar.getTitle();
		
		// Passing only DISPLAY_SHOW_CUSTOM replaces every other display flag, so the built-in
		// title is hidden and only the custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar);
		
    	Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/JFFlatregular.ttf");
    	TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
    	titleText.setText(currentTitle);
    	titleText.setTypeface(typeFace);
	}
	
	public void setActionBarTitle(int titleId)
	{
		TextView titleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		titleText.setText(titleId);
	}

	public void setActionBarTitle(String title)
	{
		TextView titleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		titleText.setText(title);
	}

	public void setActionBarTitle(Spanned title)
	{
		TextView titleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		titleText.setText(title);
	}
}
