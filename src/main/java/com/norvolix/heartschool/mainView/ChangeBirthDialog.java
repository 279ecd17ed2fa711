/*
 * Full-screen date-picker dialog built from three WheelViews. The constructor seeds year, month
 * and day with today. onCreate fills the year and month wheels, and initDays rebuilds the day
 * wheel whenever year or month changes, so the day wheel always matches the month's length. Change
 * listeners keep the three fields in step with the wheels and enlarge the selected label. The sure
 * button hands the fields to OnBirthListener as strings; every click except one on the inner panel
 * closes the dialog.
 */
package com.norvolix.heartschool.mainView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvolix.heartschool.R;
import com.norvolix.heartschool.mainView.adapter.AbstractWheelTextAdapter;
import com.norvolix.heartschool.mainView.view.OnWheelChangedListener;
import com.norvolix.heartschool.mainView.view.OnWheelScrollListener;
import com.norvolix.heartschool.mainView.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择年月日的滚轮，默认今天
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	private WheelView wvYear, wvMonth, wvDay;
	private TextView btnSure, btnCancel;
	private View viewChangeBirth, viewChangeBirthChild;
	private OnBirthListener onBirthListener;
	private Context mcontext;

	private DateTextAdapter yearAdapter, monthAdapter, dayAdapter;
	private int firstYear;// 年滚轮的第一年
	private int year, month, day;// 选中的日期，月从1开始
	/**
	 * Text sizes for the selected label and for the others; setTextSize reads them as sp.
	 * DateTextAdapter also reads them, and they are set at declaration, so they exist before
	 * onCreate builds any adapter.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.ShareDialog);
		mcontext = context;
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH) + 1;
		day = today.get(Calendar.DAY_OF_MONTH);
		// With a current year Y, the year wheel covers Y-20 through Y+5 (26 entries), and index =
		// year - firstYear, so Y starts at index 20.
		firstYear = year - 20;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		// Stretching the window over the whole screen lets the outer view myinfo_changebirth catch
		// taps outside the panel and close the dialog.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		viewChangeBirth = findViewById(R.id.myinfo_changebirth);
		viewChangeBirthChild = findViewById(R.id.myinfo_changebirth_child);
		btnSure = (TextView) findViewById(R.id.btn_birth_sure);
		btnCancel = (TextView) findViewById(R.id.btn_birth_cancel);

		viewChangeBirth.setOnClickListener(this);
		viewChangeBirthChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// 年：前20年到后5年
		ArrayList<String> years = new ArrayList<String>();
		for (int i = firstYear; i <= year + 5; i++)
			years.add(i + "");
		yearAdapter = new DateTextAdapter(mcontext, years, year - firstYear);
		initWheel(wvYear, yearAdapter, year - firstYear);

		ArrayList<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++)
			months.add(i + "");
		// Months are stored as 1 to 12 while wheel indexes start at 0, hence month - 1 here and
		// newValue + 1 in the listener.
		monthAdapter = new DateTextAdapter(mcontext, months, month - 1);
		initWheel(wvMonth, monthAdapter, month - 1);

		// Must run after year and month are set, because it reads both fields to size the day
		// wheel.
		initDays();

		// 滚动结束时重设字体大小
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// One listener serves all three wheels and picks the matching adapter by comparing
				// wheel identity.
				setTextviewSize(wheel, wheel == wvYear ? yearAdapter
						: wheel == wvMonth ? monthAdapter : dayAdapter);
			}
		};
		wvYear.addScrollingListener(scrollListener);
		wvMonth.addScrollingListener(scrollListener);
		wvDay.addScrollingListener(scrollListener);
		wvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = firstYear + newValue;
				setTextviewSize(wheel, yearAdapter);
				// A year change can move February between 28 and 29 days, so the day wheel is
				// rebuilt.
				initDays();
			}
		});
		wvMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = newValue + 1;
				setTextviewSize(wheel, monthAdapter);
				initDays();
			}
		});
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = newValue + 1;
				setTextviewSize(wheel, dayAdapter);
			}
		});
	}

	/** 放上适配器和当前项 */
	private void initWheel(WheelView wheel, DateTextAdapter adapter, int current) {
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	/** 日跟着年月走（28-31天） */
	private void initDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 decide the
		// month's length.
		c.clear();
		c.set(year, month - 1, 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day inside the new month. For example, day 31 becomes 30 after a switch
		// to a 30-day month, and day 29 becomes 28 in February of a non-leap year.
		day = Math.min(day, maxDay);
		ArrayList<String> days = new ArrayList<String>();
		for (int i = 1; i <= maxDay; i++)
			days.add(i + "");
		// A new adapter is built each time because DateTextAdapter holds a fixed list and a fixed
		// current index.
		dayAdapter = new DateTextAdapter(mcontext, days, day - 1);
		initWheel(wvDay, dayAdapter, day - 1);
	}

	/** 当前项用大字，其余小字 */
	private void setTextviewSize(WheelView wheel, DateTextAdapter adapter) {
		// Labels are reused views that carry no index, so each one is sized by comparing its text
		// with the selected item's text. For example, selecting month 3 enlarges only the label
		// that reads 3.
		String current = adapter.getItemText(wheel.getCurrentItem()).toString();
		for (View view : adapter.getTestViews()) {
			TextView text = (TextView) view;
			text.setTextSize(current.equals(text.getText().toString()) ? maxsize : minsize);
		}
	}

	@Override
	public void onClick(View v) {
		// Sure reports the fields and then falls through to dismiss. Taps on the inner panel
		// return early so they don't close the dialog; the outer view and cancel only dismiss.
		if (v == btnSure) {
			if (onBirthListener != null)
				onBirthListener.onClick(year + "", month + "", day + "");
		} else if (v == viewChangeBirthChild) {
			return;
		}
		dismiss();
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	public interface OnBirthListener {
		/** 年、月（1-12）、日，都不补0 */
		void onClick(String year, String month, String day);
	}

	/**
	 * Serves a fixed list of strings, with text sizes taken from the dialog's maxsize and minsize.
	 */
	private class DateTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected DateTextAdapter(Context context, ArrayList<String> list, int currentItem) {
			super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, maxsize, minsize);
			this.list = list;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}
}
