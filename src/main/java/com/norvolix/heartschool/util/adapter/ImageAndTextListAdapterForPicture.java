package com.norvolix.heartschool.util.adapter;

import android.content.Context;

import com.norvolix.heartschool.util.pojo.ImageAndText;

import java.util.List;

/**
 * 作业、答案图片的适配器
 * @name ImageAndTextListAdapterForPicture.java
 */
public class ImageAndTextListAdapterForPicture extends ImageAndTextListAdapter {

	/**
	 * @param context
	 * @param list 图片与文字
	 * @param showText 是否在图片下显示文字
	 */
	public ImageAndTextListAdapterForPicture(Context context,
			List<ImageAndText> list, boolean showText) {
		super(context, list, showText);
	}
}
