/*
 * Shows the episodes of one section in a list whose top two rows are headers, and keeps each row's
 * play button in step with the playback service. A tap on an episode opens a swipeable pager
 * positioned on that episode. createDetailsFragment loads the episodes through the controller and
 * wires up the list. Playback callbacks let the base fragment record the playing episode and
 * status and then redraw the rows; the nested adapter reads that shared state when it binds each
 * row. setSourceSection must be called before createDetailsFragment, which reads the section's id.
 */
package com.selvetor.kdec.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.kdec.R;
import com.selvetor.kdec.activity.KdecMusicPlayer.KdecPlaybackListener;
import com.selvetor.kdec.activity.KdecMusicPlayer.KdecPlaybackStatus;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecSection;

import java.util.List;

public class KdecEpisodeListFragment extends KdecSectionFragment implements KdecPlaybackListener
{
	private KdecSection mSourceSection;
	private List<KdecEpisode> mEpisodeList;
	private ListView mListView;
	
	public KdecSection getSourceSection()
	{
		return mSourceSection;
	}

	public void setSourceSection(KdecSection sourceSection)
	{
		this.mSourceSection = sourceSection;
	}
	
	@Override
	public void createDetailsFragment() 
	{
		getActivity().getLayoutInflater().inflate(R.layout.fragment_episode_list, mContainer, true);
		
		mListView = (ListView) mContainer.findViewById(android.R.id.list);

		// Get list of episodes of selected section
		mEpisodeList = KdecController.getInstance().getEpisodes(mSourceSection.getId());

		// The adapter is given this fragment so that its rows can read the playing episode and
		// status and share the fragment's audio click listener.
		BaseAdapter listAdapter = new EpisodeAdapter(this, mEpisodeList);
		
		// Add header and populate section information
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				KdecEpisodePagerFragment episodeFragment = new KdecEpisodePagerFragment();
				episodeFragment.setEpisodeList(mEpisodeList);
				// Positions count the fragment's header view as 0 and the adapter's count row as
				// 1, so the first episode is at 2; a tap on position 4 opens the pager on episode
				// index 2.
				episodeFragment.setCurrentPosition(position - 2);

				FragmentManager fm = getActivity().getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				ft.setTransition(12291);
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,	android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.container, episodeFragment);
				// Adding the transaction to the back stack lets Back return from the pager to this
				// list.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}
	
	
	@Override
	public void updateNowPlayingEpisode(KdecEpisode episode, KdecPlaybackStatus status) 
	{
		// The base class records the new episode and status first, so the redraw below reads the
		// updated values.
		super.updateNowPlayingEpisode(episode, status);
		
		mActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Because a header view was added, the list wraps the episode adapter in a
				// HeaderViewListAdapter, which has to be unwrapped before it can be notified.
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mListView.getAdapter();
				EpisodeAdapter adapter = (EpisodeAdapter) headerAdapter.getWrappedAdapter();
				
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void failedToPlayEpisode(KdecEpisode episode, String error) 
	{
		// The base class clears the playing episode, so after the redraw no row matches it and
		// every button shows the play icon again.
		super.failedToPlayEpisode(episode, error);

		mActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) mListView.getAdapter();
				EpisodeAdapter adapter = (EpisodeAdapter) headerAdapter.getWrappedAdapter();
				
				adapter.notifyDataSetChanged();
			}
		});
	}


	
	
	/**
	 * Binds a count row at position 0 and one episode at each later position, so positions run one
	 * ahead of the list: position p shows mEpisodeList.get(p - 1).
	 */
	public static class EpisodeAdapter extends BaseAdapter
	{
		protected List<KdecEpisode> mEpisodeList;
		protected KdecAudioFragment mAudioFragment;
		
		public EpisodeAdapter(KdecAudioFragment fragment, List<KdecEpisode> items)
		{
			super();
			mEpisodeList = items;
			mAudioFragment = fragment;
		}
		
		@Override
		public int getCount() 
		{
			return (mEpisodeList.size()+1);	// 1 header row
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public KdecEpisode getItem(int position) 
		{
			return (position == 0 ? null : mEpisodeList.get(position-1));
		}
		
		@Override
		public int getItemViewType(int position) 
		{
			// Two view types let the list recycle header views and episode views separately, so a
			// convertView passed to getView always comes from the layout that the position needs.
			return (position == 0 ? 0 : 1); 
		}
		
		@Override
		public int getViewTypeCount() 
		{
			return 2;
		}
		
		@Override
		public boolean isEnabled(int position) 
		{
			return (position > 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View itemView = convertView;
			int layout = (position == 0 ? R.layout.item_list_header_episode : R.layout.item_list_episode);
			
			// A recycled view is reused as is, and every field is set again below, so text and
			// icons left from an earlier episode are overwritten.
			if (itemView == null)
			{
				// Initialize new view using the episode item layout
				itemView = mAudioFragment.getActivity().getLayoutInflater().inflate(layout, parent, false);
			}
			
			View itemContent = itemView.findViewById(R.id.item_content);
			
			if (layout == R.layout.item_list_episode)
			{
				final KdecEpisode episode = mEpisodeList.get(position - 1);
				
				createEpisodeItemForEpisode(itemView, episode, position);
				// Position equals the list size only for the last episode, for example position 3
				// of 3 episodes, and that row gets the closing background.
				itemContent.setBackgroundResource(mEpisodeList.size() == position ? R.drawable.kdec_last_item_bg : R.drawable.kdec_episode_item_bg);
			}
			else
			{
				TextView episodeCountText = (TextView) itemView.findViewById(R.id.episode_count_text);
				
				// Counts 1 and 2 have their own strings, and 0 shows an empty message with a plain
				// background. Any larger count, for example 7, is formatted as the number, a space
				// and the plural word.
				switch (mEpisodeList.size())
				{
				case 0:
					episodeCountText.setText(R.string.empty_episode_list);
					itemView.setBackgroundResource(R.drawable.kdec_bg_item);
					
					// Don't create episode count as episode list is empty
					return itemView;
					
				case 1:
					episodeCountText.setText(R.string.episode_text_one_count);
					break;
					
				case 2:
					episodeCountText.setText(R.string.episode_text_two_count);
					break;
					
				default:
					episodeCountText.setText(String.format("%d %s", mEpisodeList.size(), mAudioFragment.getResources().getString(R.string.episode_text_several_count)));
					break;
				}
				
				itemContent.setBackgroundResource(R.drawable.kdec_first_item_bg);
			}
			
			return itemView;
		}
		
		
		protected void createEpisodeItemForEpisode(View itemView, KdecEpisode episode, int position) 
		{
			TextView episodeNameText = (TextView) itemView.findViewById(R.id.episode_name_text);
			TextView episodeIndexText = (TextView) itemView.findViewById(R.id.episode_index_text);
			TextView episodeDurationText = (TextView) itemView.findViewById(R.id.episode_duration_text);
			ImageButton audioButton = (ImageButton) itemView.findViewById(R.id.episode_audio_button);
			
			// The tag carries the episode to mAudioToggleListener, which reads it back from the
			// clicked button; both the listener and the tag are set again on recycled views.
			audioButton.setOnClickListener(mAudioFragment.mAudioToggleListener);
			audioButton.setTag(episode);
			
			// Use episode duration information while playing
			int duration = episode.getDuration();
			
			episodeNameText.setText(episode.getName());
			// The row position is already 1-based because of the count row, so it also serves as
			// the episode number.
			episodeIndexText.setText(Integer.toString(position));
			// A duration of zero or less is shown as a placeholder instead of a formatted time.
			episodeDurationText.setText(duration > 0 ? KdecMusicPlayer.formatPlaybackTime(duration): "--:--");
			
			// Updated audio toggle according to playing status
			if (episode.equals(mAudioFragment.mCurrentPlayingEpisode))
			{
				// Buffering and playing show the pause icon, so a tap pauses. Stopped shows the
				// play icon. Connecting shows a loading icon and disables the button until the
				// status changes.
				switch (mAudioFragment.mCurrentPlayingStatus)
				{
					case KDEC_PLAYBACK_BUFFERING:
					case KDEC_PLAYBACK_PLAYING:
						audioButton.setImageDrawable(mAudioFragment.getResources().getDrawable(R.drawable.ic_list_pause_audio));
						audioButton.setEnabled(true);
						break;
				
					case KDEC_PLAYBACK_STOPPED:
						audioButton.setImageDrawable(mAudioFragment.getResources().getDrawable(R.drawable.ic_list_play_audio));
						audioButton.setEnabled(true);
						break;
				
					case KDEC_PLAYBACK_CONNECTING:
						audioButton.setImageDrawable(mAudioFragment.getResources().getDrawable(R.drawable.ic_loading));
						audioButton.setEnabled(false);
						break;
				}
			}
			else
			{
				// Just allow playing this episode as none is currently being played.
				audioButton.setImageDrawable(mAudioFragment.getResources().getDrawable(R.drawable.ic_list_play_audio));
				audioButton.setEnabled(true);
			}
		}
	}
}
