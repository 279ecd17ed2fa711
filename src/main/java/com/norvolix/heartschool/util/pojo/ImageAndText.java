/*
 * Immutable pair of an image URL and a caption, shown by the image-and-text adapters.
 */
package com.norvolix.heartschool.util.pojo;

/**
 * 图片与文字
 * @name ImageAndText.java
 */
public class ImageAndText {

	// 图片地址
	private String imageUrl;

	// 文字
	private String text;

	public ImageAndText(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}
}
