/*
 * Tests the home screen SlidingActivity: the first-launch guide, the vertical swipes that drop and
 * lift the menu panel, the side menu and its picture chosen by hour, the four navigation entries,
 * the About screen and the background image. Each test launches through open, which writes the
 * "isFirst" flag to the "user" preferences before the activity is set up. Gestures are single
 * down/up pairs, and distances sit just at or one pixel past a fifth of the screen height to pin
 * down the threshold. Time of day is controlled by swapping the default time zone, which
 * restoreZone puts back after every test.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.activity.AboutActivity;
import com.pellario.nanadiary.activity.NoteViewActivity;
import com.pellario.nanadiary.activity.SelectNoteViewActivity;
import com.pellario.nanadiary.activity.SettingActivity;
import com.pellario.nanadiary.activity.SlidingActivity;
import com.pellario.nanadiary.util.AppConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Captured when the test instance is created, before atHour changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	// 解锁后 LoginActivity 发出的 Intent
	private ActivityController<SlidingActivity> open(boolean firstLaunch) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the flag is stored before setup reads it.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("isFirst", firstLaunch).commit();
		return Robolectric.buildActivity(SlidingActivity.class, new Intent(app, SlidingActivity.class)).setup();
	}

	private static void swipe(View v, float fromY, float toY) {
		// Both events share the down time t, with the up coming 100 ms later; x stays at 100, so
		// only the vertical distance counts.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static int fifth(Activity a) {
		// The swipe threshold: a distance of exactly this many pixels is too short, one more
		// passes.
		return a.getResources().getDisplayMetrics().heightPixels / 5;
	}

	@Test
	public void guideOnFirstLaunchGoesAwayForGoodAfterLongSwipeDown() {
		SlidingActivity a = open(true).get();
		View lead = a.findViewById(R.id.home_lead);
		assertEquals(View.VISIBLE, lead.getVisibility());
		assertEquals(View.GONE, shown(a, R.id.top_view_menu));
		// While the guide is showing, showLeft does not open the side menu.
		a.showLeft();
		assertEquals(View.GONE, shown(a, R.id.left_frame));

		swipe(lead, 100, 100 + fifth(a));// 不够长
		assertEquals(View.VISIBLE, lead.getVisibility());
		swipe(lead, 100, 101 + fifth(a));
		assertEquals(View.GONE, lead.getVisibility());
		assertEquals(View.VISIBLE, shown(a, R.id.home_view));
		assertEquals(View.GONE, shown(a, R.id.top_view_menu));
		a.showLeft();
		assertEquals(View.GONE, shown(a, R.id.left_frame));

		// Built without open, so the flag is whatever the swipe stored; the guide staying hidden
		// shows that the dismissal persisted.
		SlidingActivity later = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		assertEquals(View.GONE, shown(later, R.id.home_lead));
	}

	@Test
	public void laterLaunchesRunTheUpdateCheck() {
		open(true);
		// A first launch logs nothing under this tag; a later launch logs a message starting with
		// "update".
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
		open(false);
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").get(0).msg.startsWith("update"));
	}

	@Test
	public void swipesOnBackgroundBringDownAndTakeUpTheMenuPanel() {
		SlidingActivity a = open(false).get();
		View bg = a.findViewById(R.id.home_bg);
		assertEquals(View.GONE, shown(a, R.id.home_view));
		assertEquals(View.VISIBLE, shown(a, R.id.top_view_menu));

		swipe(bg, 100, 101 + fifth(a));// 下滑
		assertEquals(View.VISIBLE, shown(a, R.id.home_view));
		assertEquals(View.GONE, shown(a, R.id.top_view_menu));
		// With the panel down, the side menu stays closed.
		a.showLeft();
		assertEquals(View.GONE, shown(a, R.id.left_frame));

		swipe(bg, 300, 299 - fifth(a));// 上滑
		assertEquals(View.GONE, shown(a, R.id.home_view));
		assertEquals(View.VISIBLE, shown(a, R.id.top_view_menu));
		a.showLeft();
		assertEquals(View.VISIBLE, shown(a, R.id.left_frame));
	}

	// 让本地时间落在 hour:30
	private static void atHour(int hour) {
		// Minute of the day in UTC, 0 to 1439, since epoch milliseconds count from UTC.
		int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
		// Minutes to add to UTC so that local time reads hour:30; the double modulo keeps the
		// result in 0..1439. For example, UTC 10:00 (600) and hour 5 give 330 − 600 = −270, which
		// becomes 1170.
		int off = ((hour * 60 + 30 - utc) % 1440 + 1440) % 1440;
		// Maps to −720..719 so the offset stays in a valid GMT range: 1170 becomes −270, giving
		// GMT-04:30 and a local time of 05:30.
		if (off >= 720) off -= 1440;
		int m = Math.abs(off);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", m / 60, m % 60)));
	}

	@Test
	public void menuIconOpensSideMenuWithPictureOfTheHour() {
		ActivityController<SlidingActivity> c = open(false);
		SlidingActivity a = c.get();
		a.findViewById(R.id.top_view_menu).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.left_frame));
		// Back closes the side menu instead of finishing the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, shown(a, R.id.left_frame));
		assertFalse(a.isFinishing());

		// The pairs sit on both sides of each change: 6 and 9 give a, 10 and 15 give b, 16 and 18
		// give c, 19 and 5 give d.
		int[][] hours = { { 5, R.drawable.d }, { 6, R.drawable.a }, { 9, R.drawable.a }, { 10, R.drawable.b },
				{ 15, R.drawable.b }, { 16, R.drawable.c }, { 18, R.drawable.c }, { 19, R.drawable.d } };
		for (int[] h : hours) {
			atHour(h[0]);
			// pause and resume make the activity pick the picture again under the new zone.
			c.pause().resume();
			ImageView image = (ImageView) a.findViewById(R.id.left_image);
			assertEquals("hour " + h[0], h[1], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void fourEntriesFromHomeAndSideMenu() {
		SlidingActivity a = open(false).get();
		int[] ids = { R.id.left_newNote, R.id.left_selectNote, R.id.left_setting, R.id.left_about };
		Class<?>[] screens = { NoteViewActivity.class, SelectNoteViewActivity.class, SettingActivity.class, AboutActivity.class };
		View bg = a.findViewById(R.id.home_bg);
		swipe(bg, 100, 101 + fifth(a));// 下滑，菜单面板出现
		// The first pass uses the entries in the dropped panel; the second lifts the panel and
		// uses the side menu.
		for (int frame : new int[] { R.id.center_frame, R.id.left_frame }) {
			if (frame == R.id.left_frame) {
				swipe(bg, 300, 299 - fifth(a));
				a.showLeft();
			}
			for (int i = 0; i < ids.length; i++) {
				assertTrue(a.findViewById(frame).findViewById(ids[i]).isShown());
				a.findViewById(frame).findViewById(ids[i]).performClick();
				// getNextStartedActivity takes the intent off the queue, so each click is checked
				// on its own.
				assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void aboutShowsNameAndVersion() {
		SlidingActivity home = open(false).get();
		home.findViewById(R.id.left_about).performClick();
		// Starts About from the intent the home screen actually sent.
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("关于", ((TextView) a.findViewById(R.id.top_view_text)).getText().toString());
		assertEquals("娜娜日记", ((TextView) a.findViewById(R.id.about_a)).getText().toString());
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.about_b)).getText().toString());
		a.findViewById(R.id.top_view_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backgroundIsBg2OrTheWallpaper() throws Exception {
		ActivityController<SlidingActivity> c = open(false);
		ImageView bg = (ImageView) c.get().findViewById(R.id.home_bg);
		assertEquals(R.drawable.bg2, shadowOf(bg.getDrawable()).getCreatedFromResId());

		// A 7×5 JPEG saved as temp.jpg replaces the bg2 drawable after the next resume.
		new File(AppConst.BGCACHE).mkdirs();
		FileOutputStream out = new FileOutputStream(AppConst.BGCACHE + "temp.jpg");
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		c.pause().resume();
		Bitmap shown = ((BitmapDrawable) bg.getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}
}
