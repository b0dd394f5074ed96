package com.selvetor.kdec.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound and started service that owns a single MediaPlayer. It keeps the loaded episode and the
 * last status, sends both to every listener, and sends progress once a second while the status is
 * PLAYING.
 */
public class KdecMusicPlayer extends Service {

	private static String LOG_TAG = "KDEC Music Service";
	
	/**
	 * This id is passed to startForeground and to cancel in onDestroy, so both refer to the same
	 * notification.
	 */
	private static int NOTIFICATION_ID = R.id.episode_play_button; 

	/**
	 * The binder used to create the KdecMusicPlayer service
	 * @see ServiceConnection 
	 */
	private KdecMusicPlayerBinder mBinder = new KdecMusicPlayerBinder();
	
	/**
	 * List of playback listeners
	 */
	private List<KdecPlaybackListener> mPlaybackListenerList = new ArrayList<KdecPlaybackListener>();
	
	/**
	 * The media player used for managing episode playback
	 */
	private MediaPlayer mMediaPlayer = null;

	
	/**
	 * The service notification manager 
	 */
	private NotificationManager mNM;
	
	/**
	 * The episode currently loaded in the media player
	 */
	private KdecEpisode mCurrentEpisode;
	
	/**
	 * The current state of playback
	 */
	private KdecPlaybackStatus mCurrentStatus = KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED;
	
	/**
	 * A wifi lock to prevent wifi from suspending during playback
	 */
	private WifiManager.WifiLock mWifiLock;

	/**
	 * This runnable is used to check the playback progress
	 */
	private Runnable playbackProgress = new Runnable() {

		@Override
		public void run() {
			updatePlaybackProgress();			
		}
	};
	
	/**
	 * Handler to process the playback progress check
	 * @see playbackProgress
	 */
	private Handler mHandler = new Handler();

	/**
	 * A listener to handle player playback progress and errors
	 */
	public interface KdecPlaybackListener {
		/**
		 * Updates the episode playback progress
		 * @param episode The episode to update
		 * @param totalTime The total time of the episode in seconds
		 * @param currentPosition The current playback progress in seconds
		 */
		public void updateNowPlayingProgress(KdecEpisode episode, int totalTime, int currentPosition);
		
		/**
		 * Notifies the listener of a new episode being loaded and the current playback state
		 * @param episode The new episode
		 * @param playbackState The current playback state
		 */
		public void updateNowPlayingEpisode(KdecEpisode episode, KdecPlaybackStatus playbackState);
		
		/**
		 * Notifies the listener that the current episode failed to play
		 * @param episode The episode failed to play
		 * @param error The failure error
		 */
		public void failedToPlayEpisode(KdecEpisode episode, String error);
	}
	
	/**
	 * Adds a playback listener
	 * @param playbackListener The new listener
	 */
	public void addPlaybackListener(KdecPlaybackListener playbackListener) {
		
		// Null listeners are ignored. A new listener gets the current episode and status at once,
		// and the episode may be null when nothing is loaded.
		if (playbackListener != null) {
			mPlaybackListenerList.add(playbackListener);
			playbackListener.updateNowPlayingEpisode(mCurrentEpisode, mCurrentStatus);
			// Progress is sent right away only while audio is playing. Positions are whole
			// seconds, so 95500 ms becomes 95.
			if (mMediaPlayer.isPlaying()) {
				int currentProgress = mMediaPlayer.getCurrentPosition() / 1000;
				int duration = mMediaPlayer.getDuration() / 1000;
				playbackListener.updateNowPlayingProgress(mCurrentEpisode, duration, currentProgress);
			}
		}		
	}
	
	/**
	 * Removes the playback listener
	 * @param playbackListener Removes the specified playback listener
	 */
	public void removePlaybackListener(KdecPlaybackListener playbackListener) {
		
		if (playbackListener != null) {
			mPlaybackListenerList.remove(playbackListener);
		}
	}
	
	/**
	 * Gets the episode currently loaded in the media player
	 * @return The now playing episode
	 */
	public KdecEpisode getNowPlayingEpisode() {
		return mCurrentEpisode;
	}
		
	@Override
	public void onCreate() {
		super.onCreate();
		
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		createMediaPlayer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it. The intent is unused here and may be
		// null.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Both branches leave listeners with STOPPED before the player is released. The pause
		// branch also drops foreground state and the wifi lock.
		if(mMediaPlayer.isPlaying()) {
			pauseNowPlayingEpisode();
		} else {
			notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED);
		}

		mNM.cancel(NOTIFICATION_ID);
		mMediaPlayer.release();
		// A progress callback still queued on the handler finds a null player and does nothing.
		mMediaPlayer = null;
	}

	/**
	 * Plays the specified episode. If this episode is already loaded in the player, resumes its playback. 
	 * Otherwise pauses the current playback and starts playing the new episode
	 * @param episode The episode to play
	 */
	public void playEpisode(KdecEpisode episode) {
		
		// episode must not be null. Switching episodes pauses first, so the old wifi lock and
		// foreground notification are gone before the reset. Playing the loaded episode again
		// brings the foreground notification back, which pausing took away.
		if (!episode.equals(mCurrentEpisode)) {
			pauseNowPlayingEpisode();
			startPlayingNewEpisode(episode);
		} else {
			resumeNowPlayingEpisode();
			updateMusicNotification();
		}		
	}

	/**
	 * Sets up the player to play the new episode and sets the audio datasource
	 */
	private void startPlayingNewEpisode(KdecEpisode episode) {
		
		try {
			// Stays null until the data source is accepted. Errors are then reported with a null
			// episode, and a later playEpisode of this episode loads it again instead of resuming.
			mCurrentEpisode = null;
			mMediaPlayer.reset();
			KdecEpisodeURL audioUrl = episode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.AUDIO);
			String audioUrlString = null;
			if (audioUrl != null) {
				audioUrlString = audioUrl.getUrl();
			}
			
			// A missing or empty audio URL reports "not found" and leaves the player reset with no
			// episode loaded.
			if (audioUrlString == null || audioUrlString.length() == 0) {
				notifyListenersPlaybackError(getResources().getString(R.string.error_playback_not_found));
			} else {
				mMediaPlayer.setDataSource(audioUrl.getUrl());
				// Returns at once; playback starts from onPrepared. The episode is set before
				// CONNECTING is sent so listeners receive it.
				mMediaPlayer.prepareAsync();
				mCurrentEpisode = episode;
				
				notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_CONNECTING);
			}
		} catch (IOException e) {
			mCurrentEpisode = null;
			notifyListenersPlaybackError(getResources().getString(R.string.error_playback_failed));
			Log.e(LOG_TAG, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Starts playing the currently loaded episode. If the episode is already playing do nothing. 
	 * If the player is paused, resumes playback. 
	 */
	private void resumeNowPlayingEpisode() {

		// Repeated calls while playing do nothing, so onPrepared and a finished seek cannot start
		// a second wifi lock.
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			// Keeps the CPU running with the screen off during playback.
			mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_PLAYING);
			
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Kdec wifi lock");
			mWifiLock.acquire();
		}
	}
	
	/**
	 * Pauses playback
	 */
	public void pauseNowPlayingEpisode() {
		
		// There is no separate paused state: pausing reports STOPPED, which also ends the progress
		// loop at its next tick.
		stopForeground(true);
		notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED);
		if(mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		
		// Cleared after release so a second pause does not release the same lock again.
		if (mWifiLock != null) {
			mWifiLock.release();
			mWifiLock = null;
		}
	}
	
	/**
	 * Updates the current episode notification information
	 */
	private void updateMusicNotification() {

        // Needs mCurrentEpisode to be non-null; it is called from onPrepared, after the episode is
        // set, and when playEpisode plays the loaded episode again.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(getApplicationContext(), MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
        notification.tickerText = mCurrentEpisode.getName();
        notification.icon = R.drawable.ic_attachment_audio;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.app_name),
        		mCurrentEpisode.getName(), pi);
        
        // Undone by stopForeground(true) in pauseNowPlayingEpisode, which also removes the
        // notification.
        startForeground(NOTIFICATION_ID, notification);	
	}
	
	/**
	 * Updates the stored total length of the current episode
	 */
	private void updateEpisodeInformation() {
		// Milliseconds are cut to whole seconds, e.g. 125900 ms gives 125. Only valid once the
		// player is prepared.
		int duration = mMediaPlayer.getDuration() / 1000;
		KdecController.getInstance().updateEpisodeDuration(mCurrentEpisode, duration);
	}

	/**
	 * Binder class to implement local service communication
	 */
	public class KdecMusicPlayerBinder extends Binder {
		
		/**
		 * Gets the service that this binder creates
		 * @returns The {@link KdecMusicPlayer} service created by this binder
		 */
		KdecMusicPlayer getService() {
			// Returns the service object itself, so this only works for binding within the same
			// process.
			return KdecMusicPlayer.this;
		}
	}
	
	/**
	 * The different states of playback
	 */
	public enum KdecPlaybackStatus {
		/**
		 * Connecting to the stream server
		 */
		KDEC_PLAYBACK_CONNECTING,
		/**
		 * Stream buffering
		 */
		KDEC_PLAYBACK_BUFFERING,
		/**
		 * Playback in progress
		 */
		KDEC_PLAYBACK_PLAYING,
		/**
		 * Playback is stopped
		 */
		KDEC_PLAYBACK_STOPPED;
	};
	
	/**
	 * Notifies all playback listeners of the playback status 
	 */
	private void notifyListenersPlaybackStatus(KdecPlaybackStatus status) {
		
		// A null status is stored as STOPPED.
		mCurrentStatus = (status != null) ? status : KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED;
		for (KdecPlaybackListener listener : mPlaybackListenerList) {
			listener.updateNowPlayingEpisode(mCurrentEpisode, mCurrentStatus);
		}
		
		// PLAYING starts the once-a-second progress loop.
		if (status == KdecPlaybackStatus.KDEC_PLAYBACK_PLAYING) {
			updatePlaybackProgress();
		}
	}
	
	/**
	 * Notifies all listeners that playback encountered an error
	 * @param error The playback error
	 */
	private void notifyListenersPlaybackError(String error) {
		
		// Errors do not change mCurrentStatus.
		for (KdecPlaybackListener listener : mPlaybackListenerList) {
			listener.failedToPlayEpisode(mCurrentEpisode, error);
		}
	}
	
	/**
	 * Updates listeners with the playback progress
	 */
	private void updatePlaybackProgress() {
		
		if (mMediaPlayer != null) {
			int currentProgress = mMediaPlayer.getCurrentPosition() / 1000;
			int duration = mMediaPlayer.getDuration() / 1000;
			
			for (KdecPlaybackListener listener : mPlaybackListenerList) {
				listener.updateNowPlayingProgress(mCurrentEpisode, duration, currentProgress);
			}
			
			// Reposts every 1000 ms only while PLAYING; any other status ends the loop after this
			// tick.
			if (mCurrentStatus == KdecPlaybackStatus.KDEC_PLAYBACK_PLAYING) {
				mHandler.postDelayed(playbackProgress, 1000);
			}
		}
	}
	
	/**
	 * Creates a media player and sets the default listeners for it 
	 */
	private void createMediaPlayer() {

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	
		// Show that the buffering has started
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {   
           @Override
           public boolean onInfo(MediaPlayer mp, int what, int extra) {
        	   if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
        		   // Buffering is reported only while not playing. Returning true marks the info
        		   // as handled.
        		   if (!mMediaPlayer.isPlaying()) {
        			   notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_BUFFERING);
        		   }
        	   }
        	   return true;
           }
        });
        
        // Buffering update
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// no implementation yet
			}
		});
        
        // The player will only get into the prepared state after buffering is complete. So as soon
        // as the file is prepared for playback, its time to get the duration
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The order matters: store the duration, start playback (PLAYING status, wifi
				// lock), then build the notification from mCurrentEpisode.
				updateEpisodeInformation();
				resumeNowPlayingEpisode();
				updateMusicNotification();
			}});

        // When the playback has completed, we need to update the listeners
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Listeners get STOPPED with the finished episode before it is cleared, and the
				// wifi lock and foreground state are released. After that, playEpisode treats any
				// episode as new.
				pauseNowPlayingEpisode();
				mCurrentEpisode = null;				
			}
		});
        
        // Handle any errors in playback
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Every error stops playback as a pause does. Errors with extra equal to 0 send no
				// message. Codes not listed fall back to the generic failure text. Returning true
				// marks the error handled, so the completion listener is not called.
				pauseNowPlayingEpisode();
				if (extra != 0) {
					int errorId = R.string.error_playback_failed;
					
					switch (extra) {
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						errorId = R.string.error_playback_malformed;
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						errorId = R.string.error_playback_unsupported;
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						errorId = R.string.error_playback_timeout;
						break;
					}

					notifyListenersPlaybackError(getResources().getString(errorId));					
				}
				
				return true;
			}
		});        
	}
	
	/**
	 * Sets the playback position of the currently loaded episode and resumes playback once the seek completes. 
	 * @param position The new position in seconds. This is relative to the time when the episode started playing.
	 */
	public void setCurrentEpisodePlaybackPosition(int position) {
		// BUFFERING pauses the progress loop until the seek completes. Each call replaces the seek
		// listener. Seconds become milliseconds, e.g. 90 becomes 90000.
		notifyListenersPlaybackStatus(KdecPlaybackStatus.KDEC_PLAYBACK_BUFFERING);
		mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				resumeNowPlayingEpisode();				
			}
		});
		mMediaPlayer.seekTo(position * 1000);
	}
	
	/**
	 * Formats a playback time in seconds to a string in the MM:SS format
	 * @param timeInSeconds The time to format in seconds
	 */
	public static String formatPlaybackTime(int timeInSeconds) {
		// For example, 125 gives "02:05". Minutes are not capped, so 3725 gives "62:05".
		int durationMins = timeInSeconds / 60;
		int durationSeconds = timeInSeconds % 60;
		return String.format("%02d:%02d", durationMins, durationSeconds);
	}
}
