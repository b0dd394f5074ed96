/*
 * Binds and releases the home fragment's list field. bind looks up the required view with id
 * home_list in the source and casts it into mHomeList; unbind sets that field back to null.
 */
package com.selvetor.kdec.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvetor.kdec.R;

/**
* A class to bind the views for {@link KdecHomeFragment}
*
*/
public class KdecHomeFragment$$ViewBinder<T extends KdecHomeFragment> implements ButterKnife.ViewBinder<T>
{
    public void unbind(T target)
    {
    	target.mHomeList = null;
    }
    
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
    	View view;
       
    	view = finder.findRequiredView(source, R.id.home_list, "field 'mHomeList'");
        target.mHomeList = finder.castView(view, R.id.home_list, "field 'mHomeList'");
    }
}
