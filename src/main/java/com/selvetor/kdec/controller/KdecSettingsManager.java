package com.selvetor.kdec.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import com.crittercism.app.Crittercism;
import com.selvetor.kdec.R;
import com.selvetor.kdec.models.KdecLanguage;

import java.util.Calendar;
import java.util.Date;

/**
 * Kdec class to manage Kdec settings like
 * language change and include some constants of base url,
 * update interval, ...etc
 */
public class KdecSettingsManager {
	
	// LAYOUTS RESOURCES:
	public static final int LAYOUT_LIST = R.layout.design_navigation_menu;
	public static final int LAYOUT_GRID = R.layout.design_navigation_item_subheader;
	
	// PREFERENCES KEYS:
	private static String PREF_UPDATE_INTERVAL = "update_interval";
	private static String PREF_LAST_UPDATE_DATE = "last_update";
	private static String PREF_CURRENT_VERSION_NO = "version_no";
	private static String PREF_USER_LANG_ID = "language_id";
	private static String PREF_USER_LANG_NAME = "language_name";
	private static String PREF_HOME_LAYOUT = "home_layout";
	
	private static String APP_PREFS_NAME = "com.selvetor.kdec";
	
	// A run can point the app at another server through these system properties.
	private static String BASE_URL = System.getProperty("kdec.base_url", "api.example");
	private static Boolean SECURE_CONNECTION = Boolean.valueOf(System.getProperty("kdec.secure", "true"));
	
	/**
	 * Application LOG tag for debugger 
	 */
	public static String LOG_TAG = "KDEC";

	/** Application shared preferences */
	private SharedPreferences mSharedPrefs;
	
	/**
	 * Base Constructor set shared preferences according to application name.
	 * @param context including context to allow kdec preference
	 * access even from outside the activity it self
	 */
	KdecSettingsManager(Context context) {
		// Every instance opens the same preferences file by name, so values written through one
		// instance can be read through another.
		mSharedPrefs = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * return current language id
	 * @return language id or "1" as default
	 */
	public String getLanguageId() {
		// The default "1" is only a fallback for reads. shouldSetLanguageId() uses a null default
		// instead, so it can tell "never stored" apart from "stored as 1".
		return mSharedPrefs.getString(PREF_USER_LANG_ID, "1");
	}
	
	/**
	 * get current language name (e.g English, Arabic, ...etc)
	 * @return language string name with empty string as default
	 */
	public String getLanguageName() {
		return mSharedPrefs.getString(PREF_USER_LANG_NAME, "");
	}
	
	/**
	 * Method to get update interval in days (e.g 1 day, 7 days(1 week), ...etc).
	 * Used for periodical update checking.
	 * @return number of days, 7 by default
	 */
	public int getUpdateInterval() {
		return mSharedPrefs.getInt(PREF_UPDATE_INTERVAL, 7);
	}
	
	/**
	 * Method to get the last layout to be displayed in KdecHomeFragement 
	 * @return Integer value for the last chosen layout
	 */
	public int getHomeLayoutId() {
		// The stored value is a layout resource id, either LAYOUT_LIST or LAYOUT_GRID, not an
		// index.
		return mSharedPrefs.getInt(PREF_HOME_LAYOUT, LAYOUT_LIST);
	}

	/**
	 * method which return KDEC server data version No
	 * @return Integer which represents the current application content version
	 * base line is
	 * <li><pre><em>Defaul Zero value (i.e 0) which means no application content no.
	 * that allow the first data download at first application run</em></pre>
	 */
	public int getServerDataVersion() {
		// A version of 0 means no content has been downloaded yet, which forces the first data
		// download.
		return mSharedPrefs.getInt(PREF_CURRENT_VERSION_NO, 0);
	}
	
	/**
	 * Method that tells whether no language id has been stored yet.
	 * @return true if no language id is stored in the preferences
	 * and false otherwise.
	 */
	public boolean shouldSetLanguageId() {
		// get the stored language id, if any
		String langId = mSharedPrefs.getString(PREF_USER_LANG_ID, null);
		return langId == null;
	}

	/**
	 * Method to get Application Server Base URL
	 * @return String value represents Base URL
	 */
	public String getBaseUrl() {
		
		return BASE_URL;
	}
	/**
	 * Method to tell if the URl connection should be Secure(i.e HTTPS)
	 * or normal.
	 * @return true if URL should be secure and false other wise.
	 */
	public boolean isSecureConnection() {
		return SECURE_CONNECTION;
	}
	
	/**
	 * Method used to update Application language with the specified language
	 * for Application preference, and Application configurations
	 * @param language to be set as the selected language for the application
	 * @param context that system needs to update the configurations
	 */
	public void setApplicationLanguage(KdecLanguage language, Context context) {
		Editor editor = mSharedPrefs.edit();
		editor.putString(PREF_USER_LANG_ID, language.getId());
		editor.putString(PREF_USER_LANG_NAME, language.getName());
		// The commit must come before the locale lookup. currentLanguageLocale() reads the
		// language name back from preferences, and commit() writes synchronously.
		editor.commit();

		// update application configuration locale
		Configuration config = context.getResources().getConfiguration();
		config.locale = KdecUtils.currentLanguageLocale();
		
		// This changes the live resources configuration, so resources loaded after this call use
		// the new locale.
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
		
		// inform crittercism 
		Crittercism.leaveBreadcrumb(String.format("Change application language to %s", language.getName()));
	}
	
	/**
	 * @param languageId the id of the language chosen by the user
	 */
	public void setLanguageId(String languageId) {
		Editor editor = mSharedPrefs.edit();
		editor.putString(PREF_USER_LANG_ID, languageId);
		editor.commit();
	}

	/**
	 * @param languageName the name of the language chosen by the user
	 */
	public void setLanguageName(String languageName) {
		Editor editor = mSharedPrefs.edit();
		editor.putString(PREF_USER_LANG_NAME, languageName);
		editor.commit();
	}

	/**
	 * Method to set update interval in days (e.g 1 day, 7 days(1 week), ...etc).
	 * That specify the time interval that application should update periodically during.
	 * @param days integer number that represents the number of days between Two Periodical updates
	 * of the Application content 
	 */
	public void setUpdateInterval(int days) {
		Editor editor = mSharedPrefs.edit();
		editor.putInt(PREF_UPDATE_INTERVAL, days);
		editor.commit();
	}
	
	/**
	 * set the last update date to the current date (without time)
	 */
	public void updateLastUpdateDate() {
		Editor editor = mSharedPrefs.edit();
		// Only the midnight timestamp is stored, so all interval comparisons are in whole days.
		editor.putLong(PREF_LAST_UPDATE_DATE, getDateWithoutTime().getTime());
		editor.commit();
	}
	
	/**
	 * @param layoutId layout to be displayed in the home screen
	 */
	public void setHomeLayoutId(int layoutId) {
		Editor editor = mSharedPrefs.edit();
		editor.putInt(PREF_HOME_LAYOUT, layoutId);
		editor.commit();
	}
	
	/**
	 * set the current application content version to
	 * @param dataVersion (i.e new version return from older update check) 
	 */
	public void setServerDataVersion(int dataVersion) {
		Editor editor = mSharedPrefs.edit();
		editor.putInt(PREF_CURRENT_VERSION_NO, dataVersion);
		editor.commit();
	}
	
	/**
	 * @return true if the current application date is greater than the last update date plus update interval
	 */
	public boolean shouldCheckForVersion() {
		boolean forceUpdateCheck = false;
		// check if the update interval passed from last check
		final Date today = getDateWithoutTime();
		// With no stored last update, the default is exactly one interval before today. The
		// difference then equals diff, so the first check returns true.
		Date defaultDate = new Date();
		int updateInterval = getUpdateInterval();
		// The 24L keeps this multiplication in long. For example, 7 days is 604,800,000 ms, while
		// 25 days is 2,160,000,000 ms, which would overflow an int. An interval of 0 makes every
		// call return true.
		long diff = updateInterval * 24L * 60 * 60 * 1000;
		defaultDate.setTime(today.getTime() - diff);
		final long lastUpdate = mSharedPrefs.getLong(PREF_LAST_UPDATE_DATE, defaultDate.getTime());

		long intervalSinceLastUpdate = today.getTime() - lastUpdate;
		// The check uses >= so an update is due on the day the interval ends. For example, with a
		// 7 day interval and a last update 7 midnights ago, this returns true.
		if (intervalSinceLastUpdate >= diff) {
			forceUpdateCheck = true;
		}
		return forceUpdateCheck;
	}
	
	/**
	 * @return Date object that represents current system Date without time, 
	 * i.e time will be 12:00:00:00 AM
	 */
	private Date getDateWithoutTime() {
		// The date is the current local midnight in the device's default time zone.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	
}
