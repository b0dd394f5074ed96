/*
 * Butter Knife binder for LanguageDialogFragment: it finds the required apply button in the given
 * source and routes its clicks to the fragment's onApplySelectedLanguage.
 */
package com.selvetor.kdec.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetor.kdec.R;

public class LanguageDialogFragment$$ViewBinder<T extends com.selvetor.kdec.activity.LanguageDialogFragment>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source,
				R.id.apply_language_button, "method 'onApplySelectedLanguage'");
		// The debouncing listener filters rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onApplySelectedLanguage();
			}
		});
	}

	@Override
	public void unbind(T target) {
	}

}
