/*
 * Drives the settings screen the way a user reaches it: the home screen is set up, its settings
 * row is tapped, and the intent it records is used to build the settings screen. Each test then
 * taps rows, builds the screens they start from the recorded intents, and checks the result in
 * three places: the preferences file named user, the latest toast, and the views. Coming back to a
 * screen is imitated by pausing and resuming it, and the checks that follow expect the screen to
 * show the new setting. The tests cover wallpaper, the text colour keypad and chart, font, theme,
 * font size, pattern reset, feedback and the update check.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.activity.ColorImageActivity;
import com.pellario.nanadiary.activity.ColorTextActivity;
import com.pellario.nanadiary.activity.FontSizeDialogAcitvity;
import com.pellario.nanadiary.activity.RegisterActivity;
import com.pellario.nanadiary.activity.SettingActivity;
import com.pellario.nanadiary.activity.SettingFontActivity;
import com.pellario.nanadiary.activity.SlidingActivity;
import com.pellario.nanadiary.activity.ThemeActivity;
import com.pellario.nanadiary.activity.TxtDetailActivity;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.TXTBEAN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, opened from the home screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept so a test can return to the home screen after changing a setting and check that it
	 * follows the change; each call of settings() sets it again.
	 */
	private ActivityController<SlidingActivity> home;

	/** home screen, tap 设置, and the screen that opens */
	private ActivityController<SettingActivity> settings() {
		// setup() runs create, start and resume, so the home screen's views and click listeners
		// exist before the tap.
		home = Robolectric.buildActivity(SlidingActivity.class).setup();
		home.get().findViewById(R.id.left_setting).performClick();
		// The tap only records the intent; building the settings screen from it passes on whatever
		// extras the home screen put there.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	/** tap a row of the screen and open the screen it starts */
	private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the target class first makes a wrong row fail here with a clear message, not
		// with an error later in the test.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void back(ActivityController<?> screen) {
		// Pausing and resuming a screen that stays alive imitates coming back to it from another
		// screen; the checks after each call expect the screen to have refreshed on resume.
		screen.pause().resume();
	}

	private static String code(Activity keypad) {
		// The six slots in order; an empty slot adds nothing, so three typed keys give a
		// three-character code such as FF8.
		return text(keypad, R.id.input_textView1) + text(keypad, R.id.input_textView2) + text(keypad, R.id.input_textView3)
				+ text(keypad, R.id.input_textView4) + text(keypad, R.id.input_textView5) + text(keypad, R.id.input_textView6);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Reads the message from the toast's custom layout; with no toast shown getLatestToast
		// returns null and this fails, so the cancel test checks getLatestToast directly.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static int color(View v) {
		// Only valid where the background is a plain colour, as for the top bars that themes
		// recolour.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static void tap(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	@Test
	public void wallpaperIsPickedCroppedAndReset() throws Exception {
		ActivityController<SettingActivity> controller = settings();
		SettingActivity screen = controller.get();
		screen.findViewById(R.id.setting_pic).performClick();
		// The wallpaper row starts a gallery pick first; only a picked result leads on to the crop
		// step.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Imitates the gallery returning image 7 of the external media store.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the crop app writes the picture where it is told
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		FileOutputStream stream = new FileOutputStream(out);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		stream.close();
		// A null data intent is enough, because the picture is read from the output file, not from
		// the result.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);

		back(home);
		ImageView bg = (ImageView) home.get().findViewById(R.id.home_bg);
		assertEquals(30, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());

		// Resetting deletes the stored picture, and the home screen falls back to the bg2
		// resource.
		screen.findViewById(R.id.setting_default_bg).performClick();
		assertFalse(out.exists());
		assertEquals("已恢复默认壁纸", toast());
		back(home);
		assertEquals(R.drawable.bg2, shadowOf(bg.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wallpaperCancelAndResetWithoutOne() {
		SettingActivity screen = settings().get();
		screen.findViewById(R.id.setting_pic).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// A cancelled pick must not start the crop step, and with no wallpaper set the reset row
		// shows no toast.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(screen).getNextStartedActivity()); // no crop
		screen.findViewById(R.id.setting_default_bg).performClick();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void textColourKeypadPreviewDoneAndChart() {
		Activity keypad = open(settings().get(), R.id.setting_color, ColorTextActivity.class);
		// F, F, 8, 1 then delete leaves FF8; preview then marks each slot as filled or empty.
		tap(keypad, R.id.input_btn_f, R.id.input_btn_f, R.id.input_btn_8, R.id.input_btn_1, R.id.input_btn_del,
				R.id.input_btn_preview);
		assertEquals("FF8", code(keypad));
		// the empty slots are marked, the filled ones not
		assertTrue(keypad.findViewById(R.id.input_textView3).getBackground() instanceof ColorDrawable);
		assertEquals(R.drawable.edit_null, shadowOf(keypad.findViewById(R.id.input_textView4).getBackground()).getCreatedFromResId());

		// 8, 0 and 0 fill the last three slots and the 9 would be a seventh key, so it is dropped;
		// FF8800 is then previewed as the opaque colour 0xFFFF8800.
		tap(keypad, R.id.input_btn_8, R.id.input_btn_0, R.id.input_btn_0, R.id.input_btn_9, R.id.input_btn_preview);
		assertEquals("FF8800", code(keypad));
		assertEquals(0xFFFF8800, ((TextView) keypad.findViewById(R.id.preview)).getCurrentTextColor());
		tap(keypad, R.id.input_btn_done);
		// Done stores the six hex digits without alpha under textColor, shows a toast and closes
		// the keypad.
		assertEquals("FF8800", prefs().getString("textColor", null));
		assertEquals("设定成功", toast());
		assertTrue(keypad.isFinishing());

		// The keypad's color_text label opens the colour chart, and the back key closes it.
		ColorImageActivity chart = open(keypad, R.id.color_text, ColorImageActivity.class);
		assertEquals("颜色对照表", text(keypad, R.id.color_text));
		chart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chart.isFinishing());
	}

	@Test
	public void keypadAfterPreviewStartsANewCodeButDeleteEdits() {
		Activity keypad = open(settings().get(), R.id.setting_color, ColorTextActivity.class);
		// Seven keys, but the slots hold only six.
		tap(keypad, R.id.input_btn_1, R.id.input_btn_2, R.id.input_btn_3, R.id.input_btn_4, R.id.input_btn_5,
				R.id.input_btn_6, R.id.input_btn_7, R.id.input_btn_preview);
		assertEquals("123456", code(keypad)); // a seventh key is ignored
		// Delete after preview edits the shown code: it removes the 6, and A takes its place.
		tap(keypad, R.id.input_btn_del, R.id.input_btn_a);
		assertEquals("12345A", code(keypad));
		// A key typed straight after preview starts a new code instead, so B alone remains.
		tap(keypad, R.id.input_btn_preview, R.id.input_btn_b);
		assertEquals("B", code(keypad));
		tap(keypad, R.id.input_btn_done); // an unfinished code is not stored
		assertFalse(keypad.isFinishing());
		assertNull(prefs().getString("textColor", null));
	}

	@Test
	public void fontIsChosenAndUsedByTheScreens() {
		ActivityController<SettingActivity> controller = settings();
		Activity fonts = open(controller.get(), R.id.setting_font, SettingFontActivity.class);
		TextView title = (TextView) fonts.findViewById(R.id.top_view_text);
		// No font has been chosen yet, so the title uses the default typeface.
		assertEquals(Typeface.DEFAULT, title.getTypeface());
		// Choosing c applies the font to this screen's title at once, stores c under font, and
		// moves the tick from o to c.
		tap(fonts, R.id.c_view);
		assertEquals("fonts/c.ttf", font(title));
		assertEquals("c", prefs().getString("font", null));
		assertEquals(R.drawable.login_checkbox_yes, check(fonts, R.id.c_c));
		assertEquals(R.drawable.login_checkbox_no, check(fonts, R.id.o_o));

		back(controller);
		// Back on settings, the row names the chosen font and is drawn in it; a text entry opened
		// afterwards uses the font too.
		assertEquals("新蒂小丸子", text(controller.get(), R.id.setting_font_flag_text));
		assertEquals("fonts/c.ttf", font((TextView) controller.get().findViewById(R.id.setting_font_flag_text)));
		Activity detail = Robolectric.buildActivity(TxtDetailActivity.class,
				new Intent().putExtra("id", savedEntry())).setup().get();
		assertEquals("fonts/c.ttf", font((TextView) detail.findViewById(R.id.txt_detail_title)));
	}

	@Test
	public void themeRecoloursAtOnceAndEveryScreenFollows() {
		ActivityController<SettingActivity> controller = settings();
		Activity themes = open(controller.get(), R.id.setting_theme, ThemeActivity.class);
		View bar = themes.findViewById(R.id.top_view_color);
		// The default bar colour before any theme is chosen.
		assertEquals(0xFFFCFCFC, color(bar));
		// Tapping h stores h under themeColor and recolours this screen's bar at once.
		tap(themes, R.id.theme_h_color);
		assertEquals("h", prefs().getString("themeColor", null));
		assertEquals(0xFF3762F0, color(bar));
		assertEquals(View.VISIBLE, themes.findViewById(R.id.theme_h_checkbox).getVisibility());
		assertEquals(View.GONE, themes.findViewById(R.id.theme_default_checkbox).getVisibility());

		back(controller);
		// Settings shows the theme name and its bar takes the new colour; a text entry opened
		// later colours its panel the same way.
		assertEquals("皇家蓝", text(controller.get(), R.id.setting_theme_color_text));
		assertEquals(0xFF3762F0, color(controller.get().findViewById(R.id.top_view_color)));
		Activity detail = Robolectric.buildActivity(TxtDetailActivity.class,
				new Intent().putExtra("id", savedEntry())).setup().get();
		assertEquals(0xFF3762F0, color(detail.findViewById(R.id.txt_detail_view)));
	}

	@Test
	public void patternResetAndFeedback() {
		SettingActivity screen = settings().get();
		screen.findViewById(R.id.setting_key).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		// The pattern screen must get flag 1; a missing extra would read as the default 0 and fail
		// here.
		assertEquals(1, intent.getIntExtra("flag", 0));

		screen.findViewById(R.id.setting_fb).performClick();
		// Feedback is checked only through its log line under FeedbackAgent, so any log item
		// containing the message counts.
		boolean asked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedbackAgent")) {
			asked |= item.msg.contains("feedback asked for from SettingActivity");
		}
		assertTrue(asked);
	}

	@Test
	public void updateCheckShowsProgressThenNoNewerVersion() {
		SettingActivity screen = settings().get();
		screen.findViewById(R.id.setting_update).performClick();
		// The check first shows a progress dialog with its message.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在检查更新", ((TextView) progress.findViewById(R.id.progress_message)).getText().toString());
		// Idling the main looper runs the posted result, which closes the dialog and shows the
		// toast saying there is no newer version.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals("当前已是最新版本", toast());
	}

	@Test
	public void fontSizeIsCheckedChosenAndNamed() {
		ActivityController<SettingActivity> controller = settings();
		// Before a size is chosen, the row shows the medium label and the dialog ticks option b.
		assertEquals("中", text(controller.get(), R.id.setting_font_size_size));
		Activity sizes = open(controller.get(), R.id.setting_font_size, FontSizeDialogAcitvity.class);
		assertEquals(R.drawable.login_checkbox_yes, check(sizes, R.id.font_dialog_b_ico));
		// Option d stores 21 under size and closes the dialog; after back, settings shows the
		// matching label.
		tap(sizes, R.id.font_dialog_d);
		assertEquals(21, prefs().getInt("size", 0));
		assertTrue(sizes.isFinishing());
		back(controller);
		assertEquals("特大", text(controller.get(), R.id.setting_font_size_size));
	}

	private static String font(TextView view) {
		// Reads the family name Robolectric records for the typeface; for the fonts here the
		// assertions show it is the asset path, such as fonts/c.ttf.
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	private static int check(Activity a, int id) {
		// Returns the resource id the ImageView's drawable was made from, which tells the ticked
		// and unticked checkbox images apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app writes its settings to; each test starts without the
		// keys, as the null checks show.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private static int savedEntry() {
		// Saves one text entry and returns its id. The table is empty at the start of a test, so
		// the first row selected is this entry, and detail screens opened with this id are where
		// font and theme are checked.
		TXTBEAN txt = new TXTBEAN();
		txt.title = "标题";
		txt.cont = "内容";
		txt.time = "2026-12-16 10:00";
		TxtNoteModel model = new TxtNoteModel(RuntimeEnvironment.getApplication());
		model.save(txt);
		return model.select().get(0).id;
	}
}
