// 替身(stand-in): xUtils 2 view injection (com.lidroid.xutils), not served by any registry; written from this app's calls.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在Activity类上: ViewUtils.inject(Activity) 先 setContentView(value)
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	/** 布局id */
	int value();
}
