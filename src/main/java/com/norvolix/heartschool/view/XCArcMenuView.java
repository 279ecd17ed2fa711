/*
 * ViewGroup laid out from its XML children: child 0 is a toggle button pinned top-right, and the
 * rest are items hidden until toggleMenu shows them. onMeasure reserves the arc radius plus the
 * largest child whether the menu is open or closed. onLayout spreads the items over a quarter
 * circle centred on the button. isOpen is the only state that clicks change.
 */
package com.norvolix.heartschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 右上角的弧形菜单：第0个子视图是菜单按钮，点它打开/关闭菜单；
 * 其余子视图是菜单项，打开时排在按钮左下方的四分之一圆弧上，点第i项回调onClick(view, i)并关闭菜单
 */
public class XCArcMenuView extends ViewGroup {

	private static final int RADIUS_DP = 100;// 圆弧半径
	private int radius;
	private boolean isOpen = false;
	private OnMenuItemClickListener onMenuItemClickListener;

	public XCArcMenuView(Context context) {
		this(context, null);
	}

	public XCArcMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 100 dp to pixels; at density 2 the radius is 200 px.
		radius = (int) (RADIUS_DP * getResources().getDisplayMetrics().density);
	}

	public interface OnMenuItemClickListener {
		void onClick(View view, int pos);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the XML children exist and needs at least one child, since child 0 is used
		// without a check.
		getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		for (int i = 1; i < getChildCount(); i++) {
			// pos is the child index, so the first item reports 1, not 0.
			final int pos = i;
			View item = getChildAt(i);
			item.setVisibility(View.GONE);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener != null)
						onMenuItemClickListener.onClick(v, pos);
					// Any item click closes the menu after the listener runs.
					toggleMenu();
				}
			});
		}
	}

	/** 打开或关闭菜单 */
	private void toggleMenu() {
		isOpen = !isOpen;
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 大小：半径加上最大的子视图，关着时也一样，免得开关时跳动
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE items are still measured, so the size does not depend on isOpen.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			size = Math.max(size, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// With a 200 px radius and a largest child of 48 px, the view wants 248 px each way;
		// resolveSize then limits this by the parent's spec.
		int want = getChildCount() > 1 ? radius + size : size;
		setMeasuredDimension(resolveSize(want, widthMeasureSpec), resolveSize(want, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0)
			return;
		// 按钮在右上角
		View button = getChildAt(0);
		int bw = button.getMeasuredWidth(), bh = button.getMeasuredHeight();
		int width = r - l;
		button.layout(width - bw, 0, width, bh);
		// The arc is centred on the button's centre.
		int cx = width - bw / 2, cy = bh / 2;
		// 菜单项从按钮正左方到正下方均匀排开
		int count = getChildCount() - 1;
		for (int i = 1; i <= count; i++) {
			View item = getChildAt(i);
			// Angles run from 0 (straight left of the centre) to π/2 (straight below). With 3
			// items they are 0, π/4 and π/2, and a single item sits at π/4.
			double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * (i - 1) / (count - 1);
			int w = item.getMeasuredWidth(), h = item.getMeasuredHeight();
			// Each item is centred on its arc point, then clamped so it never starts left of or
			// above the view.
			int left = Math.max(0, (int) (cx - radius * Math.cos(angle)) - w / 2);
			int top = Math.max(0, (int) (cy + radius * Math.sin(angle)) - h / 2);
			item.layout(left, top, left + w, top + h);
		}
	}
}
