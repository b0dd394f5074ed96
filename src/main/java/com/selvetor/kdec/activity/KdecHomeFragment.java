/*
 * Home screen that lists top-level sections in a RecyclerView, switchable between a one-column
 * list and a two-column grid, with menu actions for language and layout. The layout choice is read
 * from the settings manager at construction and saved back on each toggle. Every resume or toggle
 * rebuilds the section list, the layout manager and the adapter together. Tapping a section opens
 * its sub-sections if it has any, and otherwise its episode list, replacing the container and
 * adding the change to the back stack.
 */
package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.activity.Adapters.OnItemClickListener;
import com.selvetor.kdec.activity.Adapters.SectionAdapter;
import com.selvetor.kdec.activity.LanguageDialogFragment.LanguageDialogListener;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.controller.KdecSettingsManager;
import com.selvetor.kdec.controller.KdecUtils;
import com.selvetor.kdec.models.KdecSection;

import java.util.ArrayList;
import java.util.List;

public class KdecHomeFragment extends KdecBaseFragment
{
	private ViewGroup mRootView;
	/**
	 * Filled by ButterKnife.bind in onCreateView through the generated view binder, and null
	 * before that.
	 */
	@Bind(R.id.home_list) RecyclerView mHomeList;
	
	/**
	 * Replaced with the controller's top-level sections on each content update; the click listener
	 * indexes into whichever list was loaded last.
	 */
	private List<KdecSection> mSections = new ArrayList<>();
	/**
	 * mLayoutId switches between two values. LAYOUT_GRID gives a two-column grid. Any other value
	 * gives a single-column list.
	 */
	private int mLayoutId = KdecSettingsManager.LAYOUT_LIST;
	
	private KdecSettingsManager mSettingsManager;
	
    public KdecHomeFragment() 
    {
    	mSettingsManager = KdecController.getInstance().getSettingsManager();
    	// The saved layout is loaded in the constructor, so it applies from the first content
    	// update.
    	mLayoutId = mSettingsManager.getHomeLayoutId();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflate the layout for this fragment
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_container,container,false);
		// Binding has to follow inflation, because it looks up home_list inside mRootView.
		ButterKnife.bind(this, mRootView);
		
	    mHomeList.setHasFixedSize(true);

        // Retaining the instance keeps this fragment, with its mLayoutId and mSections, across
        // activity recreation such as rotation.
        setRetainInstance(true);
        return mRootView;
    }
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// The list is reloaded from the controller each time the fragment returns to the
    	// foreground.
    	updateFragmentContent();
    }

    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {	
    	super.onCreateOptionsMenu(menu, inflater);
    	
    	// Inflate the menu; this adds items to the action bar if it is present.
    	if (!((MainActivity)getActivity()).isDrawerOpen())
    	{
    		// Menu items are added only while the drawer is closed.
    		getActivity().getMenuInflater().inflate(R.menu.main, menu);
        	MenuItem languageMenuItem = menu.findItem(R.id.action_language);
        	MenuItem layoutMenuItem = menu.findItem(R.id.action_layout);
        	
        	int langResId = KdecUtils.currentLanguageIcon();
        	languageMenuItem.setIcon(langResId);
        	layoutMenuItem.setIcon(mLayoutId != KdecSettingsManager.LAYOUT_GRID ? R.drawable.ic_tiles : R.drawable.ic_grid);
    	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		if (id == R.id.action_language) 
		{
			changeContentLanguage();
		}
		else if (id == R.id.action_layout) 
		{
			changeContentLayout();
		} 
		else 
		{
			return super.onOptionsItemSelected(item);
		}
		
		// Returning true marks the language and layout items as handled; any other item goes to
		// the superclass.
		return true;
	}

	
	public void changeContentLayout() 
    {
    	// Grid becomes list, and any other value becomes grid, which matches how
    	// updateFragmentContent treats every non-grid value as a list.
    	mLayoutId = (mLayoutId == KdecSettingsManager.LAYOUT_GRID ? KdecSettingsManager.LAYOUT_LIST : KdecSettingsManager.LAYOUT_GRID);
    	// The choice is saved before the redraw, so a newly constructed fragment starts in the
    	// same layout.
    	mSettingsManager.setHomeLayoutId(mLayoutId);
    	
    	updateFragmentContent();
	}

	public void changeContentLanguage() 
	{
		LanguageDialogFragment langDialog = new LanguageDialogFragment();
        // A confirmed language change restarts the hosting activity, which has to be a
        // MainActivity.
        langDialog.setDialogListener(new LanguageDialogListener() 
        {
			@Override
			public void onSelectedLanguageChanged(LanguageDialogFragment dialogFragment) 
			{
				((MainActivity)getActivity()).restartActivity();
			}
		});
        
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	    langDialog.show(fragmentManager, getString(R.string.select_language));
	}
	
	
	private OnItemClickListener mListener = new OnItemClickListener() 
	{
        @Override
        public void onItemClick(View view, int position) 
        {
        	final KdecSection section = mSections.get(position);
        	// Sub-sections are looked up by this section's id; a null or empty result leads to the
        	// episode list instead.
        	List<KdecSection> subSections = KdecController.getInstance().getSections(section.getId());
        	Fragment sectionFragment;
        	
        	if (subSections != null && subSections.size() > 0)
    		{
    			KdecSubSectionFragment subsectionFragment = new KdecSubSectionFragment();
    			subsectionFragment.setSection(section);
    			subsectionFragment.setSubSectionList(subSections);
    			
    			sectionFragment = subsectionFragment;
    		}
    		else
    		{
    			// If section doesn't have any further sub sections, so show episodes of this section (it may have none)
    			KdecEpisodeListFragment episodeListFragment = new KdecEpisodeListFragment();
    			episodeListFragment.setSection(section);
    			// setSourceSection supplies the section whose id is used to load the episodes.
    			episodeListFragment.setSourceSection(section);
    			
    			sectionFragment = episodeListFragment;
    		}

    		FragmentManager fm = getActivity().getSupportFragmentManager();
    		
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setTransition(12288);
    		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    		ft.replace(R.id.container, sectionFragment);
    		ft.addToBackStack(null);

    		ft.commit();
        }
    };
    
    private void updateFragmentContent()
    {
    	// Invalidating the menu makes onCreateOptionsMenu run again, so the layout icon matches
    	// the new mLayoutId.
    	getActivity().invalidateOptionsMenu();
    	// Passing null instead of a section id asks for the sections shown on the home screen.
    	mSections = KdecController.getInstance().getSections(null);
    	
        RecyclerView.LayoutManager layoutManager;
        
    	if (mLayoutId != KdecSettingsManager.LAYOUT_GRID)
    	{
	        layoutManager = new LinearLayoutManager(getActivity());
	        mHomeList.setLayoutManager(layoutManager);
    	}
    	else
    	{
        	layoutManager = new GridLayoutManager(getActivity(), 2);
        	mHomeList.setLayoutManager(layoutManager);
    	}
    	
    	// A new adapter is built on each call from the list just loaded, so the rows and the click
    	// listener use the same mSections.
    	SectionAdapter sectionAdapter = new SectionAdapter(mSections);
    	sectionAdapter.setOnItemClickListener(mListener);

    	mHomeList.setAdapter(sectionAdapter);
    	mHomeList.setItemAnimator(new DefaultItemAnimator());
    }
}
