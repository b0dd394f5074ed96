/*
 * Drawable callback that posts the given Runnable to the splash activity's Handler on success and
 * on failure alike, so a chain of requests goes on after each result; a failure is logged first.
 */
package com.selvetor.kdec.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.selvetor.kdec.controller.KdecCallback;

class PostOnCompleteCallback implements KdecCallback<Drawable> {

	final SplashActivity activity;
	final Runnable nextRequest;

	PostOnCompleteCallback(SplashActivity activity, Runnable nextRequest) {
		this.activity = activity;
		this.nextRequest = nextRequest;
	}

	@Override
	public void success(Drawable drawable) {
		activity.getHandler().post(nextRequest);
	}

	@Override
	public void failure(Exception error) {
		// Handle error

		// Log refuses a null message, which would stop the sequence here.
		Log.e("Error", String.valueOf(error.getLocalizedMessage()));
		activity.getHandler().post(nextRequest);
	}
}
