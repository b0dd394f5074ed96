/*
 * Finds the view with id home_list, casts it and stores it in the target fragment's mHomeList;
 * unbind sets that field back to null.
 */
package com.selvetor.kdec.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetor.kdec.R;

public class KdecSubSectionFragment$$ViewBinder<T extends KdecSubSectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view, so a layout without home_list makes binding fail with this field
    // description.
    view = finder.findRequiredView(source, R.id.home_list, "field 'mHomeList'");
    target.mHomeList = finder.castView(view, R.id.home_list, "field 'mHomeList'");
  }

  @Override public void unbind(T target) {
    target.mHomeList = null;
  }
}
