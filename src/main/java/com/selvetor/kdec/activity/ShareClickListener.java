/*
 * Click handler that shares the fragment's episode name, description and VIDEO URL through the
 * fragment's MainActivity, passing an empty string as the link when the episode has no video.
 */
package com.selvetor.kdec.activity;

import android.view.View;

import com.selvetor.kdec.models.KdecEpisodeURL;

class ShareClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;


    ShareClickListener(KdecEpisodeDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        KdecEpisodeURL kdecVideo = fragment.getEpisode().getEpisodeURL(KdecEpisodeURL.EpisodeURLType.VIDEO);

        fragment.mMainActivity.shareOnFacebook(fragment.getEpisode().getName(), fragment.getEpisode().getDescription(), kdecVideo != null ? kdecVideo.getUrl() : "");
    }
}
