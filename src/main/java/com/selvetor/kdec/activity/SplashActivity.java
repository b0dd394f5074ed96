/*
 * Splash screen that either opens the main screen after a short delay or, when the settings ask
 * for a version check, runs a chained content update before opening it. The chain goes version
 * check, languages, an optional first-run language dialog, sections, then episodes, each step
 * starting the next from its success callback, while every failure goes to handleLoadingDataError.
 * mServerVersion carries the server version from the first step to the last, and mUpdating keeps
 * onResume from starting a second chain. The Handler is shared with helpers through getHandler.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecCallback;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;
import com.selvetor.kdec.controller.KdecUtils;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecLanguage;
import com.selvetor.kdec.models.KdecSection;

import java.util.List;

import retrofit.RetrofitError;

public class SplashActivity extends FragmentActivity {

	@Bind(R.id.status_text)
	TextView mStatusText;
	@Bind(R.id.status_activity_indicator)
	ProgressBar mActivityIndicator;

	private Handler mHandler;
	private KdecSettingsManager mSettingsManager;
	/**
	 * Set when the server reports a newer version and written to settings only after episodes
	 * succeed, so a failed update keeps the old stored version.
	 */
	private Integer mServerVersion;
	// Set while the update runs, until it fails or the main screen opens.
	private boolean mUpdating;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);

		// A no-argument Handler binds to the looper of the thread creating it, here the main
		// thread.
		mHandler = new Handler();
		mSettingsManager = KdecController.getInstance().getSettingsManager();

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/JFFlatregular.ttf");
		TextView titleText = (TextView) findViewById(R.id.splash_title_text);
		titleText.setText(KdecUtils.getFormattedApplicationName(this));
		titleText.setTypeface(typeFace);
		TextView webText = (TextView) findViewById(R.id.splash_url_text);
		webText.setTypeface(typeFace);
	}

	// Package-level access for helpers in this package
	Handler getHandler() {
		return mHandler;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!mSettingsManager.shouldCheckForVersion()) {
			// Show activity after 1 sec of delay; onPause takes it back by its token, this activity
			mHandler.postAtTime(new Runnable() {

				@Override
				public void run() {
					showMainActivity();
				}
			}, this, SystemClock.uptimeMillis() + 1000);

		}

		// An update still running from before a pause goes on; it is not started a second time.
		else if (!mUpdating) {
			mUpdating = true;
			checkApplicationVersion();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The main screen opens only from a resumed splash, once; onResume posts it again.
		mHandler.removeCallbacksAndMessages(this);
	}

	private void checkApplicationVersion() {
		mStatusText.setText(R.string.status_checking_version);
		Crittercism.leaveBreadcrumb("Check application version");
		KdecController.getInstance().checkApplicationVersion(
				new KdecCallback<Integer>() {

					@Override
					public void success(Integer version) {
						int currentVersion = mSettingsManager
								.getServerDataVersion();
						// Example: stored version 3 and server 5 starts the update; stored 5 and
						// server 5, or a stored value above the server's, opens the main screen at
						// once.
						if (currentVersion < version) {
							mServerVersion = version;
							Crittercism.leaveBreadcrumb("Update application content");
							updateApplicationLanguages();
						}
						// No update needed, open main activity
						else {
							showMainActivity();
						}
					}

					@Override
					public void failure(Exception error) {
						handleLoadingDataError(error);

					}
				});
	}

	private void updateApplicationLanguages() {
		mStatusText.setText(R.string.status_updating_languages);
		KdecController.getInstance().updateApplicationLanguages(
				new KdecCallback<List<KdecLanguage>>() {

					@Override
					public void success(List<KdecLanguage> kdecLanguages) {
						// Only a first run, with no stored language, asks for one; later updates
						// keep the current language.
						if (mSettingsManager.shouldSetLanguageId()) {
							Crittercism.leaveBreadcrumb("Set first time application language");
							// With two or more languages the dialog decides, and its Apply calls
							// updateApplicationSections; with exactly one it is applied directly.
							if (kdecLanguages.size() > 1) {
								showSelectLanguageDialog(kdecLanguages);

							}
							// No need to select language, set the default
							// first language
							else {
								mSettingsManager.setApplicationLanguage(
										kdecLanguages.get(0),
										SplashActivity.this
												.getApplicationContext());
								updateApplicationSections();
							}
						}
						// Fetch sections
						else {
							updateApplicationSections();
						}
					}

					@Override
					public void failure(Exception error) {
						handleLoadingDataError(error);
					}
				});
	}

	/**
	 * Package-visible and final so language-change listeners can restart the chain from here; each
	 * call opens a monitoring transaction that is ended on episode success or failed on either
	 * failure.
	 */
	final void updateApplicationSections() {
		// The transaction name must match the end and fail calls below exactly.
		Crittercism.beginTransaction("Update application contents");
		mStatusText.setText(R.string.status_updating_sections);
		KdecController.getInstance().updateApplicationSections(
				new KdecCallback<List<KdecSection>>() {

					@Override
					public void success(List<KdecSection> kdecSections) {
						updateApplicationEpisodes();
					}

					@Override
					public void failure(Exception error) {
						Crittercism.failTransaction("Update application contents");
						handleLoadingDataError(error);
					}
				});
	}

	private void updateApplicationEpisodes() {

		mStatusText.setText(R.string.status_updating_episodes);
		KdecController.getInstance().updateApplicationEpisodes(
				new KdecCallback<List<KdecEpisode>>() {

					@Override
					public void success(List<KdecEpisode> kdecEpisodes) {
						// Storing the version last marks the content as current only after all
						// three downloads have succeeded.
						mSettingsManager.setServerDataVersion(mServerVersion);
						mSettingsManager.updateLastUpdateDate();
						Crittercism.endTransaction("Update application contents");
						showMainActivity();
					}

					@Override
					public void failure(Exception error) {
						Crittercism.failTransaction("Update application contents");
						handleLoadingDataError(error);
					}
				});

	}

	/**
	 * Every failure in the chain ends here: the spinner hides and the status shows failure, with a
	 * toast only when a message exists.
	 */
	private void handleLoadingDataError(Exception error) {
		// The next onResume tries again.
		mUpdating = false;
		mActivityIndicator.setVisibility(View.INVISIBLE);
		if (error != null && error.getLocalizedMessage() != null) {
			// Network failures from Retrofit get a fixed localized message instead of the raw
			// exception text; for example an offline request shows error_network_failed.
			if (error instanceof RetrofitError
					&& ((RetrofitError) error).isNetworkError()) {
				Toast.makeText(SplashActivity.this,
						R.string.error_network_failed, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(SplashActivity.this,
						error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
		mStatusText.setText(R.string.status_failed);
	}

	private void showSelectLanguageDialog(List<KdecLanguage> languages) {
		// The dialog loads its own list from the database in its constructor and reads the
		// settings in onAttach.
		LanguageDialogFragment langDialog = new LanguageDialogFragment();
		langDialog
				.setDialogListener(new LanguageDialogFragment.LanguageDialogListener() {

					@Override
					public void onSelectedLanguageChanged(
							LanguageDialogFragment dialog) {
						// On this first run, called on every Apply.
						updateApplicationSections();
					}
				});
		// The localized title string doubles as the fragment tag.
		langDialog.show(getSupportFragmentManager(),
				getString(R.string.select_language));
	}

	private void showMainActivity() {
		Crittercism.leaveBreadcrumb("Show main screen");
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		// finish() closes the splash so Back from the main screen does not return to it.
		startActivity(mainIntent);
		finish();
	}

	private class ImageDownload {
		private String mDownloadUrl;
		private String mFileName;

		public String getDownloadUrl() {
			return mDownloadUrl;
		}

		public String getFileName() {
			return mFileName;
		}

		ImageDownload(String url, String fileName) {
			this.mDownloadUrl = url;
			this.mFileName = fileName;
		}
	}

}
