/*
 * Click handler that opens a PDF attachment's URL with an ACTION_VIEW intent started from the
 * owning details fragment, leaving the choice of viewer app to the system.
 */
package com.selvetor.kdec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvetor.kdec.models.KdecEpisodeURL;

class PdfLinkClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;
    final KdecEpisodeURL kdecPdf;

    PdfLinkClickListener(KdecEpisodeDetailsFragment fragment, KdecEpisodeURL kdecPdf) {
        this.fragment = fragment;
        this.kdecPdf = kdecPdf;
    }

    public void onClick(View v) {
        String pdfUrl = kdecPdf.getUrl();
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        fragment.startActivity(pdfIntent);
    }
}
