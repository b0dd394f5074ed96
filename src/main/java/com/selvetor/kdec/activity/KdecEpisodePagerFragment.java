/*
 * Shows a list of episodes as swipeable detail pages, one page per episode, and opens on a chosen
 * index. setEpisodeList and setCurrentPosition must be called before the view is created, because
 * onCreateView builds the adapter from the list and onViewCreated jumps to the stored index.
 */
package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.kdec.R;
import com.selvetor.kdec.models.KdecEpisode;

import java.util.List;

public class KdecEpisodePagerFragment extends KdecBaseFragment 
{
	private List<KdecEpisode> mEpisodeList;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private int mCurrentPosition;
	
	public void setCurrentPosition(int currentPosition)
	{
		mCurrentPosition = currentPosition;
	}

	public void setEpisodeList(List<KdecEpisode> episodeList)
	{
		this.mEpisodeList = episodeList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mPager = (ViewPager) getActivity().getLayoutInflater().inflate(R.layout.fragment_episode_pager,  null, false);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		mPagerAdapter = new EpisodePagerAdapter(getChildFragmentManager(), mEpisodeList);
		
		mPager.setAdapter(mPagerAdapter);
		return mPager;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		mPager.setCurrentItem(mCurrentPosition);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Notifying the pager on resume makes it read the adapter's page count again.
		mPagerAdapter.notifyDataSetChanged();
	}
	
	private class EpisodePagerAdapter extends FragmentStatePagerAdapter
	{
		private List<KdecEpisode> mEpisodeList;
		
		public EpisodePagerAdapter (FragmentManager fm, List<KdecEpisode> episodeList)
		{
			super(fm);
			mEpisodeList = episodeList;
		}

		@Override
		public Fragment getItem(int position) 
		{
			KdecEpisodeDetailsFragment detailsFragment = new KdecEpisodeDetailsFragment();
			detailsFragment.setEpisode(mEpisodeList.get(position));
			// The title holds the 1-based page number and the total; position 1 in a list of 5
			// episodes gives the episode title followed by "(2", the "of" string and "5)".
			detailsFragment.setTitle(String.format("%s (%d %s %d)", getResources().getString(R.string.episode_title), position+1, getResources().getString(R.string.of_string), mEpisodeList.size()));
			
			return detailsFragment;
		}
		
		@Override
		public int getCount() 
		{
			return mEpisodeList.size();
		}
	}
}
