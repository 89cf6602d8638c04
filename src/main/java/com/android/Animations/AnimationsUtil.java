package com.android.Animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 提示动画, 用法: AnimationsUtil.with(Techniques.Shake).duration(700).playOn(view)
 */
public class AnimationsUtil {

	// 抖动幅度(dp)和次数
	private static final float SHAKE_DP = 10;
	private static final float SHAKE_CYCLES = 5;

	private Techniques technique;
	private long duration = 1000;

	private AnimationsUtil(Techniques technique) {
		this.technique = technique;
	}

	public static AnimationsUtil with(Techniques technique) {
		return new AnimationsUtil(technique);
	}

	/** 动画时长(毫秒) */
	public AnimationsUtil duration(long duration) {
		this.duration = duration;
		return this;
	}

	/** 在 view 上播放 */
	public void playOn(View view) {
		if (view == null) {
			return;
		}
		Animation anim;
		switch (technique) {
		case Shake:
		default:
			float dx = SHAKE_DP * view.getResources().getDisplayMetrics().density;
			anim = new TranslateAnimation(0, dx, 0, 0);
			anim.setInterpolator(new CycleInterpolator(SHAKE_CYCLES));
			break;
		}
		anim.setDuration(duration);
		view.startAnimation(anim);
	}
}
