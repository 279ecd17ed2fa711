/*
 * Reports whether an active network is connected and shows a notice when there is none.
 */
package com.norvolix.heartschool.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 * @name IntentUtil.java
 */
public class IntentUtil {

	/**
	 * 判断网络是否连接
	 * @param context
	 * @return 已连接返回true
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 提示用户网络未连接
	 * @param context 当前Activity
	 */
	public static void CheckNetworkState(Context context) {
		// The null click listener makes OK simply close the dialog. The context must be able to
		// host a dialog window, such as an Activity.
		new AlertDialog.Builder(context).setTitle("网络提示")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("确定", null).show();
	}
}
