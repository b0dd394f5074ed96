package com.selvetor.kdec.activity.Adapters;

import android.view.View;

/**
 * RecyclerView Adapter Item Click Listener.
 * 
 */
public interface OnItemClickListener {
	
	/**
	 * Called when an item is clicked.
	 * 
	 * @param view the clicked view.
	 * @param position the position of the clicked item.
	 */
	public abstract void onItemClick(View view, int position);

}
