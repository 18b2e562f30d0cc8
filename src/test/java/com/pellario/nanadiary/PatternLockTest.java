/*
 * Tests the pattern lock: RegisterActivity sets a pattern by having it drawn twice, LoginActivity
 * unlocks with it, and a "flag" extra of 1 turns registration into a reset from settings. Patterns
 * are touch sequences over a 3×3 grid whose points are numbered 0 to 8 row by row. A confirmed
 * pattern is stored as the string of visited points under "psd" in the "user" preferences, with
 * "isFirstRun" set to "0". After a first drawing, the tests run the main looper for 300 ms before
 * checking the prompt or drawing again.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pellario.nanadiary.activity.LoginActivity;
import com.pellario.nanadiary.activity.RegisterActivity;
import com.pellario.nanadiary.activity.SlidingActivity;
import com.pellario.nanadiary.view.PointPathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

	private SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	// 手指按下第一个点，滑过其余的点，在最后一个点抬起；点在视图 3×3 网格的格子中心
	private static void draw(Activity a, int viewId, int... points) {
		// A view not yet laid out would put every point at 0,0.
		PointPathView v = (PointPathView) a.findViewById(viewId);
		assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
		// Point p is in column p % 3 and row p / 3 and is touched at the cell centre; p = 5 lands
		// at (2.5·cw, 1.5·ch).
		float cw = v.getWidth() / 3f, ch = v.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs length + 1 times: DOWN on the first point, MOVE to each later point, then UP again
		// on the last point.
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times t + i keep the sequence in order.
			MotionEvent e = MotionEvent.obtain(t, t + i, action, (p % 3 + 0.5f) * cw, (p / 3 + 0.5f) * ch, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static void wait300() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void firstRunSetsPatternTwiceThenOpensLogin() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.register_back).getVisibility());

		// Fewer than four points are refused and the first prompt stays.
		draw(a, R.id.pointPathView, 0, 1, 2);// 少于四个点
		wait300();
		assertEquals("绘制解锁图案", text(a, R.id.register_text));

		// 0,2,8,6 is stored as 0125876, because the path also passes over points 1, 5 and 7.
		draw(a, R.id.pointPathView, 0, 2, 8, 6);// 经过的中间点自动连上：0125876
		wait300();
		assertEquals("再次确认解锁图案", text(a, R.id.register_text));

		// A mismatch only shows a toast; the first drawing is kept, so the matching drawing below
		// completes setup.
		draw(a, R.id.pointPathView, 0, 1, 2, 5);
		assertEquals("与上次绘制图案不一致", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		draw(a, R.id.pointPathView, 0, 2, 8, 6);
		assertEquals("0125876", user().getString("psd", null));
		assertEquals("0", user().getString("isFirstRun", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void againLinkStartsOverAndLaterLaunchGoesToLogin() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		draw(a, R.id.pointPathView, 0, 1, 2, 5);
		wait300();
		// The again link discards the first drawing.
		a.findViewById(R.id.register_again).performClick();
		assertEquals("绘制解锁图案", text(a, R.id.register_text));
		draw(a, R.id.pointPathView, 3, 4, 5, 8);// 重新开始：这次是第一遍
		wait300();
		draw(a, R.id.pointPathView, 3, 4, 5, 8);
		assertEquals("3458", user().getString("psd", null));

		// Once "isFirstRun" is "0", registration forwards straight to login and finishes.
		RegisterActivity later = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	// 画出视图，取第 p 个点圆心的颜色
	private static int colorAt(Activity a, int viewId, int p) {
		View v = a.findViewById(viewId);
		// Renders the view into a bitmap and reads the pixel at point p's centre, using the same
		// grid mapping as draw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) ((p % 3 + 0.5f) * v.getWidth() / 3), (int) ((p / 3 + 0.5f) * v.getHeight() / 3));
	}

	/**
	 * Native graphics mode makes Canvas drawing produce real pixels for colorAt to read.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void unlockOpensHomeOnlyWithStoredPattern() {
		user().edit().putString("psd", "0125").putString("isFirstRun", "0").commit();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

		draw(a, R.id.login_pointPathView, 0, 1, 2);// 太短
		// The red error colour stays on the drawn points after the finger lifts.
		assertEquals(0xFFFF4444, colorAt(a, R.id.login_pointPathView, 0));// 红色：错误
		draw(a, R.id.login_pointPathView, 0, 1, 2, 4);// 不对
		assertEquals(0xFFFF4444, colorAt(a, R.id.login_pointPathView, 4));
		// Point 8 is not part of the drawing and stays white.
		assertEquals(0xFFFFFFFF, colorAt(a, R.id.login_pointPathView, 8));// 未选中的点
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		draw(a, R.id.login_pointPathView, 0, 1, 2, 5);
		assertEquals(0xFF33B5E5, colorAt(a, R.id.login_pointPathView, 5));// 蓝色：正确
		assertEquals(SlidingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void patternResetFromSettings() {
		user().edit().putString("psd", "0125").putString("isFirstRun", "0").commit();
		// flag 1 marks a reset: no redirect to login even though a pattern is stored, and a back
		// button is shown.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("flag", 1);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		assertNull(shadowOf(a).getNextStartedActivity());// 重设时不跳到解锁
		assertEquals(View.VISIBLE, a.findViewById(R.id.register_back).getVisibility());

		draw(a, R.id.pointPathView, 6, 7, 8, 5);
		wait300();
		draw(a, R.id.pointPathView, 6, 7, 8, 5);
		assertEquals("密码重置成功", toast());
		assertTrue(a.isFinishing());
		// A reset closes the screen without opening another one.
		assertNull(shadowOf(a).getNextStartedActivity());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old pattern no longer unlocks; the new one does.
		draw(login, R.id.login_pointPathView, 0, 1, 2, 5);
		assertFalse(login.isFinishing());
		draw(login, R.id.login_pointPathView, 6, 7, 8, 5);
		assertTrue(login.isFinishing());

		RegisterActivity b = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		b.findViewById(R.id.register_back).performClick();
		assertTrue(b.isFinishing());
	}
}
