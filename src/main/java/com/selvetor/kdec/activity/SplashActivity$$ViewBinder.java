/*
 * Butter Knife binder for SplashActivity that finds the status text and progress bar in the source
 * and assigns them to the activity's fields, clearing both again on unbind.
 */
package com.selvetor.kdec.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetor.kdec.R;

public class SplashActivity$$ViewBinder<T extends com.selvetor.kdec.activity.SplashActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent; the description names the field in that
		// error.
		view = finder.findRequiredView(source, R.id.status_text,
				"field 'mStatusText'");
		target.mStatusText = finder.castView(view, R.id.status_text,
				"field 'mStatusText'");
		view = finder.findRequiredView(source, R.id.status_activity_indicator,
				"field 'mActivityIndicator'");
		target.mActivityIndicator = finder.castView(view,
				R.id.status_activity_indicator, "field 'mActivityIndicator'");
	}

	@Override
	public void unbind(T target) {
		target.mStatusText = null;
		target.mActivityIndicator = null;
	}

}
