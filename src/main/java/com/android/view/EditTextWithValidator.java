package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带非空检测的输入框
 */
public class EditTextWithValidator extends EditText {

	public EditTextWithValidator(Context context) {
		super(context);
	}

	public EditTextWithValidator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithValidator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 去空格后为空则提示 "不能为空" 并返回 false */
	public boolean testValidity() {
		if (getText().toString().trim().length() == 0) {
			setError("不能为空");
			return false;
		}
		return true;
	}
}
