/*
 * Click handler that flips the favorite flag of the fragment's current episode through the shared
 * KdecController, then redraws the given button to match.
 */
package com.selvetor.kdec.activity;

import android.view.View;
import android.widget.ImageButton;

import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;

class FavoriteClickListener implements View.OnClickListener {

    final KdecEpisodeDetailsFragment fragment;
    final ImageButton episodeFavButton;


    FavoriteClickListener(KdecEpisodeDetailsFragment fragment, ImageButton button) {
        this.fragment = fragment;
        episodeFavButton = button;
    }

    public void onClick(View v) {
        KdecController.getInstance().toggleEpisodeFavoriteStatus(fragment.getEpisode());
        // The icon is read back from the episode after the toggle, so the button shows whatever
        // state the controller left rather than an assumed flip.
        int favDrawable = fragment.getEpisode().isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_add_favorite;
        episodeFavButton.setImageDrawable(fragment.getActivity().getResources().getDrawable(favDrawable));
    }
}
