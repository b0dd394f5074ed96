/*
 * Fragment that shows one episode's details and routes its buttons to playback, downloads,
 * favorites and sharing. setEpisode must be called before the view is created, because
 * onViewCreated reads the episode to fill texts, the image and attachment buttons. Taps arrive
 * through the Butter Knife binder: audio goes to the inherited handlePlayEpisode, video to a
 * YouTube player or a plain view intent, attachments to DownloadManager. Playback callbacks are
 * filtered to this episode and drive the play button, seek bar and time labels, while seek bar
 * drags pause and reposition the bound service.
 */
package com.selvetor.kdec.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KdecEpisodeDetailsFragment extends KdecAudioFragment implements SeekBar.OnSeekBarChangeListener {

    //region Views
    @Bind(R.id.audio_playback_button)
    ImageButton mPlaybackButton;
    @Bind(R.id.audio_playback_time)
    TextView mPlaybackTimeText;
    @Bind(R.id.audio_playback_duration)
    TextView mDurationText;
    @Bind(R.id.audio_playback_seekbar)
    SeekBar mPlaybackSeekbar;
    @Bind(R.id.episode_name_text)
    TextView mEpisodeNameText;
    @Bind(R.id.episode_description_text)
    TextView mEpisodeDescText;
    @Bind(R.id.episode_image_view)
    SimpleDraweeView mEpisodeImageView;
    @Bind(R.id.episode_audio_button)
    ImageButton mEpisodeAudioDownloadButton;
    @Bind(R.id.episode_pdf_button)
    ImageButton mEpisodePdfDownloadButton;
    @Bind(R.id.episode_word_button)
    ImageButton mEpisodeWordDownloadButton;
    @Bind(R.id.episode_pptx_button)
    ImageButton mEpisodePPTDownloadButton;
    @Bind(R.id.episode_favorite_button)
    ImageButton mEpisodeFavButton;
    @Bind(R.id.episode_share_button)
    ImageButton mEpisodeShareButton;
    //endregion

    //Data objects
    private KdecEpisode mEpisode;

    /**
     * Kept so onViewCreated can reach the attachment header and container, which have no bound
     * fields.
     */
    ViewGroup mRootView;
    /**
     * Read only in onCreateView, so it must be set before the view is created; false gives the
     * layout the bg_main background.
     */
    private boolean mTransparentBackground = true;

    /**
     * Passed as the API key to YouTubeStandalonePlayer when the YouTube service is available.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

    //region Getters and Setters
    public void setEpisode(KdecEpisode episode) {
        // Needed before onViewCreated and before any click or playback callback, all of which
        // dereference it without a null check.
        mEpisode = episode;
    }

    public KdecEpisode getEpisode() {
        return mEpisode;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        this.mTransparentBackground = transparentBackground;
    }

    //endregion

    //region Activity Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_episode_details, container, false);
        if (!mTransparentBackground)
            mRootView.setBackgroundResource(R.drawable.bg_main);

        ButterKnife.bind(this, mRootView);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Populate parameters and enable the views we have content for

        //Set episode information
        mEpisodeImageView.setBackgroundResource(android.R.color.background_dark);
        // The drawee view loads this URL asynchronously; the dark background set just before shows
        // until the image arrives.
        mEpisodeImageView.setImageURI(Uri.parse(mEpisode.getImageUrl()));

        mEpisodeNameText.setText(mEpisode.getName());
        mEpisodeDescText.setText(mEpisode.getDescription());

        mPlaybackSeekbar.setOnSeekBarChangeListener(this);
        // Stays hidden until updateNowPlayingStatus sees buffering or playing.
        mPlaybackTimeText.setVisibility(View.GONE);

        KdecEpisodeURL kdecAudio = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.AUDIO);
        // Each attachment button is visible only when the episode has a URL of that type; a null
        // from getEpisodeURL hides it.
        mEpisodeAudioDownloadButton.setVisibility(kdecAudio != null ? View.VISIBLE : View.GONE);

        KdecEpisodeURL kdecPdf = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.PDF);
        mEpisodePdfDownloadButton.setVisibility(kdecPdf != null ? View.VISIBLE : View.GONE);

        KdecEpisodeURL kdecWord = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.WORD);
        mEpisodeWordDownloadButton.setVisibility(kdecWord != null ? View.VISIBLE : View.GONE);

        KdecEpisodeURL kdecPptx = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.PPTX);
        mEpisodePPTDownloadButton.setVisibility(kdecPptx != null ? View.VISIBLE : View.GONE);

        int favImgResource = mEpisode.isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_add_favorite;
        mEpisodeFavButton.setImageDrawable(getActivity().getResources().getDrawable(favImgResource));

        int duration = mEpisode.getDuration();
        // A duration of zero or less shows a placeholder, which updateNowPlayingProgress replaces
        // with the player's duration.
        mDurationText.setText(duration > 0 ? KdecMusicPlayer.formatPlaybackTime(duration) : "--:--");


        // The attachment section shows only when the episode has more than one URL, e.g. a video
        // plus a PDF; with a single URL both header and container are hidden.
        int attachmentVisibility = mEpisode.getKdecEpisodeURLs().size() > 1 ? View.VISIBLE : View.GONE;
        mRootView.findViewById(R.id.episode_attachment_header_text).setVisibility(attachmentVisibility);
        mRootView.findViewById(R.id.episode_attachments).setVisibility(attachmentVisibility);

        //Update the now playing status
        updateNowPlayingStatus();
    }


    String extractVideoIdFromEpisode(String videoUrl) {

        // The lookbehind checks the marker without consuming it, so group() holds only the id;
        // find() takes the earliest position in the URL that follows any marker.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        if (matcher.find()) {
            return matcher.group();
        }

        // Callers pass this empty id on to the YouTube intents unchanged.
        return "";
    }

    //endregion

    //region Button Click Listeners
    @OnClick(R.id.audio_playback_button)
    void onPlayEpisodeAudio() {
        // The button icon is not changed here; it changes only when updateNowPlayingStatus runs
        // from a playback callback.
        handlePlayEpisode(mEpisode);
    }

    @OnClick(R.id.episode_play_button)
    void onPlayEpisodeVideo() {


        // Any status other than stopped, including connecting or buffering, pauses the audio
        // before video starts.
        if (mCurrentPlayingStatus != KdecMusicPlayer.KdecPlaybackStatus.KDEC_PLAYBACK_STOPPED) {
            //Pause playback
            mBoundService.pauseNowPlayingEpisode();
        }


        KdecEpisodeURL kdecVideo = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.VIDEO);
        if (kdecVideo != null) {
            String videoUrl = kdecVideo.getUrl();

            // Three routes in order: the standalone player when the service reports SUCCESS, then
            // a fullscreen, finish-on-end YouTube app intent, and last a plain ACTION_VIEW on the
            // full URL, the only route that needs no extracted id.
            if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(mActivity)
                    == YouTubeInitializationResult.SUCCESS) {

                String videoId = extractVideoIdFromEpisode(videoUrl);

                //Standalone Player
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), DEVELOPER_KEY, videoId);
                this.startActivity(intent);
                return;
            }

            Intent videoIntent;
            if (YouTubeIntents.canResolvePlayVideoIntent(getActivity())) {
                String videoId = extractVideoIdFromEpisode(videoUrl);
                videoIntent =
                        YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), videoId,
                                true /* fullscreen */, true /* finish on end */);
            } else {
                videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            }

            startActivity(videoIntent);

        } else {
            Toast.makeText(mActivity, R.string.error_playback_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.episode_audio_button)
    void onDownloadEpisodeAudio() {
        KdecEpisodeURL kdecAudio = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.AUDIO);
        // The URL is checked as well as the entry, since Uri.parse throws on null.
        if (kdecAudio != null && kdecAudio.getUrl() != null) {
            String audioUrl = kdecAudio.getUrl();
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(audioUrl));
            // enqueue hands the download to the system service and returns at once; no destination
            // or title is set, so DownloadManager defaults apply.
            dm.enqueue(request);
        }
    }

    @OnClick(R.id.episode_pdf_button)
    void onDownloadEpisodePdf() {
        KdecEpisodeURL kdecPdf = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.PDF);
        if (kdecPdf != null && kdecPdf.getUrl() != null) {
            String pdfUrl = kdecPdf.getUrl();
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(pdfUrl));
            dm.enqueue(request);
        }
    }

    @OnClick(R.id.episode_word_button)
    void onDownloadEpisodeWord() {
        KdecEpisodeURL kdecWord = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.WORD);
        if (kdecWord != null && kdecWord.getUrl() != null) {
            String wordUrl = kdecWord.getUrl();
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(wordUrl));
            dm.enqueue(request);
        }
    }

    @OnClick(R.id.episode_pptx_button)
    void onDownloadEpisodePresentation() {
        KdecEpisodeURL kdecPptx = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.PPTX);
        if (kdecPptx != null && kdecPptx.getUrl() != null) {
            String pptUrl = kdecPptx.getUrl();
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(pptUrl));
            dm.enqueue(request);
        }
    }

    @OnClick(R.id.episode_favorite_button)
    void onChangeEpisodeFavoriteStatus() {
        // The toggle runs before the icon is chosen, so the icon shows the state after the
        // controller changed it.
        KdecController.getInstance().toggleEpisodeFavoriteStatus(mEpisode);
        int favDrawable = mEpisode.isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_add_favorite;
        mEpisodeFavButton.setImageDrawable(getActivity().getResources().getDrawable(favDrawable));
    }

    @OnClick(R.id.episode_share_button)
    void onShareEpisode() {
        KdecEpisodeURL kdecVideo = mEpisode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.VIDEO);

        // Sharing happens only when the host is MainActivity; elsewhere the tap does nothing.
        // Without a VIDEO URL an empty string is passed as the link.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).shareOnFacebook(mEpisode.getName(), mEpisode.getDescription(), kdecVideo != null ? kdecVideo.getUrl() : "");
        }
    }
    //endregion

    //region Episode Playback Listener
    @Override
    public void updateNowPlayingEpisode(KdecEpisode episode, KdecMusicPlayer.KdecPlaybackStatus episodeStatus) {
        // Callbacks for other episodes are ignored and super runs only for this one; the
        // mPlaybackButton check skips view updates when the views are not bound, such as after
        // unbind.
        if (mEpisode.equals(episode)) {
            super.updateNowPlayingEpisode(episode, episodeStatus);
            if (mPlaybackButton != null) {
                updateNowPlayingStatus();
            }
        }
    }

    @Override
    public void failedToPlayEpisode(KdecEpisode episode, String reason) {
        // Same filtering as updateNowPlayingEpisode, so another episode's failure leaves this
        // screen unchanged.
        if (mEpisode.equals(episode)) {
            super.failedToPlayEpisode(episode, reason);
            if (mPlaybackButton != null) {
                updateNowPlayingStatus();
            }
        }
    }

    @Override
    public void updateNowPlayingProgress(KdecEpisode episode, int duration, int position) {
        if (mEpisode.equals(episode)) {
            super.updateNowPlayingProgress(episode, duration, position);

            // Max and label change only when the duration differs: the first progress callback
            // replaces the placeholder, and later ones with the same duration only move the
            // progress.
            if (mPlaybackSeekbar.getMax() != duration) {
                mDurationText.setText(KdecMusicPlayer.formatPlaybackTime(duration));
                mPlaybackSeekbar.setMax(duration);
            }

            // When the value changes, setProgress calls onProgressChanged, which refreshes the
            // elapsed-time label.
            mPlaybackSeekbar.setProgress(position);
        }
    }
    //endregion

    //region Seekbar Callbacks
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so the label follows both playback progress and the thumb while
        // the user drags it.
        String currentTime = KdecMusicPlayer.formatPlaybackTime(progress);
        mPlaybackTimeText.setText(currentTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback stays paused during the drag; onStopTrackingTouch then sends the chosen
        // position.
        mBoundService.pauseNowPlayingEpisode();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress uses the same units as the duration and position passed to
        // updateNowPlayingProgress, since max is set from that duration.
        mBoundService.setCurrentEpisodePlaybackPosition(mPlaybackSeekbar.getProgress());
    }
    //endregion

    //region Helper Functions
    private void updateNowPlayingStatus() {
        // Reads the status kept by the superclass: buffering and playing show pause, stopped shows
        // play, and connecting shows a loading icon with the button disabled so no second tap is
        // sent mid-connect. A status not listed leaves the button unchanged.
        switch (mCurrentPlayingStatus) {
            case KDEC_PLAYBACK_BUFFERING:
            case KDEC_PLAYBACK_PLAYING:
                mPlaybackButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_details_pause_audio));
                mPlaybackButton.setEnabled(true);
                mPlaybackTimeText.setVisibility(View.VISIBLE);
                break;
            case KDEC_PLAYBACK_STOPPED:
                mPlaybackButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_details_play_audio));
                mPlaybackButton.setEnabled(true);
                break;
            case KDEC_PLAYBACK_CONNECTING:
                mPlaybackButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_loading));
                mPlaybackButton.setEnabled(false);
                break;
        }
    }
    //endregion
}
