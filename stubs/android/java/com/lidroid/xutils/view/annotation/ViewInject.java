// 替身(stand-in): xUtils 2 view injection (com.lidroid.xutils), not served by any registry; written from this app's calls.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上: 注入时赋值为 root.findViewById(value)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** 控件id */
	int value();
}
