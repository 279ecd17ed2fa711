/*
 * Acts as an invisible relay to the system gallery. onCreate launches an ACTION_PICK for images,
 * and onActivityResult turns the returned Uri into a file path through getPath. It passes the path
 * back under the key from getPathKey, then always finishes. Subclasses change only the key.
 */
package com.norvolix.heartschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 从系统相册选一张图片，把它的文件路径放在 photo_path 中返回
 */
public class SelectPicActivity extends Activity {

	private static final int SELECT_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时相册已经打开，不再打开一次
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PIC);
		}
	}

	/**
	 * 返回结果中图片路径的键
	 */
	protected String getPathKey() {
		return "photo_path";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or an empty result no result is set, so the caller receives RESULT_CANCELED.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent result = new Intent();
			result.putExtra(getPathKey(), getPath(data.getData()));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	// 由相册返回的Uri得到文件路径；file:// 的Uri直接取路径
	private String getPath(Uri uri) {
		// A null cursor or a cursor with no rows both fall back to the Uri's own path. The finally
		// block closes the cursor even when the row value is returned.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			if (cursor.moveToFirst())
				return cursor.getString(0);
		} finally {
			cursor.close();
		}
		return uri.getPath();
	}
}
