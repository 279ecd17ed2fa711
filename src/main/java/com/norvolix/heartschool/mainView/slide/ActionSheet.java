/*
 * Shows a bottom-sheet dialog with two buttons and reports the choice. The delete button sends 0
 * and the other wired button sends 1, after which the sheet dismisses itself; showSheet returns
 * the dialog already shown.
 */
package com.norvolix.heartschool.mainView.slide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvolix.heartschool.R;

/**
 * 从底部弹出的操作菜单：删除(0)、取消(1)
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ShareDialog);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.actionsheet, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected
						.onClick(v.getId() == R.id.actionsheet_delete ? 0 : 1);
				// dismiss() is not a cancel, so cancelListener does not run after a button press;
				// it runs only when the sheet is cancelled, for example by a tap outside.
				dlg.dismiss();
			}
		};
		layout.findViewById(R.id.actionsheet_delete).setOnClickListener(listener);
		layout.findViewById(R.id.actionsheet_cancel).setOnClickListener(listener);

		dlg.setContentView(layout);
		// 贴在屏幕底部，占满宽度
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		return dlg;
	}
}
