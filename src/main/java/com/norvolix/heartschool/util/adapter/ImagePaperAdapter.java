/*
 * Feeds a fixed list of ImageViews to a ViewPager as a scrolling image strip, where each page
 * object is the ImageView itself. destroyItem never removes a page, so a view may still be
 * attached when its page is built again; instantiateItem detaches it first, reattaches it, and
 * sets a click handler chosen by page position.
 */
package com.norvolix.heartschool.util.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片滚动适配器
 * 
 * @name ImagePaperAdapter.java
 */
public class ImagePaperAdapter extends PagerAdapter {
	private ArrayList<ImageView> list;
	private Context mcontext;
	/**
	 * Compared with "主页" when the first image is clicked, so it must be non-null by then.
	 */
	private String adapterType;// 适配器类型

	/**
	 * 构造函数
	 * @param list 展示的ImageView
	 * @param context
	 * @param type 适配的页面类型
	 */
	public ImagePaperAdapter(final ArrayList<ImageView> list, Context context,
			String type) {
		this.list = list;
		this.mcontext = context;
		adapterType = type;
	}

	/**
	 * 图片总数
	 * 
	 * @return
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 判断视图是否与对象对应
	 * 
	 * @param view
	 * @param object
	 * @return
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity test works because instantiateItem returns the same view it added.
		return view == object;
	}

	/**
	 * 销毁项
	 * 
	 * @param container
	 * @param position
	 * @param object
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * 图片滚动逻辑
	 * @param view
	 * @param position
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// 如果有父亲类，先移除
		ImageView tempIV = list.get(position);
		ViewParent vp = tempIV.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			// A View can have only one parent, and adding it while it is still attached throws
			// IllegalStateException.
			parent.removeView(tempIV);
		}
		view.addView(list.get(position));// 将tempIV添加到ViewPager即可
		/**
		 * 图片点击事件
		 */
		list.get(position).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Positions 5 and up have no case, so clicking them does nothing.
						switch (position) {
						case 0:
							if (adapterType.equals("主页")) {
								System.out.println("主页点击第一张图片");
							} else if (adapterType.equals("")) {

							}
							break;
						case 1:
							System.out.println("点击第二张图片");
							break;
						case 2:
							System.out.println("点击第三张图片");
							break;
						case 3:
							System.out.println("点击第四张图片");
							break;
						case 4:
							System.out.println("点击第五张图片");
							break;
						}
					}
				});
		return list.get(position);// 返回ImageView
	}
}
