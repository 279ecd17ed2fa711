/*
 * Adapter that binds each ImageAndText to a recycled row holding an image and a caption. Each bind
 * asks the adapter's ImageLoader, with file caching on, to show the item's image over an
 * ic_launcher placeholder. The caption is hidden when showText is false. The public constructor
 * always shows captions, while subclasses choose.
 */
package com.norvolix.heartschool.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.util.imageLoader.ImageLoader;
import com.norvolix.heartschool.util.pojo.ImageAndText;

import java.util.List;

/**
 * 图片在上、文字在下的列表适配器（班级成员）
 * @name ImageAndTextListAdapter.java
 */
public class ImageAndTextListAdapter extends BaseAdapter {

	private Context context;
	private List<ImageAndText> list;
	// 是否显示文字
	private boolean showText;
	private ImageLoader imageLoader;

	/**
	 * @param activity
	 * @param list 图片与文字
	 * @param gridView 显示的GridView（图片由ImageLoader直接设到各项上）
	 */
	public ImageAndTextListAdapter(Activity activity, List<ImageAndText> list,
			GridView gridView) {
		this(activity, list, true);
	}

	protected ImageAndTextListAdapter(Context context, List<ImageAndText> list,
			boolean showText) {
		this.context = context;
		this.list = list;
		this.showText = showText;
		this.imageLoader = new ImageLoader(context, true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_and_text_item, parent, false);
		}
		ImageAndText item = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		// The placeholder is set first, so a recycled row never keeps the previous item's picture
		// while the new one loads. ImageLoader drops results meant for an older URL on the same
		// view.
		imageLoader.DisplayImage(item.getImageUrl(), image, R.drawable.ic_launcher);
		text.setText(item.getText());
		// Visibility is set on every bind because a recycled row keeps whatever its last bind gave
		// it.
		text.setVisibility(showText ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
