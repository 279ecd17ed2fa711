/*
 * Shows one image full-screen. onCreate inflates the photo_show layout and hands its ImageView and
 * the path extra to showPhoto, which subclasses override to change where the image comes from.
 */
package com.norvolix.heartschool.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.norvolix.heartschool.R;

/**
 * 查看本地图片：extra path 为图片文件路径
 */
public class PhotoScrollActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show);
		showPhoto((ImageView) findViewById(R.id.photo_show_image),
				getIntent().getStringExtra("path"));
	}

	/**
	 * 把 path 处的图片显示在 imageView 上
	 */
	protected void showPhoto(ImageView imageView, String path) {
		// BitmapFactory returns null for a missing or undecodable file, so the ImageView ends up
		// empty instead of throwing.
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
	}
}
