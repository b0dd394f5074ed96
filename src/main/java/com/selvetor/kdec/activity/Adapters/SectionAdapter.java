/*
 * Shows a list of KdecSection items as cards in a RecyclerView. onCreateViewHolder inflates
 * section_card_layout, and each holder binds its four views with ButterKnife and listens for
 * clicks on the whole card. onBindViewHolder fills those views from the list entry at the given
 * position. Clicks go to the listener from setOnItemClickListener, which is read at click time, so
 * it may be set after holders exist.
 */
package com.selvetor.kdec.activity.Adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetor.kdec.R;
import com.selvetor.kdec.models.KdecSection;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    /**
     * Kept by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * as it is now.
     */
    private List<KdecSection> mSectionList;
    private OnItemClickListener mItemClickListener;


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public SectionAdapter(List<KdecSection> sectionList) {
        mSectionList = sectionList;
    }

    @Override
    public int getItemCount() {
        return mSectionList.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder sectionViewHolder, int position) {
        KdecSection section = mSectionList.get(position);

        sectionViewHolder.sectionNameText.setText(section.getName());
        sectionViewHolder.sectionDescText.setText(section.getDescription());
        sectionViewHolder.sectionDateText.setText(section.getCreationDate());

        // A section without an image leaves the image view untouched. A non-null value is parsed
        // as a URI string.
        if(section.getImage() != null)
            sectionViewHolder.sectionImageView.setImageURI(Uri.parse(section.getImage()));
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.section_card_layout, viewGroup, false);

        return new SectionViewHolder(itemView);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @Bind(R.id.section_name_text) TextView sectionNameText;
        @Bind(R.id.section_image) ImageView sectionImageView;
        @Bind(R.id.section_desc_text) TextView sectionDescText;
        @Bind(R.id.section_date_text) TextView sectionDateText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Fills the four @Bind fields, so they are set before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            // With no listener, clicks are ignored. getPosition reports the card's position when
            // clicked, so the third card gives 2.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, this.getPosition());
            }
        }
    }


}
