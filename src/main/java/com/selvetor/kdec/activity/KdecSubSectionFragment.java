package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetor.kdec.R;
import com.selvetor.kdec.activity.Adapters.OnItemClickListener;
import com.selvetor.kdec.activity.Adapters.SectionAdapter;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecSection;

import java.util.List;

/**
 * The fragment used to display a section's sub-sections
 */
public class KdecSubSectionFragment extends KdecBaseFragment {

	/**
	 * The list of sections to display
	 */
	@Bind(R.id.home_list) RecyclerView mHomeList;
	
	/**
	 * The main section to get the sub sections from
	 */
	private KdecSection mSection;
	
	/**
	 * The list of sub-sections to display
	 */
	private List<KdecSection> mSubSectionList;
	
	/**
	 * Sets the main section to get the sub sections from
	 */
	public void setSection(KdecSection section) {
		// Must be called before the fragment is shown.
		this.mSection = section;
	}
	
	/**
	 * Sets the list of sub sections to display
	 */
	public void setSubSectionList(List<KdecSection> subSectionList) {
		// Must be set before onResume, which builds the adapter from this list; clicks index into
		// the same list.
		this.mSubSectionList = subSectionList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_container, container, false);
        // mSection and mSubSectionList are plain fields that are not saved to a bundle. The
        // retained instance below is what keeps them across orientation changes.
        ButterKnife.bind(this, rootView);
        
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mHomeList.setHasFixedSize(true);
        
        // Ensure the fragment object is retained through orientation change
        setRetainInstance(true);
        
        return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
        // use a grid layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // The two-column layout manager and the adapter are rebuilt on every resume.
        mHomeList.setLayoutManager(gridLayoutManager);
        
        // Specify the adapter
        SectionAdapter sectionAdapter = new SectionAdapter(mSubSectionList);
        sectionAdapter.setOnItemClickListener(mListener);
        mHomeList.setAdapter(sectionAdapter);
        mHomeList.setItemAnimator( new DefaultItemAnimator() );
	}
		
	/**
	 * The click listener for the sections list
	 * @see OnItemClickListener
	 */
	private OnItemClickListener mListener = new OnItemClickListener() {
			
		@Override
		public void onItemClick(View view, int position) {
			
			// position is an index into the same list given to the adapter.
			KdecSection section = mSubSectionList.get(position);
			// Called with the tapped section's id before the episode list opens; its result is not
			// used here.
			KdecController.getInstance().getSections(section.getId());

			KdecEpisodeListFragment episodeListFragment = new KdecEpisodeListFragment();		
			episodeListFragment.setSection(section);
			// The tapped section is passed both as the section and as the source section.
			episodeListFragment.setSourceSection(section);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			ft.replace(R.id.container, episodeListFragment);
			// Added to the back stack so Back returns to this grid.
			ft.addToBackStack(null);
			ft.commit();
		}
	};

}
