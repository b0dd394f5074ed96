/*
 * Dialog for choosing the update interval, from 1 to 15, with a number picker. onCreate fetches
 * the settings manager, which onCreateDialog then uses to preset the picker; OK writes the picked
 * value back, tells the optional listener and dismisses, while Cancel only dismisses. Both buttons
 * come from the inflated layout under platform ids, not from the builder.
 */
package com.selvetor.kdec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.crittercism.app.Crittercism;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;

public class UpdateIntervalFragment extends DialogFragment {

	public void setListener(UpdateIntervalListener listener) {
		this.mListener = listener;
	}

	private UpdateIntervalListener mListener;
	private KdecSettingsManager mSettingsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because onCreate runs before onCreateDialog reads it.
		mSettingsManager = KdecController.getInstance().getSettingsManager();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View rootView = inflater.inflate(R.layout.fragment_update_interval,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.update_settings_title).setView(rootView)
				.setCancelable(true);

		final Dialog updateDialog = builder.create();
		final NumberPicker picker = (NumberPicker) rootView
				.findViewById(R.id.interval_picker);

		int lastUpdateInterval = mSettingsManager.getUpdateInterval();
		picker.setMaxValue(15);
		picker.setMinValue(1);
		picker.setValue(lastUpdateInterval);
		// Wrapping lets the wheel go from 15 straight to 1 and back.
		picker.setWrapSelectorWheel(true);
		
		
		Button okButton = (Button) rootView.findViewById(android.R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentUpdateInterval=picker.getValue();
				// The setting is saved before the listener runs and whether or not one is set, and
				// the listener receives the same value.
				mSettingsManager.setUpdateInterval(currentUpdateInterval);
				if(mListener!=null){
					mListener.onUpdateIntervalChanged(currentUpdateInterval);
				}
				Crittercism.leaveBreadcrumb(String.format("Change Update interval to %d", currentUpdateInterval));
				updateDialog.dismiss();
			}
		});
		
		// Cancel leaves the stored interval as it was.
		Button cancelButton = (Button) rootView.findViewById(android.R.id.closeButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		return updateDialog;
	}

	/**
	 * Receives the newly saved interval after OK.
	 */
	public interface UpdateIntervalListener {
		void onUpdateIntervalChanged(int updateInterval);
	}
}
