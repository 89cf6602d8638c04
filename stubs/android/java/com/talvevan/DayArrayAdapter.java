// 替身(stand-in): android-wheel (kankan wheel widget), not served by any registry; written from this app's calls.
package com.talvevan;

import android.content.Context;

import java.util.Calendar;

/**
 * 日期滚轮: 第 n 项为起始日加 n 天, 第0项显示"今天", 其余如"12月17日 周四"
 */
public class DayArrayAdapter extends WheelTextAdapter {
	/** 可选天数 */
	private static final int DAYS = 30;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final Calendar start;

	public DayArrayAdapter(Context context, Calendar calendar) {
		super(context);
		start = (Calendar) calendar.clone();
	}

	@Override
	public int getItemsCount() {
		return DAYS;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index == 0) {
			return "今天";
		}
		Calendar day = (Calendar) start.clone();
		day.add(Calendar.DATE, index);
		return (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日 "
				+ WEEK[day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}
}
