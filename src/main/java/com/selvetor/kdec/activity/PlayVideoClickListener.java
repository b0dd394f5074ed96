/*
 * Click handler for video playback that follows the same steps as the fragment's
 * onPlayEpisodeVideo. It pauses any audio that is not stopped through the fragment's bound
 * service, then opens the episode's VIDEO URL in the YouTube standalone player, a YouTube app
 * intent or a plain view intent, in that order of preference. Playback state, the service and the
 * activities are all read directly from the fragment's fields.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.selvetor.kdec.R;
import com.selvetor.kdec.models.KdecEpisodeURL;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

class PlayVideoClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;

    PlayVideoClickListener(KdecEpisodeDetailsFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        // Connecting and buffering count as not stopped here, so they also trigger a pause call.
        if (fragment.mCurrentPlayingStatus != KdecMusicPlayer.KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED) {
            //Pause playback
            fragment.mBoundService.pauseNowPlayingEpisode();
        }


        KdecEpisodeURL kdecVideo = fragment.getEpisode().getEpisodeURL(KdecEpisodeURL.EpisodeURLType.VIDEO);
        if (kdecVideo != null) {
            String videoUrl = kdecVideo.getUrl();

            // Only a SUCCESS result selects the standalone player; any other result falls through
            // to the YouTube app intent or, failing that, the raw URL.
            if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(fragment.mActivity)
                    == YouTubeInitializationResult.SUCCESS) {

                String videoId = fragment.extractVideoIdFromEpisode(videoUrl);

                //Standalone Player
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(fragment.mMainActivity, KdecEpisodeDetailsFragment.DEVELOPER_KEY, videoId);
                fragment.startActivity(intent);
                // Returning here keeps the fallback intents from also being started.
                return;
            }

            Intent videoIntent;
            if (YouTubeIntents.canResolvePlayVideoIntent(fragment.getActivity())) {
                String videoId = fragment.extractVideoIdFromEpisode(videoUrl);
                videoIntent =
                        YouTubeIntents.createPlayVideoIntentWithOptions(fragment.mMainActivity, videoId,
                                true /* fullscreen */, true /* finish on end */);
            } else {
                videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            }

            fragment.startActivity(videoIntent);

        } else {
            // Shown when the episode has no VIDEO URL.
            Toast.makeText(fragment.mActivity, R.string.error_playback_unsupported, Toast.LENGTH_LONG).show();
        }
    }
}
