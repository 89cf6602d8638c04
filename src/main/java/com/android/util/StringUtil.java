package com.android.util;

import android.widget.EditText;

/**
 * 字符串判断
 */
public class StringUtil {

	/** 不为 null 且不为空串 */
	public static boolean isNotNullOrEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** 输入框有内容 */
	public static boolean isNotNullOrEmpty(EditText et) {
		return et != null && isNotNullOrEmpty(getEditTextString(et));
	}

	/** 输入框内容, 原样不去空格 */
	public static String getEditTextString(EditText et) {
		return et.getText().toString();
	}
}
