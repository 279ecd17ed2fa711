/*
 * ListView that runs each touch gesture through a GestureDetector to tell horizontal swipes from
 * vertical scrolls. A swipe past the threshold sets mSwiped and calls onSwipe with the gesture's
 * start point, which shows or hides that row's delete_action view. While mSwiped is set,
 * onTouchEvent keeps the gesture from the list by sending it a cancel. At most one delete view is
 * shown at a time, tracked in mDeleteView.
 */
package com.norvolix.heartschool.mainView.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.norvolix.heartschool.R;

/**
 * 可横向滑动显示删除按钮的ListView：
 * 向左滑动一项（可删除时）显示它的 delete_action，向右滑动收回；单击通知 onSingleTapUp
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	private GestureDetector mDetector;
	private int mThreshold;// 横向滑动超过这个距离才算滑动
	private boolean mSwiped;// 本次手势已被当作横向滑动
	private View mDeleteView;// 当前显示着的删除按钮

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Twice the system touch slop: with a scaled slop of 8 px, a horizontal move must go
		// beyond 16 px.
		mThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
		mDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (mSingleTapUpListenner != null)
							mSingleTapUpListenner.onSingleTapUp();
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Only the first qualifying scroll of a gesture counts; later ones are
						// ignored until the next ACTION_DOWN resets mSwiped. Without e1 there is
						// no start point to measure from.
						if (mSwiped || e1 == null)
							return false;
						// Distances are measured from the gesture's start rather than per event,
						// so a slow drag still adds up.
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						if (Math.abs(dy) > Math.abs(dx)) {
							// 上下滚动时收回删除按钮，免得被复用的行带着它
							deleteItem();
						} else if (Math.abs(dx) > mThreshold) {
							mSwiped = true;
							// A negative dx means the finger moved left.
							onSwipe((int) e1.getX(), (int) e1.getY(), dx < 0);
						}
						return false;
					}
				});
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mOnDeleteListioner = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		mSingleTapUpListenner = listener;
	}

	/**
	 * 横向滑动：向左显示该项的删除按钮，向右收回
	 */
	private void onSwipe(int x, int y, boolean toLeft) {
		// Uses the row under the gesture's start point, which is the row first touched.
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION)
			return;
		// ListView children are only the visible rows, so the adapter position is shifted by the
		// first visible position.
		View item = getChildAt(position - getFirstVisiblePosition());
		View delete = item.findViewById(R.id.delete_action);
		// The listener decides per position whether a row may show its button; with no listener
		// set, no row can.
		if (toLeft && mOnDeleteListioner != null
				&& mOnDeleteListioner.isCandelete(position)) {
			// Hides any other open button first, so only one stays visible.
			deleteItem();
			delete.setVisibility(View.VISIBLE);
			mDeleteView = delete;
		} else if (!toLeft && delete == mDeleteView) {
			deleteItem();
			if (mOnDeleteListioner != null)
				mOnDeleteListioner.onBack();
		}
	}

	/**
	 * 收回滑出的删除按钮
	 */
	public void deleteItem() {
		if (mDeleteView != null) {
			mDeleteView.setVisibility(View.GONE);
			mDeleteView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A new gesture clears the swipe flag before the detector sees it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mSwiped = false;
		mDetector.onTouchEvent(ev);
		if (mSwiped) {
			// 已是横向滑动：取消列表自己的按下与点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
