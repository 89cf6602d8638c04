package com.android.Animations;

/**
 * 可用的提示动画
 */
public enum Techniques {
	/** 左右抖动 */
	Shake
}
