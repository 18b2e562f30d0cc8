/*
 * Slides a view vertically over 300 ms. The four public helpers only choose start and end offsets
 * in units of the view's own height: 1 means one height down and -1 one height up.
 */
package com.pellario.nanadiary.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	// 详情页操作面板从底部移入
	public static void slideInFromBottom(View view) {
		slide(view, 1f, 0f);
	}

	// 详情页操作面板移出到底部
	public static void slideOutToBottom(View view) {
		slide(view, 0f, 1f);
	}

	// 首页菜单从上方落下
	public static void slideInFromTop(View view) {
		slide(view, -1f, 0f);
	}

	// 首页菜单向上移出
	public static void slideOutToTop(View view) {
		slide(view, 0f, -1f);
	}

	private static void slide(View view, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(300);
		// A view animation moves only the drawing; it does not change layout position or
		// visibility.
		view.startAnimation(animation);
	}
}
