package com.selvetor.kdec.activity.Adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetor.kdec.R;

/**
 * Automatic ButterKnife for 'R.layout.section_card_layout.xml'.
 * 
 *
 */
public class SectionAdapter$SectionViewHolder$$ViewBinder<T extends SectionAdapter.SectionViewHolder> implements ButterKnife.ViewBinder<T> {

	/**
	 * ViewBinder Binder for 'R.layout.section_card_layout.xml'.
	 * 
	 * @param finder - the view finder.
	 * @param target - the target view to bind resources to.
	 * @param source - the source view to bind.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// Each field is looked up as a required view and cast to its declared type. A missing id
		// or a wrong view type fails here, and the quoted field name appears in the message.
		View sectionNameTextView = finder.findRequiredView(source, R.id.section_name_text, "field 'sectionNameText'");
		target.sectionNameText = finder.castView(sectionNameTextView, R.id.section_name_text, "field 'sectionNameText'");
		View sectionImageViewView = finder.findRequiredView(source, R.id.section_image, "field 'sectionImageView'");
		target.sectionImageView = finder.castView(sectionImageViewView, R.id.section_image, "field 'sectionImageView'");
		View sectionDescTextView = finder.findRequiredView(source, R.id.section_desc_text, "field 'sectionDescText'");
		target.sectionDescText = finder.castView(sectionDescTextView, R.id.section_desc_text, "field 'sectionDescText'");
		View sectionDateTextView = finder.findRequiredView(source, R.id.section_date_text, "field 'sectionDateText'");
		target.sectionDateText = finder.castView(sectionDateTextView, R.id.section_date_text, "field 'sectionDateText'");
	}

	/**
	 * ViewBinder Unbinder for 'R.layout.section_card_layout.xml'.
	 * 
	 * @param target - the target view to unbind resources from.
	 */
	@Override
	public void unbind(T target) {
		// Nulling the fields drops the holder's references to the card's views once it is unbound.
		target.sectionNameText = null;
		target.sectionImageView = null;
		target.sectionDescText = null;
		target.sectionDateText = null;
	}

}
