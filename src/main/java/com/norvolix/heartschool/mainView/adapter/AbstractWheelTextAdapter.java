/*
 * Base wheel adapter that inflates one layout per item and puts getItemText's string into its
 * TextView. The text is large only for the index given at construction. Every TextView it fills is
 * kept in textViews, so a caller can resize them later when the selection moves. Subclasses supply
 * getItemsCount and getItemText.
 */
package com.norvolix.heartschool.mainView.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器：每一项是一个布局，其中的TextView显示getItemText的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private LayoutInflater inflater;
	private int itemResource;// 项的布局
	private int itemTextResource;// 项中TextView的id，0表示整个项就是TextView
	/**
	 * Fixed at construction; nothing in this class updates it as the wheel moves.
	 */
	private int currentItem;// 当前项，用大字
	private int maxsize;
	private int minsize;
	private ArrayList<View> textViews = new ArrayList<View>();// 做出来的所有TextView
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource, int currentItem, int maxsize, int minsize) {
		inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** 返回做出来的所有TextView */
	public ArrayList<View> getTestViews() {
		return textViews;
	}

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes return null instead of throwing.
		if (index < 0 || index >= getItemsCount())
			return null;
		// A recycled view is refilled in place; a new layout is inflated only when none is given.
		if (cachedView == null)
			cachedView = inflater.inflate(itemResource, parent, false);
		TextView text = getTextView(cachedView);
		text.setText(getItemText(index));
		text.setTextSize(index == currentItem ? maxsize : minsize);
		// Recycled views come through here again, so the check keeps each TextView listed once;
		// the list grows with the number of distinct views made.
		if (!textViews.contains(text))
			textViews.add(text);
		return cachedView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Filler slots before the first item and after the last use the same layout with blank
		// text.
		if (convertView == null)
			convertView = inflater.inflate(itemResource, parent, false);
		getTextView(convertView).setText("");
		return convertView;
	}

	private TextView getTextView(View view) {
		// With 0, the item root itself is cast to TextView. Otherwise the id must name a TextView
		// inside the layout, or the cast fails.
		return (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
