package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvetor.kdec.activity.Adapters.SectionAdapter;
import com.selvetor.kdec.models.KdecSection;

import java.util.Collections;

/**
 * Base of the screens that show a section: a header card with the section, and the subclass's
 * details in a container.
 */
public abstract class KdecSectionFragment extends KdecAudioFragment {

	protected KdecSection mSection;
	protected View mHeaderView;
	protected ViewGroup mContainer;

	public void setSection(KdecSection section) {
		// Must be called before the view is created.
		mSection = section;
	}

	/**
	 * Puts the section's details into mContainer, below which mHeaderView may be placed.
	 */
	public abstract void createDetailsFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = new FrameLayout(getActivity());

		// The header is the section's card, filled the way the section lists fill it.
		SectionAdapter headerAdapter = new SectionAdapter(Collections.singletonList(mSection));
		SectionAdapter.SectionViewHolder header = headerAdapter.onCreateViewHolder(mContainer, 0);
		headerAdapter.onBindViewHolder(header, 0);
		mHeaderView = header.itemView;

		createDetailsFragment();
		return mContainer;
	}
}
