/*
 * Butter Knife binder that wires the episode details layout into KdecEpisodeDetailsFragment. bind
 * looks up each view by id inside the inflated root, assigns it to the fragment's package-visible
 * field, and attaches click handlers that call the fragment's annotated methods. unbind clears the
 * same fields so the fragment stops holding views after its layout goes away. The id-to-field and
 * id-to-method pairs mirror the @Bind and @OnClick annotations on the fragment, so changing one
 * side without regenerating this class breaks the match.
 */
package com.selvetor.kdec.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvetor.kdec.R;
import com.facebook.drawee.view.SimpleDraweeView;

// Generated code from Butter Knife. Do not modify!
public class KdecEpisodeDetailsFragment$$ViewBinder<T extends KdecEpisodeDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. findRequiredView throws when an id is
   * absent, and the quoted text names the field or method in that error, so a layout missing any
   * of these ids fails at bind time instead of causing a later null dereference.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below captures target, not view, so
    // reassigning it does not change which method a click reaches.
    View view;
    view = finder.findRequiredView(source, R.id.audio_playback_time, "field 'mPlaybackTimeText'");
    target.mPlaybackTimeText = finder.castView(view, R.id.audio_playback_time, "field 'mPlaybackTimeText'");
    view = finder.findRequiredView(source, R.id.audio_playback_duration, "field 'mDurationText'");
    target.mDurationText = finder.castView(view, R.id.audio_playback_duration, "field 'mDurationText'");
    view = finder.findRequiredView(source, R.id.audio_playback_seekbar, "field 'mPlaybackSeekbar'");
    target.mPlaybackSeekbar = finder.castView(view, R.id.audio_playback_seekbar, "field 'mPlaybackSeekbar'");
    view = finder.findRequiredView(source, R.id.episode_name_text, "field 'mEpisodeNameText'");
    target.mEpisodeNameText = finder.castView(view, R.id.episode_name_text, "field 'mEpisodeNameText'");
    view = finder.findRequiredView(source, R.id.episode_description_text, "field 'mEpisodeDescText'");
    target.mEpisodeDescText = finder.castView(view, R.id.episode_description_text, "field 'mEpisodeDescText'");
    view = finder.findRequiredView(source, R.id.episode_image_view, "field 'mEpisodeImageView'");
    target.mEpisodeImageView = finder.castView(view, R.id.episode_image_view, "field 'mEpisodeImageView'");
    // This id feeds both a field and a click method, so the lookup description names both.
    view = finder.findRequiredView(source, R.id.audio_playback_button, "field 'mPlaybackButton' and method 'onPlayEpisodeAudio'");
    target.mPlaybackButton = finder.castView(view, R.id.audio_playback_button, "field 'mPlaybackButton'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap reaches onPlayEpisodeAudio once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayEpisodeAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_audio_button, "field 'mEpisodeAudioDownloadButton' and method 'onDownloadEpisodeAudio'");
    target.mEpisodeAudioDownloadButton = finder.castView(view, R.id.episode_audio_button, "field 'mEpisodeAudioDownloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDownloadEpisodeAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_pdf_button, "field 'mEpisodePdfDownloadButton' and method 'onDownloadEpisodePdf'");
    target.mEpisodePdfDownloadButton = finder.castView(view, R.id.episode_pdf_button, "field 'mEpisodePdfDownloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDownloadEpisodePdf();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_word_button, "field 'mEpisodeWordDownloadButton' and method 'onDownloadEpisodeWord'");
    target.mEpisodeWordDownloadButton = finder.castView(view, R.id.episode_word_button, "field 'mEpisodeWordDownloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDownloadEpisodeWord();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_pptx_button, "field 'mEpisodePPTDownloadButton' and method 'onDownloadEpisodePresentation'");
    target.mEpisodePPTDownloadButton = finder.castView(view, R.id.episode_pptx_button, "field 'mEpisodePPTDownloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDownloadEpisodePresentation();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_favorite_button, "field 'mEpisodeFavButton' and method 'onChangeEpisodeFavoriteStatus'");
    target.mEpisodeFavButton = finder.castView(view, R.id.episode_favorite_button, "field 'mEpisodeFavButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeEpisodeFavoriteStatus();
      }
    });
    view = finder.findRequiredView(source, R.id.episode_share_button, "field 'mEpisodeShareButton' and method 'onShareEpisode'");
    target.mEpisodeShareButton = finder.castView(view, R.id.episode_share_button, "field 'mEpisodeShareButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareEpisode();
      }
    });
    // The video play button has a click method but no field, so it is neither cast nor cleared in
    // unbind.
    view = finder.findRequiredView(source, R.id.episode_play_button, "method 'onPlayEpisodeVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayEpisodeVideo();
      }
    });
  }

  /**
   * Nulls each field that bind assigned so the fragment keeps no view references; the click
   * listeners set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.mPlaybackTimeText = null;
    target.mDurationText = null;
    target.mPlaybackSeekbar = null;
    target.mEpisodeNameText = null;
    target.mEpisodeDescText = null;
    target.mEpisodeImageView = null;
    target.mPlaybackButton = null;
    target.mEpisodeAudioDownloadButton = null;
    target.mEpisodePdfDownloadButton = null;
    target.mEpisodeWordDownloadButton = null;
    target.mEpisodePPTDownloadButton = null;
    target.mEpisodeFavButton = null;
    target.mEpisodeShareButton = null;
  }
}
