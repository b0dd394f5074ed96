package com.selvetor.kdec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvetor.kdec.MainActivity;

/**
 * Base of the screens shown in the main screen's container.
 */
public class KdecBaseFragment extends Fragment {

	/**
	 * The host, when it is the main screen; null under any other activity.
	 */
	protected MainActivity mMainActivity;

	/**
	 * The action bar title while this fragment is the one the user sees; null shows the title of
	 * the screen chosen in the drawer.
	 */
	private String mTitle;

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			mMainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the screens add their actions to the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		showTitle();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A pager tells its current page this way.
		super.setUserVisibleHint(isVisibleToUser);
		showTitle();
	}

	private void showTitle() {
		if (mMainActivity != null && getUserVisibleHint()) {
			if (mTitle != null) {
				mMainActivity.setActionBarTitle(mTitle);
			} else {
				mMainActivity.showScreenTitle();
			}
		}
	}
}
