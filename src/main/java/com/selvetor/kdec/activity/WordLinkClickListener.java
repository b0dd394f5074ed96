/*
 * Click handler that opens a Word attachment's URL with an ACTION_VIEW intent started from the
 * owning details fragment, so the system chooses which installed app shows the document.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvetor.kdec.models.KdecEpisodeURL;

class WordLinkClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;
    final KdecEpisodeURL kdecWord;

    WordLinkClickListener(KdecEpisodeDetailsFragment fragment, KdecEpisodeURL kdecWord) {
        this.fragment = fragment;
        this.kdecWord = kdecWord;
    }

    public void onClick(View v) {
        String wordUrl = kdecWord.getUrl();
        Intent wordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wordUrl));
        fragment.startActivity(wordIntent);
    }
}
