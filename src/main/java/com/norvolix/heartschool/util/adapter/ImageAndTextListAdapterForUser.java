/*
 * Reuses the base image-and-caption adapter with captions always shown.
 */
package com.norvolix.heartschool.util.adapter;

import android.content.Context;

import com.norvolix.heartschool.util.pojo.ImageAndText;

import java.util.List;

/**
 * 登录时选择账号的适配器（头像和姓名）
 * @name ImageAndTextListAdapterForUser.java
 */
public class ImageAndTextListAdapterForUser extends ImageAndTextListAdapter {

	public ImageAndTextListAdapterForUser(Context context, List<ImageAndText> list) {
		super(context, list, true);
	}
}
