/*
 * Caches one homework row's child views so that a recycled row skips repeated lookups.
 */
package com.norvolix.heartschool.mainView.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用来存储相应的控件
 */
class ViewHolder {
	public ImageView image;
	public TextView title;
	public TextView timeAndTeahcer;
	public ImageView exsitKey;
}
