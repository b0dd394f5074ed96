package com.selvetor.kdec.controller;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.selvetor.kdec.R;

import java.util.Locale;

public class KdecUtils {
	
	/**
	 * Method to get the current application name as Spanned from 
	 * strings resource, where if there is more than one word,
	 * then the first word will be colored with Kdec_Orange text color,
	 * to generate the Spanned application name
	 * @param context needed for accessing resource to get the application name
	 * @return Spanned for the application name, return string according to current locale
	 */
	public static Spanned getFormattedApplicationName(Context context) {
		// get the first word color
		final int color = context.getResources().getColor(R.color.kdec_orange_color);
		// The mask drops the alpha byte so the color fits the HTML font tag. For example,
		// 0xFFFF8800 becomes "#FF8800".
		String strColor=String.format("#%06X", (0xFFFFFF & color));
		
		// get the first word of the application name
		String title = context.getResources().getString(R.string.app_name);
		// The split is on a single space. An empty name still yields one empty token, so
		// titleTokens[0] exists. Repeated spaces yield empty tokens, and the loop below re-joins
		// them with the same spacing.
		String[] titleTokens = title.split(" ");
		
		// then format the application title with the first word color
		String stringTitle = String.format("<font color=\"%s\">%s</font>", strColor, titleTokens[0]);
		
		// append the other words
		StringBuffer formattedString = new StringBuffer(stringTitle);
		for (int i = 1; i < titleTokens.length; i++) {
			formattedString.append(" " + titleTokens[i]);
		}
		
		String formattedTitle = formattedString.toString();
		// The markup is parsed by Html.fromHtml, so only the first word gets the font color span.
		return Html.fromHtml(formattedTitle);
	}

	/**
	 * Method to get the equivalent drawable resource id for the current language.
	 * Where if the current language is not supported, then 
	 * Drawable World will be the default drawable.
	 * @return drawable language icon id
	 */
	public static int currentLanguageIcon() {
		String langName = KdecController.getInstance()
				.getSettingsManager().getLanguageName();
		return languageIconForLanguageName(langName);
	}
	
	/**
	 * Method to get the equivalent Locale for the current language
	 * @return English locale as default locale
	 * and Arabic Locale if the current language is Arabic
	 */
	public static Locale currentLanguageLocale() {
		// select Arabic locale if the current language is Arabic
		Locale locale = Locale.ENGLISH;
		String languageName = KdecController.getInstance()
				.getSettingsManager().getLanguageName();
		
		// Supported Locale can be only:
		// 1- English Locale, and
		// 2- Arabic Locale 

		// NOTE 
		// - English is the default locale for all languages except Arabic
		// - Arabic is recognized by its Arabic name (i.e NOT English Name for the language)

		if (languageName!=null && languageName.toLowerCase().contains("عرب")) {
			locale = new Locale("Ar");
		}
		return locale;
	}
	
	/**
	 * Method to get the equivalent drawable resource id for the specified language name.
	 * Where if the language name is not supported, or not conforming 
	 * the application supported languages list, then 
	 * Drawable World will be the default drawable.
	 * @param name of the language to get appropriate icon for that language
	 * @return drawable language icon id
	 */
	public static int languageIconForLanguageName(String name) {
		int resId = R.drawable.ic_lang_world; // default icon
		
		String langName = name;
		if (langName!=null) {
			langName = langName.toLowerCase();
			// The order of these checks matters. The "en" and "fr" prefix tests run before the
			// Arabic substring test, and a null or unmatched name keeps the world icon.
			if(langName.startsWith("en")) {
				resId = R.drawable.ic_lang_english;
			}
			else if(langName.startsWith("fr")) {
				resId = R.drawable.ic_lang_france;
			}
			else if(langName.contains("عرب")) {
				resId = R.drawable.ic_lang_arabic;
			}
		}
		return resId;
	}
	
	
	

}
