/*
 * Click handler that applies the language picked in a LanguageDialogFragment: it reads the
 * fragment's list and selected id, stores the id and name through the fragment's settings manager,
 * notifies the fragment's listener when the choice differs from the initial one, logs a breadcrumb
 * and dismisses the given dialog.
 */
package com.selvetor.kdec.activity;

import android.app.Dialog;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.selvetor.kdec.models.KdecLanguage;

class ApplyLanguageClickListener implements View.OnClickListener {

	final LanguageDialogFragment fragment;
	final Dialog langDialog;

	ApplyLanguageClickListener(LanguageDialogFragment fragment,
			Dialog langDialog) {
		this.fragment = fragment;
		this.langDialog = langDialog;
	}

	@Override
	public void onClick(View v) {
		// The first entry is the fallback when no id matches, so the list must hold at least one
		// language.
		KdecLanguage selectedLanguage = fragment.mLanguages.get(0);
		for (KdecLanguage lang : fragment.mLanguages) {
			if (lang.getId().equals(fragment.mSelectedLanguageId)) {
				selectedLanguage = lang;
			}
		}
		fragment.getSettingsManager().setLanguageId(fragment.mSelectedLanguageId);
		fragment.getSettingsManager().setLanguageName(selectedLanguage.getName());
		if (fragment.getDialogListener() != null
				&& !fragment.mSelectedLanguageId.equals(fragment.getInitialLanguageId())) {
			fragment.getDialogListener().onSelectedLanguageChanged(fragment);
		}
		Crittercism.leaveBreadcrumb(String.format("Change application language to %s", 
				selectedLanguage.getName()));
		langDialog.dismiss();
	}
}
