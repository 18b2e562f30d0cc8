/*
 * Covers text entries end to end. The tests go through the two chooser screens, new-entry input
 * checks and the leave prompt, the list's search, open and long-press delete, and the detail
 * screen's panel, edit and delete. The static helpers start screens and run the main looper after
 * each tap, so posted work is done before anything is asserted. Started screens are read back from
 * recorded intents, and entries are saved straight through the model, which also checks what the
 * screens stored.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.nanadiary.activity.*;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.protocol.TXTBEAN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TxtNoteTest {
	/**
	 * Exactly 20 characters, the title limit: one more is rejected, while this length is saved.
	 */
	static final String TWENTY = "一二三四五六七八九十一二三四五六七八九十";
	/**
	 * Reads and writes the same database the screens use.
	 */
	final TxtNoteModel model = new TxtNoteModel(RuntimeEnvironment.getApplication());

	static void idle() {
		// Runs everything queued on the main looper, such as posted list updates and dialog
		// actions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message);
	}

	static String row(ListView lv, int pos, int id) {
		// getChildAt counts visible rows, which matches the position for the short lists used
		// here.
		return text(lv.getChildAt(pos), id);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Taps, then idles, so work posted by the click is finished when this returns.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** taps a view of the dialog on top and returns that dialog */
	static Dialog tapDialog(int id) {
		// The latest dialog has to be the one shown by the last action.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		idle();
		return d;
	}

	static void search(Activity a, String words) {
		click(a, R.id.top_view_search);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.like)).setText(words);
		// Tapping sel runs the search and must close the dialog.
		assertFalse(tapDialog(R.id.sel).isShowing());
	}

	static String opened(Activity a) {
		// Consumes the recorded start, so a second call sees only later ones; returns null when
		// nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static void swipe(Activity a, float dx) {
		// over the blank foot of the screen, where no row takes the touch
		View v = a.findViewById(R.id.view);
		// 5 pixels above the bottom of the root view, below the list rows.
		int y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// UP comes 10 ms after DOWN at the same height and dx pixels to the side; a positive dx is
		// a swipe to the right.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10 + dx, y, 0));
	}

	/** touch DOWN on a row, hold past the long-press timeout, then UP */
	static void longPress(ListView lv, int pos) {
		View row = lv.getChildAt(pos);
		// Centre of the row in the list's coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for twice the long-press timeout lets the pending long-press callback run before
		// the UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	TXTBEAN save(String title, String cont, String time) {
		TXTBEAN t = new TXTBEAN();
		t.title = title;
		t.cont = cont;
		t.time = time;
		model.save(t);
		return t;
	}

	static void chooser(Class<? extends Activity> c, int[] rows, Class<?>... opens) {
		// A null intent, because the chooser needs no extras.
		Activity a = start(c, null);
		// Each of the three rows must start its editor or list, in the order given.
		for (int i = 0; i < 3; i++) {
			click(a, rows[i]);
			assertEquals(opens[i].getName(), opened(a));
		}
		int w = a.getResources().getDisplayMetrics().widthPixels;
		// With width w, a right swipe of w/2 and a full left swipe leave the screen open, while
		// w/2+1 to the right closes it; for example, with w 480 it stays open at 240 and closes at
		// 241.
		swipe(a, w / 2);
		swipe(a, -w);
		assertFalse(a.isFinishing());
		swipe(a, w / 2 + 1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newEntryChooserOpensEditorsAndSwipeCloses() {
		chooser(NoteViewActivity.class, new int[] { R.id.newNote_txt, R.id.newNote_pic, R.id.newNote_code },
				NewTxtNoteActivity.class, NewPicNoteActivity.class, NewCodeNoteActivity.class);
	}

	@Test
	public void browseChooserOpensListsAndSwipeCloses() {
		chooser(SelectNoteViewActivity.class, new int[] { R.id.selectNote_txt, R.id.selectNote_pic, R.id.selectNote_code },
				SelectTxtNoteActivity.class, SelectPicNoteActivity.class, SelectCodeNoteActivity.class);
	}

	@Test
	public void newTextEntryIsSavedAndListShowsItFirst() {
		save("旧的", "旧内容", "2020-01-01 08:00");
		Activity a = start(NewTxtNoteActivity.class, null);
		type(a, R.id.newNote_title, "今天");
		type(a, R.id.newNote_cont, "晴天，去公园");
		// The save time is read from the clock; taking the minute before and after allows for a
		// minute boundary between them.
		String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		click(a, R.id.top_view_save);
		String after = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		assertTrue(a.isFinishing());
		// Saving closes the editor and opens the text list.
		assertEquals(SelectTxtNoteActivity.class.getName(), opened(a));

		ListView lv = (ListView) start(SelectTxtNoteActivity.class, null).findViewById(R.id.txtlistview);
		assertEquals(2, lv.getChildCount());
		// The list is newest first and numbered from 1.
		assertEquals("1.", row(lv, 0, R.id.p_id));
		assertEquals("今天", row(lv, 0, R.id.p_title));
		assertEquals("晴天，去公园", row(lv, 0, R.id.p_cont));
		String time = row(lv, 0, R.id.p_time);
		assertTrue(time, time.equals("创建日期：" + before) || time.equals("创建日期：" + after));
		assertEquals("旧的", row(lv, 1, R.id.p_title));
	}

	@Test
	public void newTextEntryRejectsBadInputAndBackAsksFirst() {
		Activity a = start(NewTxtNoteActivity.class, null);
		String[][] bad = { { "", "内容", "标题不能为空" }, { "标题", "", "内容不能为空" }, { TWENTY + "一", "内容", "标题不能超过20个字" } };
		// Both fields are typed on every pass, so only one check fails per case and each case
		// shows its own toast.
		for (String[] c : bad) {
			type(a, R.id.newNote_title, c[0]);
			type(a, R.id.newNote_cont, c[1]);
			click(a, R.id.top_view_save);
			assertEquals(c[2], toast());
		}
		// No bad case stored anything or left the editor.
		assertEquals(0, model.select().size());
		assertNull(opened(a));
		// Content still holds the last case's text, so only the 20-character title decides, and it
		// is saved.
		type(a, R.id.newNote_title, TWENTY);
		click(a, R.id.top_view_save);
		assertEquals(1, model.select().size());

		// typed text: back asks; "no" stays, "yes" leaves
		a = start(NewTxtNoteActivity.class, null);
		type(a, R.id.newNote_cont, "写了一半");
		click(a, R.id.top_view_back);
		assertEquals("日记还未保存，确定要离开吗？", dialogText());
		// No closes the dialog and the editor stays.
		assertFalse(tapDialog(R.id.no).isShowing());
		assertFalse(a.isFinishing());
		// other keys, such as volume, are left to the system
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// While text is typed, the hardware back key behaves like the back icon.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Dialog d = tapDialog(R.id.yes);
		assertTrue(a.isFinishing());

		// nothing typed: back just closes
		a = start(NewTxtNoteActivity.class, null);
		click(a, R.id.top_view_back);
		assertTrue(a.isFinishing());
		// No new dialog was shown: the latest is still the one from before.
		assertEquals(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void textListSearchesOpensAndLongPressDeletes() {
		save("早餐", "吃了面包", "2024-05-01 08:00");
		save("晚饭", "和朋友吃火锅", "2024-05-02 19:00");
		Activity a = start(SelectTxtNoteActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.txtlistview);
		View nullView = a.findViewById(R.id.null_view);
		assertEquals(2, lv.getChildCount());
		// Rows are newest first, so the older entry comes second and is numbered 2.
		assertEquals("2.", row(lv, 1, R.id.p_id));
		assertEquals("创建日期：2024-05-01 08:00", row(lv, 1, R.id.p_time));

		// search matches title or content; no match shows the empty view
		search(a, "没有这个");
		assertEquals(View.VISIBLE, nullView.getVisibility());
		assertEquals(0, lv.getChildCount());
		// This search matches only an entry's content; the next one matches only a title.
		search(a, "火锅");
		assertEquals(View.GONE, nullView.getVisibility());
		assertEquals("晚饭", row(lv, 0, R.id.p_title));
		search(a, "早");
		assertEquals(1, lv.getChildCount());

		// a tap on a search result opens that entry
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(TxtDetailActivity.class.getName(), open.getComponent().getClassName());
		// The started intent's id extra selects the entry that was tapped.
		assertEquals("早餐", model.select(open.getIntExtra("id", -1)).title);

		// long press offers delete (and opens nothing); the entry goes and the list refreshes
		longPress(lv, 0);
		assertNull(opened(a));
		// In the long-press dialog the message view itself deletes, and the dialog then closes.
		assertFalse(tapDialog(R.id.dialog_message).isShowing());
		assertEquals(1, model.select().size());
		assertEquals("晚饭", model.select().get(0).title);
		assertEquals(1, lv.getChildCount());
		assertEquals("晚饭", row(lv, 0, R.id.p_title));

		longPress(lv, 0);
		tapDialog(R.id.dialog_message);
		assertEquals(View.VISIBLE, nullView.getVisibility());
		// With no entries left, the empty view shows and the search icon is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.top_view_search).getVisibility());
	}

	@Test
	public void pictureListLongPressOffersDeleteWithoutOpening() {
		PICBEAN p = new PICBEAN();
		p.title = "海边";
		// The path need not exist for the row to show and be deleted.
		p.path = "/nowhere/a.jpg";
		PicNoteModel pics = new PicNoteModel(RuntimeEnvironment.getApplication());
		pics.save(p);
		Activity a = start(SelectPicNoteActivity.class, null);
		longPress((ListView) a.findViewById(R.id.txtlistview), 0);
		assertNull(opened(a));
		tapDialog(R.id.dialog_message);
		assertEquals(0, pics.select().size());
	}

	@Test
	public void textEntryShowsEditsAndDeletes() {
		save("周末", "去爬山", "2024-05-04 09:30");
		// Only one entry exists, so the first row holds its id.
		int id = model.select().get(0).id;
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TxtDetailActivity.class).putExtra("id", id);
		ActivityController<TxtDetailActivity> c = Robolectric.buildActivity(TxtDetailActivity.class, open).setup();
		Activity a = c.get();
		assertEquals("周末", text(a, R.id.txt_detail_title));
		assertEquals("去爬山", text(a, R.id.txt_detail_cont));
		assertEquals("2024-05-04 09:30", text(a, R.id.txt_detail_time));

		// the set icon opens the action panel; a tap on the shade closes it
		View panel = a.findViewById(R.id.txt_detail_view), shade = a.findViewById(R.id.txt_detail_bg);
		click(a, R.id.top_view_set);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, shade.getVisibility());
		click(a, R.id.txt_detail_bg);
		assertEquals(View.GONE, panel.getVisibility());
		// Keys other than back are not consumed by the detail screen.
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// edit: UpdateTxtActivity saves, the view shows the new text on return
		click(a, R.id.top_view_set);
		click(a, R.id.txt_detail_update);
		assertEquals(View.GONE, panel.getVisibility());
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(UpdateTxtActivity.class.getName(), edit.getComponent().getClassName());
		// Paused and stopped while the editor runs, then restarted, so the detail screen refreshes
		// the way it does on return.
		c.pause().stop();
		Activity u = start(UpdateTxtActivity.class, edit);
		assertEquals("周末", text(u, R.id.update_txt_title));
		assertEquals("2024-05-04 09:30", text(u, R.id.update_txt_time));
		type(u, R.id.update_txt_title, "周日");
		type(u, R.id.update_txt_cont, "去爬山，下雨了");
		click(u, R.id.top_view_change);
		assertEquals("操作成功", toast());
		assertTrue(u.isFinishing());
		c.restart().start().resume();
		idle();
		assertEquals("周日", text(a, R.id.txt_detail_title));
		assertEquals("去爬山，下雨了", text(a, R.id.txt_detail_cont));
		// Editing changes the title and content but keeps the time.
		assertEquals("2024-05-04 09:30", model.select(id).time);

		// delete asks first: "no" keeps the entry, "yes" removes it and closes the view
		click(a, R.id.top_view_set);
		click(a, R.id.txt_detail_del);
		assertEquals("您确定要删除该条日志？", dialogText());
		tapDialog(R.id.no);
		assertEquals(1, model.select().size());
		// After no, the panel is not reopened; the delete item is tapped directly.
		click(a, R.id.txt_detail_del);
		tapDialog(R.id.yes);
		assertEquals(0, model.select().size());
		assertTrue(a.isFinishing());
	}
}
