// 替身(stand-in): android-wheel (kankan wheel widget), not served by any registry; written from this app's calls.
package com.talvevan;

import android.content.Context;

import java.util.Locale;

/**
 * 数字滚轮: min 到 max, 按 format 显示 (如 "%02d")
 */
public class NumericWheelAdapter extends WheelTextAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context);
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, max - min + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = min + index;
		if (format == null) {
			return Integer.toString(value);
		}
		return String.format(Locale.US, format, value);
	}
}
