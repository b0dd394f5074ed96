package com.selvetor.kdec.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selvetor.kdec.R;
import com.selvetor.kdec.activity.KdecMusicPlayer.KdecPlaybackStatus;
import com.selvetor.kdec.models.KdecEpisode;

/**
 * Base for fragments that show episode audio toggles. It binds to the playback service and follows
 * its now-playing episode and status so rows can draw play, pause or loading buttons.
 */
public class KdecAudioFragment extends KdecBaseFragment implements KdecMusicPlayer.KdecPlaybackListener
{
	protected Activity mActivity;
	protected KdecMusicPlayer mBoundService;
	protected KdecEpisode mCurrentPlayingEpisode;
	protected KdecMusicPlayer.KdecPlaybackStatus mCurrentPlayingStatus = KdecMusicPlayer.KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED;
	
	/**
	 * Subclasses may set this to false before onCreate to skip binding. mBoundService then stays
	 * null and every play tap only shows the failure toast.
	 */
	protected boolean mBindOnCreate = true;
	
	// Connection with the media playback service
    protected ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
            // This is called when the connection with the service has been established. Getting the service object can be 
        	// used to interact with the service.
            mBoundService = ((KdecMusicPlayer.KdecMusicPlayerBinder)service).getService();
            // Registered before reading the now-playing episode, so any change after the read
            // still reaches this fragment.
            mBoundService.addPlaybackListener(KdecAudioFragment.this);
            
            // addPlaybackListener has already handed over the status; fetch the now playing episode
            mCurrentPlayingEpisode = mBoundService.getNowPlayingEpisode();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) 
        {
            // This is called when the connection with the service has been unexpectedly disconnected - process crashed.
            mBoundService = null;
            mCurrentPlayingEpisode = null;
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();

		if (mBindOnCreate)
		{
			// Binding with playback service
			mActivity.bindService(new Intent(mActivity.getApplicationContext(), KdecMusicPlayer.class), mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (mBoundService != null)
		{
			// The listener is removed before unbinding so the service holds no reference to a
			// destroyed fragment.
			mBoundService.removePlaybackListener(this);
		}
		
		// Unbinding service, also when it has not connected yet or its process died
		if (mBindOnCreate)
		{
			mActivity.unbindService(mConnection);
		}
	}
	
	@Override
	public void updateNowPlayingEpisode(KdecEpisode episode, KdecPlaybackStatus status) 
	{
		mCurrentPlayingEpisode = episode;
		// A null status is treated as stopped, so the status switch in the list rows always
		// receives a value.
		mCurrentPlayingStatus = (status != null ? status : KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED);
		
	}

	@Override
	public void updateNowPlayingProgress(KdecEpisode episode, int duration, int elapsedTime) 
	{
		// Do nothing
	}

	
	@Override
	public void failedToPlayEpisode(KdecEpisode episode, final String error) 
	{
		mCurrentPlayingEpisode = null;
		mCurrentPlayingStatus = KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED;
		
		// Inform user that an error occurred
		mActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	protected OnClickListener mAudioToggleListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			ImageButton audioButton = (ImageButton) v;
			KdecEpisode episode = (KdecEpisode) audioButton.getTag();
			
			handlePlayEpisode(episode);
		}
	};
	
	protected void handlePlayEpisode(KdecEpisode episode)
	{
		if (mBoundService != null)
		{
			// Tapping the episode that is playing pauses it. Any other case starts the tapped
			// episode, including the same episode while it is stopped, buffering or connecting.
			if (episode.equals(mCurrentPlayingEpisode) && mCurrentPlayingStatus == KdecPlaybackStatus.KDEC_PLAYBACK_PLAYING)
			{
				mBoundService.pauseNowPlayingEpisode();
			}
			else
			{
				mBoundService.playEpisode(episode);
			}
		}
		else
		{
			Toast.makeText(mActivity, R.string.status_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
}
