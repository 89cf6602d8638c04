// 替身(stand-in): xUtils 2 view injection (com.lidroid.xutils), not served by any registry; written from this app's calls.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在方法 m(View) 上: 注入时作为这些id的点击监听
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** 控件id, 可多个 */
	int[] value();
}
