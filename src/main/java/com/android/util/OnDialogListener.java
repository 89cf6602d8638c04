package com.android.util;

import android.view.View;

/**
 * 对话框回调, 调用方按需覆盖
 */
public class OnDialogListener {

	/** 确定 */
	public void onConfirmClick() {
	}

	/** 确定, 带输入内容 */
	public void onConfirmClick(String content) {
	}

	/** 选中第position项 */
	public void onSelect(int position) {
	}

	/** 点击了某个按钮 */
	public void onSelect(View v) {
	}
}
