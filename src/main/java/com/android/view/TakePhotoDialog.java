package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.android.util.OnDialogListener;
import com.dm.shequ.R;

/**
 * 拍照 / 从相册选择 / 取消 对话框, 点击后回调 onSelect(View) 并关闭
 */
public class TakePhotoDialog extends Dialog {

	private OnDialogListener listener;

	public TakePhotoDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_takephoto);
		// 三个按钮共用: 先回调再关闭
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect(v);
				}
				dismiss();
			}
		};
		findViewById(R.id.btn_take_photo).setOnClickListener(click);
		findViewById(R.id.btn_pick_photo).setOnClickListener(click);
		findViewById(R.id.btn_cancel).setOnClickListener(click);
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}
}
