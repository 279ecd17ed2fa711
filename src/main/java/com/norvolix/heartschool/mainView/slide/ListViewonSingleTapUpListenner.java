/*
 * Declares a no-argument callback, onSingleTapUp, for listeners to implement.
 */
package com.norvolix.heartschool.mainView.slide;

public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
