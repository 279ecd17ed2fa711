/*
 * Binds a list of HomeworkVO records to rows inflated from item_homework. getView reuses a
 * recycled row through a ViewHolder kept in the view tag. It then picks a subject icon from the
 * record's subject code, fills the title and the "promulgator  time" text, and shows or hides a
 * marker image according to isExistkey. The adapter keeps the caller's list reference rather than
 * a copy.
 */
package com.norvolix.heartschool.mainView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.vo.HomeworkVO;

import java.util.ArrayList;
import java.util.List;

public class MyHomeworkAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, which must not be null because
	 * getCount calls size on it.
	 */
	List<HomeworkVO> homeworkList = new ArrayList<HomeworkVO>();
	private LayoutInflater inflater;

	public MyHomeworkAdapter(Context context, List<HomeworkVO> homeworkList) {
		inflater = LayoutInflater.from(context);
		this.homeworkList = homeworkList;
	}

	@Override
	public int getCount() {
		return homeworkList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// lookups are cached in the tag; later binds of that row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_homework, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_subject);
			holder.title = (TextView) convertView
					.findViewById(R.id.homework_title);
			holder.timeAndTeahcer = (TextView) convertView
					.findViewById(R.id.homework_teacher);
			holder.exsitKey = (ImageView) convertView.findViewById(R.id.existkey);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int image = R.drawable.homework_chinese;
		String subject = homeworkList.get(position).getSubject();
		// Subject codes "0" to "8" each select an icon, e.g. "2" gives homework_english, and any
		// other code falls back to homework_chinese; the subject must be non-null because a switch
		// on a null String throws.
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

		holder.image.setBackgroundResource(image);
		holder.title.setText(homeworkList.get(position).getHomeworkTitle());
		// Promulgator and time are joined by two spaces, e.g. "T" and "10:00" give "T  10:00".
		holder.timeAndTeahcer.setText(homeworkList.get(position)
				.getPromulgator()
				+ "  "
				+ homeworkList.get(position).getPromulgatTime());
		// Both branches set visibility, because a recycled row may still carry the previous item's
		// state.
		if(homeworkList.get(position).isExistkey()) holder.exsitKey.setVisibility(View.VISIBLE);
		else holder.exsitKey.setVisibility(View.GONE);
		return convertView;
	}

}
