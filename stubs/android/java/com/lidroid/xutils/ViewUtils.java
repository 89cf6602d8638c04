// 替身(stand-in): xUtils 2 view injection (com.lidroid.xutils), not served by any registry; written from this app's calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 注解绑定: 按 @ContentView / @ViewInject / @OnClick / @OnItemClick 设置布局、控件字段和监听
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Activity: 有 @ContentView 时先 setContentView, 再以窗口的 decor view 为根注入
	 */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); !isFramework(c); c = c.getSuperclass()) {
			ContentView cv = c.getAnnotation(ContentView.class);
			if (cv != null) {
				activity.setContentView(cv.value());
				break;
			}
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 任意对象(Fragment等): 在 root 下找控件, 子类到父类逐级注入, 找不到的id跳过
	 */
	public static void inject(Object handler, View root) {
		// 子类先处理, 同一id已由子类绑定时父类不再覆盖
		Set<Integer> clickIds = new HashSet<Integer>();
		Set<Integer> itemClickIds = new HashSet<Integer>();
		for (Class<?> c = handler.getClass(); !isFramework(c); c = c.getSuperclass()) {
			injectFields(handler, root, c);
			injectMethods(handler, root, c, clickIds, itemClickIds);
		}
	}

	/** 到 android./java. 类或 Object 为止 */
	private static boolean isFramework(Class<?> c) {
		if (c == null || c == Object.class) {
			return true;
		}
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static void injectFields(Object handler, View root, Class<?> c) {
		for (Field f : c.getDeclaredFields()) {
			// Only @ViewInject fields are filled; xUtils 2 also injects @ResInject fields, which
			// this stub ignores.
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			View v = root.findViewById(vi.value());
			if (v == null) {
				continue;
			}
			if (!f.getType().isInstance(v)) {
				throw new IllegalStateException("@ViewInject " + c.getName() + "." + f.getName()
						+ ": 控件类型 " + v.getClass().getName() + " 不能赋给 " + f.getType().getName());
			}
			try {
				f.setAccessible(true);
				f.set(handler, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("@ViewInject " + f.getName(), e);
			}
		}
	}

	private static void injectMethods(Object handler, View root, Class<?> c,
			Set<Integer> clickIds, Set<Integer> itemClickIds) {
		// Only @OnClick and @OnItemClick are bound; xUtils 2 also has other event annotations,
		// such as @OnLongClick, which this stub ignores.
		for (Method m : c.getDeclaredMethods()) {
			OnClick oc = m.getAnnotation(OnClick.class);
			if (oc != null) {
				Class<?>[] p = m.getParameterTypes();
				if (p.length != 1 || !p[0].isAssignableFrom(View.class)) {
					throw new IllegalStateException("@OnClick " + c.getName() + "." + m.getName()
							+ " 需要一个 View 参数");
				}
				m.setAccessible(true);
				View.OnClickListener l = new ClickListener(handler, m);
				for (int id : oc.value()) {
					if (clickIds.contains(id)) {
						continue;
					}
					View v = root.findViewById(id);
					if (v != null) {
						v.setOnClickListener(l);
						clickIds.add(id);
					}
				}
			}
			OnItemClick oic = m.getAnnotation(OnItemClick.class);
			if (oic != null) {
				Class<?>[] p = m.getParameterTypes();
				if (p.length != 4 || !p[0].isAssignableFrom(AdapterView.class)
						|| !p[1].isAssignableFrom(View.class) || p[2] != int.class
						|| p[3] != long.class) {
					throw new IllegalStateException("@OnItemClick " + c.getName() + "."
							+ m.getName() + " 参数应为 (AdapterView<?>, View, int, long)");
				}
				m.setAccessible(true);
				AdapterView.OnItemClickListener l = new ItemClickListener(handler, m);
				for (int id : oic.value()) {
					if (itemClickIds.contains(id)) {
						continue;
					}
					View v = root.findViewById(id);
					if (v instanceof AdapterView) {
						((AdapterView<?>) v).setOnItemClickListener(l);
						itemClickIds.add(id);
					}
				}
			}
		}
	}

	/** 反射调用, 方法内抛出的异常原样抛出 */
	private static void call(Object handler, Method m, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(m.getName(), e);
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			call(handler, method, v);
		}
	}

	private static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final Object handler;
		private final Method method;

		ItemClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(handler, method, parent, view, position, id);
		}
	}
}
