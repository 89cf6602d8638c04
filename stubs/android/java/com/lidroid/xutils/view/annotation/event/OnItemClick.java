// 替身(stand-in): xUtils 2 view injection (com.lidroid.xutils), not served by any registry; written from this app's calls.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在方法 m(AdapterView&lt;?&gt;, View, int, long) 上: 注入时作为这些列表的条目点击监听
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	/** 列表id, 可多个 */
	int[] value();
}
