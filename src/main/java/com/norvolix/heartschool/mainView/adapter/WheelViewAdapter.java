package com.norvolix.heartschool.mainView.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 */
	public int getItemsCount();
	
	/**
	 * Get View for the item with index
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Get empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Registers a data set observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/*** Unregisters a data set observer */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
