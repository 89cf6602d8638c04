/*
 * Chains a date picker into a time picker, both opened at the current moment. The chosen values
 * are written into the given TextView only after the time is confirmed, so cancelling either
 * dialog leaves the field unchanged.
 */
package com.widget.time;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间, 结果以 yyyy-MM-dd HH:mm 写入输入框
 */
public class DateDialog {
	private Context ctx;
	private TextView field;

	public DateDialog(Context ctx, TextView field) {
		this.ctx = ctx;
		this.field = field;
	}

	public void show() {
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				// 选好日期后再选时间
				new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// DatePicker months start at 0, so month 4 prints as 05. Locale.US keeps
						// the digits ASCII whatever the device locale is.
						field.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
