// 替身(stand-in): SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), not served by any registry; written from this app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单在下(behind), 内容在上(above)。
 * 关闭时菜单 INVISIBLE、内容铺满; 打开时菜单 VISIBLE、内容右移 (宽度 - behindOffset)。
 * 开关即时完成, 不做动画。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;

	/** 只有从左边缘 MARGIN_DP 内开始的右滑才打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 内容上任意位置右滑都打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不响应滑动 */
	public static final int TOUCHMODE_NONE = 2;

	/** 边缘模式的左边缘宽度 (dp) */
	private static final int MARGIN_DP = 48;
	/** 水平移动超过此值 (dp) 且大于竖直移动的两倍才算拖动 */
	private static final int DRAG_SLOP_DP = 8;

	private final FrameLayout behind;
	private final FrameLayout above;
	private View menuView;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private boolean menuShowing;

	// 触摸状态
	private final int marginPx;
	private final int dragSlopPx;
	private boolean tracking;
	private boolean dragging;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		marginPx = (int) (MARGIN_DP * density + 0.5f);
		dragSlopPx = (int) (DRAG_SLOP_DP * density + 0.5f);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 画阴影
		setWillNotDraw(false);
		applyState();
	}

	/** 设置上层内容 */
	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 设置下层菜单 */
	public void setMenu(View menu) {
		behind.removeAllViews();
		menuView = menu;
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setMode(int mode) {
		// Only LEFT is accepted; the library also supports RIGHT and LEFT_RIGHT menus, which this
		// stub rejects with an exception.
		if (mode != LEFT) {
			throw new IllegalArgumentException("只支持 SlidingMenu.LEFT");
		}
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 打开时内容露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
		placeAbove();
	}

	// 渐暗和视差只在滑动过程中可见; 这里开关即时完成, 只记下数值
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	/** TOUCHMODE_MARGIN / TOUCHMODE_FULLSCREEN / TOUCHMODE_NONE */
	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN
				&& touchMode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("touchMode " + touchMode);
		}
		touchModeAbove = touchMode;
	}

	/** 打开则关闭, 关闭则打开 */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 关闭菜单, 显示整个内容 */
	public void showContent() {
		menuShowing = false;
		applyState();
	}

	/**
	 * Private here, while the library offers a public showMenu; in this stub the menu opens only
	 * through toggle or a swipe.
	 */
	private void showMenu() {
		menuShowing = true;
		applyState();
	}

	private void applyState() {
		int vis = menuShowing ? View.VISIBLE : View.INVISIBLE;
		behind.setVisibility(vis);
		if (menuView != null) {
			menuView.setVisibility(vis);
		}
		placeAbove();
		invalidate();
	}

	/** 内容左边的位置 */
	private int aboveLeft() {
		if (!menuShowing) {
			return 0;
		}
		return Math.max(0, getWidth() - behindOffset);
	}

	/** 已布局过时立即移动内容, 否则等 onLayout */
	private void placeAbove() {
		if (getWidth() > 0 && above.getWidth() > 0) {
			int left = aboveLeft();
			// 只平移, 不在布局过程外调用 layout (会清掉子视图的重新布局标记)
			above.offsetLeftAndRight(left - above.getLeft());
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 菜单宽度 = 总宽 - 露出的内容宽度
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int menuW = Math.max(0, w - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		behind.layout(0, 0, behind.getMeasuredWidth(), h);
		int left = aboveLeft();
		above.layout(left, 0, left + w, h);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 打开时在内容左边画阴影
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int left = above.getLeft();
			shadowDrawable.setBounds(left - shadowWidth, above.getTop(), left, above.getBottom());
			shadowDrawable.draw(canvas);
		}
	}

	// ---- 触摸: 只拦截明显的水平拖动, 内容上的点击照常 ----

	/** 按下位置能否开始一次开/关拖动 */
	private boolean canStartDrag(float x) {
		if (menuShowing) {
			// 打开时只在露出的内容上左滑关闭
			return x >= above.getLeft();
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x < marginPx;
		default:
			return false;
		}
	}

	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		tracking = canStartDrag(downX);
	}

	/** 方向正确的明显水平移动 */
	private boolean isDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) < dragSlopPx || Math.abs(dx) <= 2 * Math.abs(dy)) {
			return false;
		}
		return menuShowing ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging && isDrag(ev)) {
				dragging = true;
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			dragging = false;
			return false;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子控件接住按下时, 由这里接着跟踪
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging && isDrag(ev)) {
				dragging = true;
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			// Unlike the library, where the content follows the finger during a drag, here the
			// menu opens or closes only when the finger lifts.
			boolean handled = tracking;
			if (dragging) {
				float dx = ev.getX() - downX;
				// 抬起时仍在拖动方向上超过阈值才开/关
				if (!menuShowing && dx >= dragSlopPx) {
					showMenu();
				} else if (menuShowing && dx <= -dragSlopPx) {
					showContent();
				}
			}
			tracking = false;
			dragging = false;
			return handled;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			dragging = false;
			return false;
		default:
			return tracking;
		}
	}
}
