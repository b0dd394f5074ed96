/*
 * Shows two settings rows, one for the language and one for the update-check interval, both filled
 * from a settings manager taken from the controller in onCreate. onCreateView finds the rows and
 * attaches their click handlers, and onResume draws each row's icon, title and subtitle from the
 * current setting. Clicking a row opens that row's dialog fragment. The dialog's listener redraws
 * only that row once the value changes.
 */
package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;

public class KdecSettingsFragment extends KdecBaseFragment {

	/**
	 * The settings manager to access user settings
	 */
	private KdecSettingsManager mSettingsManager;
	
	/**
	 * The language setting row
	 */
	private ViewGroup mLanguageView;
	
	/**
	 * The update check interval row
	 */
	private ViewGroup mUpdateView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The manager is kept for the fragment's lifetime. Both update methods read the current
		// value from it on every call, so a change saved by a dialog shows on the next redraw.
		mSettingsManager = KdecController.getInstance().getSettingsManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

		mLanguageView = (ViewGroup) rootView.findViewById(R.id.settings_language_row);
		mUpdateView = (ViewGroup) rootView.findViewById(R.id.settings_update_row);
		
		// The handlers are field initializers, so they already exist when onCreateView runs.
		mLanguageView.setOnClickListener(mLanguageHandler);
		mUpdateView.setOnClickListener(mUpdateHandler);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redrawing on every resume keeps both rows in step with settings changed while the
		// fragment was not visible.
		updateLanguageInformation();
		updateCheckForUpdatesIntervalInformation();
	}

	/**
	 * Updates the language settings row with the currently set language
	 */
	private void updateLanguageInformation() {
		
		String currentLanguage = mSettingsManager.getLanguageName();
		// Both rows use the same child view ids, so the lookups run inside each row group rather
		// than on the root view.
		ImageView langIcon = (ImageView) mLanguageView.findViewById(R.id.settings_image);
		TextView titleText = (TextView) mLanguageView.findViewById(R.id.settings_title_text);
		TextView subtitleText = (TextView) mLanguageView.findViewById(R.id.settings_subtitle_text);
		
		langIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lang_settings));
		
		titleText.setText(getResources().getString(R.string.language_settings_title));
		// The language name fills the placeholder in the subtitle string resource.
		subtitleText.setText(String.format(getResources().getString(R.string.language_settings_subtitle), currentLanguage));
	}
	
	/**
	 * Updates the update settings row with the currently set update check interval
	 */
	private void updateCheckForUpdatesIntervalInformation() {
		
		Integer currentInterval = mSettingsManager.getUpdateInterval();
		ImageView updateIcon = (ImageView) mUpdateView.findViewById(R.id.settings_image);
		TextView titleText = (TextView) mUpdateView.findViewById(R.id.settings_title_text);
		TextView subtitleText = (TextView) mUpdateView.findViewById(R.id.settings_subtitle_text);

		updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_update_settings));
		
		titleText.setText(getResources().getString(R.string.update_settings_title));
		// The interval value fills the placeholder in the subtitle string resource.
		subtitleText.setText(String.format(getResources().getString(R.string.update_settings_subtitle), currentInterval));
	}
	
	/**
	 * The click handler for the language settings row
	 */
	View.OnClickListener mLanguageHandler  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LanguageDialogFragment langDialog = new LanguageDialogFragment();
			langDialog.setDialogListener(new LanguageDialogFragment.LanguageDialogListener() {
				
				@Override
				public void onSelectedLanguageChanged(LanguageDialogFragment dialogFragment) {
					// The row reads the language name back from the settings manager and does not
					// read it from the dialog that is passed in.
					updateLanguageInformation();
				}
			});
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			langDialog.show(fragmentManager, getString(R.string.select_language));
		}
	};
	
	/**
	 * The click handler for the update check interval settings row
	 */
	View.OnClickListener mUpdateHandler  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UpdateIntervalFragment updateDialog = new UpdateIntervalFragment();
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			updateDialog.setListener(new UpdateIntervalFragment.UpdateIntervalListener() {
				
				@Override
				public void onUpdateIntervalChanged(int updateInterval) {
					// The updateInterval argument is not used; the row reads the interval back
					// from the settings manager.
					updateCheckForUpdatesIntervalInformation();
				}
			});
			updateDialog.show(fragmentManager, getString(R.string.update_settings_title));
		}
	};
}
