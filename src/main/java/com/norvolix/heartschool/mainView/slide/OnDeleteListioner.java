/*
 * Declares callbacks for deleting a row by position, checking whether a position can be deleted,
 * and going back.
 */
package com.norvolix.heartschool.mainView.slide;

public interface OnDeleteListioner {
	public void onDelete(int pos);

	public boolean isCandelete(int pos);

	public void onBack();
}
