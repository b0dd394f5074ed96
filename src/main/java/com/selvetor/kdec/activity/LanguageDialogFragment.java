/*
 * Language picker shown as a dialog fragment. The constructor takes the settings manager and the
 * stored language list from the controller. onAttach then reads the settings to set cancelability
 * and the starting selection. onCreateDialog builds an alert dialog around a list whose taps only
 * move the selection. The inner adapter reads the fragment's mSelectedLanguageId to place the
 * check mark, and the apply button, bound by Butter Knife, saves the chosen language, notifies the
 * listener and dismisses.
 */
package com.selvetor.kdec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;
import com.selvetor.kdec.controller.KdecUtils;
import com.selvetor.kdec.models.KdecLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialogFragment extends DialogFragment {

	private Dialog mLangDialog;
	private boolean mAllowCancel = false;
	private KdecSettingsManager mSettingsManager;
	/**
	 * Package-visible, like mLanguages, so ApplyLanguageClickListener can read it; set by onAttach
	 * and by list taps.
	 */
	String mSelectedLanguageId;
	List<KdecLanguage> mLanguages;
	private LanguageDialogListener mListener;

	public LanguageDialogFragment() {
		mSettingsManager = KdecController.getInstance().getSettingsManager();
		mLanguages = KdecController.getInstance().getDatabaseHelper()
				.getKdecLanguages();
		if (mLanguages == null) {
			// An empty list keeps the adapter working, but onAttach and Apply read entry 0, so
			// they need at least one language.
			mLanguages = new ArrayList<KdecLanguage>();
		}
	}

	/**
	 * Null on a first run; otherwise the id that was selected when the fragment was attached.
	 */
	private String mInitialLanguageId;

	public String getSelectedLanguageId() {
		return mSelectedLanguageId;
	}

	// Package-level access for helpers in this package
	KdecSettingsManager getSettingsManager() {
		return mSettingsManager;
	}

	LanguageDialogListener getDialogListener() {
		return mListener;
	}

	String getInitialLanguageId() {
		return mInitialLanguageId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View rootView = inflater.inflate(R.layout.fragment_language, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.select_language).setView(rootView)
				.setCancelable(mAllowCancel);

		mLangDialog = builder.create();
		// The fragment's own flag is what the dialog ends up with.
		setCancelable(mAllowCancel);

		// The adapter wraps the same list object as mLanguages, so a list position maps straight
		// to mLanguages.get(index).
		final ListAdapter adapter = new ListAdapter(this.getActivity(), 0,
				mLanguages);
		ListView langList = (ListView) rootView
				.findViewById(R.id.language_list);
		langList.setAdapter(adapter);
		langList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				KdecLanguage kdecLang = mLanguages.get(index);
				mSelectedLanguageId = kdecLang.getId();
				// Redraws the rows so only the row whose id equals the new selection shows its
				// check mark.
				adapter.notifyDataSetChanged();
			}
		});
		ButterKnife.bind(this, rootView);
		return mLangDialog;
	}

	@OnClick(R.id.apply_language_button)
	void onApplySelectedLanguage() {
		// If no id matches, the first language is applied; if several match, the last one wins.
		KdecLanguage selectedLanguage = mLanguages.get(0);
		for (KdecLanguage lang : mLanguages) {
			if (lang.getId().equals(mSelectedLanguageId)) {
				selectedLanguage = lang;
			}
		}
		mSettingsManager.setApplicationLanguage(selectedLanguage, getActivity()
				.getApplicationContext());
		// The listener fires only when the choice differs from the language held when the dialog
		// was attached, and always on a first run.
		if (mListener != null && !mSelectedLanguageId.equals(mInitialLanguageId)) {
			mListener.onSelectedLanguageChanged(this);
		}
		mLangDialog.dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreateDialog, so mAllowCancel and the selection are ready when the dialog
		// is built.
		super.onAttach(activity);
		// When no language has been stored yet, the dialog cannot be cancelled and the first
		// language is preselected.
		mSelectedLanguageId = mSettingsManager.getLanguageId();
		mAllowCancel = !mSettingsManager.shouldSetLanguageId();
		if (!mAllowCancel) {
			mSelectedLanguageId = mLanguages.get(0).getId();
		}
		// Kept so Apply can tell whether the selection actually changed. On a first run there is
		// no initial language, so Apply always notifies the listener.
		mInitialLanguageId = mAllowCancel ? mSelectedLanguageId : null;
	}

	public void setDialogListener(LanguageDialogListener listener) {
		this.mListener = listener;
	}

	/**
	 * Adapter over the fragment's language list that draws each row with a name, an icon and a
	 * check mark for the current selection.
	 */
	public class ListAdapter extends ArrayAdapter<KdecLanguage> {

		private List<KdecLanguage> mLangList;
		private Context mContext;

		// constructor
		public ListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ListAdapter(Context context, int resource,
				List<KdecLanguage> items) {
			// getView is overridden without calling super, so the resource id 0 passed in is never
			// inflated.
			super(context, resource, items);
			mLangList = items;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mLangList.size();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; onItemClick works from the index, not this id.
			return position;
		}

		@Override
		public KdecLanguage getItem(int position) {
			return mLangList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				// Rows are inflated only when no recycled view is offered; mContext must be an
				// Activity for this cast, which getActivity() supplies.
				view = ((Activity) mContext)
						.getLayoutInflater().inflate(
								R.layout.item_list_language, null);
			}
			TextView languageNameText = (TextView) view
					.findViewById(R.id.language_name_text);
			ImageView languageImageView = (ImageView) view
					.findViewById(R.id.language_image);

			KdecLanguage language = mLangList.get(position);
			int resId = KdecUtils.languageIconForLanguageName(language.getName());
			languageNameText.setText(language.getName());
			languageImageView.setImageResource(resId);

			 ImageView checkImage = (ImageView) view
					.findViewById(R.id.language_checked);
			 // Recycled rows are reset on every call, and INVISIBLE keeps the mark's space so row
			 // layout does not shift.
			 checkImage.setVisibility(mSelectedLanguageId
					.equals(language.getId()) ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}

	/**
	 * Callback for the apply step, handed the fragment so the receiver can read
	 * getSelectedLanguageId.
	 */
	public interface LanguageDialogListener {
		public void onSelectedLanguageChanged(LanguageDialogFragment dialog);
	}
}
