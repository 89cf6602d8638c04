package com.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * 常用界面提示: 吐司, 询问框, 输入框, 下拉选择, 进度框, 拨号
 */
public class UIUtil {

	// 全局唯一的进度框
	private static ProgressDialog progressDialog;

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** 确定/取消 询问框, 确定回调 onConfirmClick() */
	public static void showAskDialog(Context ctx, String msg, final OnDialogListener listener) {
		new AlertDialog.Builder(ctx)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onConfirmClick();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 带输入框的询问框, 确定时把输入内容交给 onConfirmClick(String) */
	public static void showAskInputDialog(Context ctx, String title, String hint, final OnDialogListener listener) {
		final EditText et = new EditText(ctx);
		et.setHint(hint);
		new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onConfirmClick(et.getText().toString());
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 在 anchor 下方弹出选择列表, 选中后写入 target, 回调 onSelect(position) 并关闭
	 * @param width 列表宽度(像素)
	 */
	public static void showSpinnerWindow(Context ctx, final List<String> items, View anchor,
			final TextView target, int width, final OnDialogListener listener) {
		ListView lv = new ListView(ctx);
		lv.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items));
		final PopupWindow window = new PopupWindow(lv, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外部关闭
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (target != null) {
					target.setText(items.get(position));
				}
				if (listener != null) {
					listener.onSelect(position);
				}
				window.dismiss();
			}
		});
		window.showAsDropDown(anchor);
	}

	/** 显示进度框, msg 为 null 时显示 "加载中..." */
	public static void showProgressDialog(Context ctx, String msg) {
		dismissProgressDialog();
		// 界面已关闭或非界面 context 时不显示
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage(msg == null ? "加载中..." : msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/** 关闭进度框, 没有时什么也不做 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在界面已销毁
			}
			progressDialog = null;
		}
	}

	/** 把号码交给系统拨号界面 */
	public static void showTel(Context ctx, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
