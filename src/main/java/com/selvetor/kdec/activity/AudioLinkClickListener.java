/*
 * Click handler that opens an episode's audio URL with an ACTION_VIEW intent, started through the
 * owning details fragment, so the system picks the app that plays it.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvetor.kdec.models.KdecEpisodeURL;

class AudioLinkClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;
    final KdecEpisodeURL kdecAudio;

    AudioLinkClickListener(KdecEpisodeDetailsFragment fragment, KdecEpisodeURL kdecAudio) {
        this.fragment = fragment;
        this.kdecAudio = kdecAudio;
    }

    public void onClick(View v) {
        // The URL is read at click time from the KdecEpisodeURL held since construction.
        String audioUrl = kdecAudio.getUrl();
        Intent audioIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(audioUrl));
        fragment.startActivity(audioIntent);
    }
}
