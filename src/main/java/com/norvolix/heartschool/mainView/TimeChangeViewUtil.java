/*
 * Builds a date-and-time picker view tied to one TextView. getDataPick inflates the view and
 * starts both pickers at the current time. Every date change, time change or attach to a window
 * then calls writeTime, which formats both pickers into the TextView. getDataPick must run before
 * writeTime can, since the picker fields are only set there.
 */
package com.norvolix.heartschool.mainView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvolix.heartschool.R;

import java.util.Calendar;

/**
 * 选择日期和时间的视图，选中的时间以yyyy-MM-dd HH:mm:ss写进TextView
 */
public class TimeChangeViewUtil {

	private Context context;
	private TextView textView;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public TimeChangeViewUtil(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	/**
	 * 做出选择视图：显示出来时写入所示时间，之后每次改动都写入
	 */
	public View getDataPick() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_time_pick, null);
		datePicker = (DatePicker) view.findViewById(R.id.dp_pick_date);
		timePicker = (TimePicker) view.findViewById(R.id.tp_pick_time);

		Calendar now = Calendar.getInstance();
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						writeTime();
					}
				});
		// This only changes how the picker displays hours; getHour returns 0-23 either way.
		timePicker.setIs24HourView(true);
		timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(now.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				writeTime();
			}
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Writes the preset time once the view is shown, so the TextView is filled even if
				// the user changes nothing.
				writeTime();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		return view;
	}

	private void writeTime() {
		// DatePicker months are zero-based, hence the +1, and the seconds are always 00.
		// Zero-padding turns month index 2 into 03 and hour 9, minute 5 into 09:05:00.
		textView.setText(String.format("%04d-%02d-%02d %02d:%02d:00", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute()));
	}
}
