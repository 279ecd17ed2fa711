package com.norvolix.heartschool.mainView.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel is just scrolled.
 * <p>The onScrollingFinished() method is called when the wheel finishing scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
