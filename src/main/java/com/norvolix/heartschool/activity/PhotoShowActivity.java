/*
 * Keeps the parent's layout and extra but treats the path as a network address, loading it through
 * an ImageLoader with file caching on; 0 means no placeholder is shown while it loads.
 */
package com.norvolix.heartschool.activity;

import android.widget.ImageView;

import com.norvolix.heartschool.util.imageLoader.ImageLoader;

/**
 * 查看网络图片：extra path 为图片地址
 */
public class PhotoShowActivity extends PhotoScrollActivity {

	@Override
	protected void showPhoto(ImageView imageView, String path) {
		new ImageLoader(this, true).DisplayImage(path, imageView, 0);
	}
}
