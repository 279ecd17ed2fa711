/*
 * Binds HomeworkVO records to item_homework rows in the same way as MyHomeworkAdapter. It also
 * wires each row's delete_action view to the registered OnDeleteListioner, which receives the
 * row's position. Rows are recycled through the nested ViewHolder kept in the view tag. The
 * subject code picks the icon, the title and "promulgator   time" text are filled in, and the
 * marker image is shown only when isExistkey is true. The delete flag is only stored and read back
 * through setDelete and isDelete; getView never reads it.
 */
package com.norvolix.heartschool.mainView.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.vo.HomeworkVO;

import java.util.List;

public class MySlideAdapter extends BaseAdapter {

	/**
	 * This holds the caller's list, not a copy, and it must be non-null because getCount calls
	 * size on it.
	 */
	private List<HomeworkVO> mlist = null;
	private Context mContext;
	private boolean delete = false;
	/**
	 * This may stay null; the click handler checks for it, so delete taps do nothing until a
	 * listener is set.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	public MySlideAdapter(Context mContext, List<HomeworkVO> mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return mlist.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// With no recycled row, a new one is inflated, including delete_action, and its views are
		// cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homework, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image_subject);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.homework_title);
			viewHolder.timeAndTeahcer = (TextView) convertView
					.findViewById(R.id.homework_teacher);
			viewHolder.exsitKey = (ImageView) convertView.findViewById(R.id.existkey);
			viewHolder.delete_action = (TextView) convertView
					.findViewById(R.id.delete_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new listener is built on every bind and replaces the one left on a recycled row, so a
		// click reports the current pos rather than the position the row was first created for.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnDeleteListioner != null)
					mOnDeleteListioner.onDelete(pos);
			}
		};
		viewHolder.delete_action.setOnClickListener(mOnClickListener);

		int image = R.drawable.homework_chinese;
		String subject = mlist.get(pos).getSubject();
		// This uses the same code-to-icon table: "0" to "8" each select an icon, and anything else
		// gives homework_chinese; a null subject throws.
		switch (subject) {
		case "0":
			image = R.drawable.homework_chinese;
			break;
		case "1":
			image = R.drawable.homework_math;
			break;
		case "2":
			image = R.drawable.homework_english;
			break;
		case "3":
			image = R.drawable.homework_music;
			break;
		case "4":
			image = R.drawable.homework_physical;
			break;
		case "5":
			image = R.drawable.homework_science;
			break;
		case "6":
			image = R.drawable.homework_labor;
			break;
		case "7":
			image = R.drawable.homework_art;
			break;
		case "8":
			image = R.drawable.homework_it;
			break;
		default:
			image = R.drawable.homework_chinese;
			break;
		}

		viewHolder.image.setBackgroundResource(image);
		viewHolder.title.setText(mlist.get(pos).getHomeworkTitle());
		// Three spaces separate promulgator and time here, e.g. "T" and "10:00" give "T   10:00".
		viewHolder.timeAndTeahcer.setText(mlist.get(pos).getPromulgator()
				+ "   " + mlist.get(pos).getPromulgatTime());
		// Visibility is set in both branches so that a recycled row does not keep the previous
		// item's marker state.
		if(mlist.get(pos).isExistkey()) viewHolder.exsitKey.setVisibility(View.VISIBLE);
		else viewHolder.exsitKey.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Unlike the package-level holder in the adapter package, this one also holds delete_action;
	 * getView casts the row tag to this nested type.
	 */
	public static class ViewHolder {

		public TextView delete_action;
		public ImageView image;
		public TextView title;
		public TextView timeAndTeahcer;
		public ImageView exsitKey;
	}

}
