/*
 * Loads the favorite episodes from the controller each time the view is made and shows them
 * through KdecEpisodeListFragment's EpisodeAdapter. Tapping an episode opens a
 * KdecEpisodePagerFragment over that same list at the tapped episode, pushed on the back stack.
 * Playback changes reported through the audio base class redraw every row so their toggles follow
 * the player.
 */
package com.selvetor.kdec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvetor.kdec.R;
import com.selvetor.kdec.activity.KdecMusicPlayer.KdecPlaybackStatus;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;

import java.util.List;

/**
 * Lists the favorite episodes: the count row, then the episodes with their audio toggles.
 */
public class KdecFavoritesFragment extends KdecAudioFragment {

	/**
	 * This list object is handed to the adapter and to every pager opened from it.
	 */
	private List<KdecEpisode> mEpisodeList;
	private BaseAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_episode_list, container, false);

		mEpisodeList = KdecController.getInstance().getFavoriteEpisodes();
		mListAdapter = new KdecEpisodeListFragment.EpisodeAdapter(this, mEpisodeList);
		listView.setAdapter(mListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a tap on row 1, the first episode, opens the pager at page 0.
				KdecEpisodePagerFragment episodeFragment = new KdecEpisodePagerFragment();
				episodeFragment.setEpisodeList(mEpisodeList);
				// The adapter's count row comes before the first episode.
				episodeFragment.setCurrentPosition(position - 1);

				// Fades on entering and leaving and on popping; the back stack entry lets Back
				// return to this list, while choosing a drawer item clears it.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.container, episodeFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		return listView;
	}

	@Override
	public void updateNowPlayingEpisode(KdecEpisode episode, KdecPlaybackStatus status) {
		// The base class handles the change first, then the rows are redrawn from the updated
		// state.
		super.updateNowPlayingEpisode(episode, status);
		refreshList();
	}

	@Override
	public void failedToPlayEpisode(KdecEpisode episode, String error) {
		super.failedToPlayEpisode(episode, error);
		refreshList();
	}

	private void refreshList() {
		// runOnUiThread keeps notifyDataSetChanged on the main thread, whatever thread the
		// callback arrives on.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListAdapter.notifyDataSetChanged();
			}
		});
	}
}
