/*
 * Shows a dialog with three wheels (day offset, start hour, end hour). On confirm it writes the
 * chosen slot into a TextView and passes it to the optional OnDialogListener. The day wheel counts
 * days from today, and that count is added to the current date on confirm. The second wheel,
 * though named mins, holds 0–23 and is printed as the end hour.
 */
package com.talvevan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.util.OnDialogListener;
import com.android.util.UIUtil;
import com.dm.shequ.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
	private OnDialogListener dialogListener;
	/**
	 * 显示选择时间段布局
	 * 
	 * @param ctx
	 */
	@SuppressLint("SimpleDateFormat")
	public void showSelectTime(final Context ctx, final TextView v) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.time2_layout,
				null);
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(ctx, 0, 23,
				"%02d");
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(ctx, 0, 23,
				"%02d");
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);
		// set current time

		Calendar calendar = Calendar.getInstance(Locale.US);
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		// The end wheel starts one hour after the current hour, giving a one-hour default slot.
		mins.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY) + 1);

		final WheelView day = (WheelView) view.findViewById(R.id.day);
		day.setViewAdapter(new DayArrayAdapter(ctx, calendar));

		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx)
				.setTitle("选择时间")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The end must be strictly later than the start; picking 9 and 9 only
						// shows the warning toast and nothing is written.
						if (mins.getCurrentItem() <= hours.getCurrentItem()) {
							UIUtil.showToast(ctx, "起始时间不能迟于结束时间");
						} else {
							Calendar rightNow = Calendar.getInstance();
							SimpleDateFormat sim = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Day index 2 moves the date two days past today before it is
							// formatted as yyyy-MM-dd.
							rightNow.add(Calendar.DATE, day.getCurrentItem());
							String date = sim.format(rightNow.getTime());
							String hour = String.valueOf(hours
									.getCurrentItem());
							// Zero-pads single digits, so hour 9 becomes "09".
							if (hour.length() < 2) {
								hour = "0" + hour;
							}
							String min = String.valueOf(mins.getCurrentItem());
							if (min.length() < 2) {
								min = "0" + min;
							}
							v.setText("期望时间：" + date + " " + hour + ":00-"
									+ min + ":00");
							if (dialogListener != null) {
								// For day 0, start 9 and end 17, the listener gets "<today>
								// 09:00~<today> 17:00", while the TextView shows the same range
								// joined by "-".
								dialogListener.onConfirmClick(date + " " + hour
										+ ":00" + "~" + date + " " + min
										+ ":00");
							}
							dialog.dismiss();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.show();
	}

	public OnDialogListener getDialogListener() {
		return dialogListener;
	}

	public void setDialogListener(OnDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
}
