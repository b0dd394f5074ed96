/*
 * Click handler that opens a presentation attachment's URL with an ACTION_VIEW intent started from
 * the owning details fragment, so the system chooses which installed app shows it.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvetor.kdec.models.KdecEpisodeURL;

class PptxLinkClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;
    final KdecEpisodeURL kdecPptx;

    PptxLinkClickListener(KdecEpisodeDetailsFragment fragment, KdecEpisodeURL kdecPptx) {
        this.fragment = fragment;
        this.kdecPptx = kdecPptx;
    }

    public void onClick(View v) {
        String pptxUrl = kdecPptx.getUrl();
        Intent pptxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pptxUrl));
        fragment.startActivity(pptxIntent);
    }
}
