package com.selvetor.kdec.activity;

/**
 * Listener that restarts the splash update chain from sections, because a new language needs the
 * sections fetched again.
 */
class RefreshSectionsOnLanguageChange implements
		LanguageDialogFragment.LanguageDialogListener {
	final SplashActivity activity;

	RefreshSectionsOnLanguageChange(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectedLanguageChanged(LanguageDialogFragment dialog) {
		// If the language has changed, then the application should get the
		// sections again
		activity.updateApplicationSections();
	}
}
