/*
 * Exercises the QR diary feature through its three screens (new entry, list, detail), checking
 * results in the CodeNoteModel store and in the PNG files under AppConst.CODECACHE. Entries are
 * either created through the editor or seeded directly with save and png, which skip the editor's
 * checks and code generation. The screen helpers (start, type, click, opened, toast, row, search,
 * longPress, tapDialog, text, dialogText) and the twenty-character TWENTY title come from
 * TxtNoteTest's static imports. Counts such as "exactly one saved entry" depend on each test
 * starting with an empty store.
 */
package com.pellario.nanadiary;

import static com.pellario.nanadiary.TxtNoteTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pellario.nanadiary.activity.*;
import com.pellario.nanadiary.model.CodeNoteModel;
import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.util.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeNoteTest {
	/**
	 * Built on the application context, so it reads the same database the activities write to.
	 */
	final CodeNoteModel model = new CodeNoteModel(RuntimeEnvironment.getApplication());

	/** a small PNG standing in for a saved QR image */
	static String png(String name) throws Exception {
		// The folder may not exist yet, and FileOutputStream fails when the parent directory is
		// missing.
		new File(AppConst.CODECACHE).mkdirs();
		String path = AppConst.CODECACHE + name + ".png";
		FileOutputStream out = new FileOutputStream(path);
		// A blank 20×20 image; the detail test checks for width 20 to show that this file was
		// loaded rather than a generated code.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	/**
	 * Inserts a row straight through the model, so path may name a file that was never written.
	 */
	void save(String title, String path, String time) {
		CODEBEAN c = new CODEBEAN();
		c.title = title;
		c.path = path;
		c.time = time;
		model.save(c);
	}

	@Test
	public void newQrEntryWritesReadableCodeAndOpensList() throws Exception {
		Activity a = start(NewCodeNoteActivity.class, null);
		String text = "今天学会了二维码 QR 123";
		type(a, R.id.newNote_title, "学习");
		type(a, R.id.newNote_cont, text);
		// before and after bracket the save click, because the image file name is the save time in
		// milliseconds.
		long before = System.currentTimeMillis();
		click(a, R.id.top_view_save);
		long after = System.currentTimeMillis();
		assertTrue(a.isFinishing());
		assertEquals(SelectCodeNoteActivity.class.getName(), opened(a));

		List<CODEBEAN> saved = model.select();
		assertEquals(1, saved.size());
		CODEBEAN c = saved.get(0);
		assertEquals("学习", c.title);
		// The failure message is the actual time string; the format is date plus hours and
		// minutes, with no seconds.
		assertTrue(c.time, c.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		String name = new File(c.path).getName();
		// Equal only when the file sits directly in CODECACHE, with no subfolder.
		assertEquals(AppConst.CODECACHE + name, c.path);
		// A file named 12345.png parses to 12345, which must fall between before and after.
		long millis = Long.parseLong(name.replace(".png", ""));
		assertTrue(millis >= before && millis <= after);

		// the PNG read back with zxing's QR reader gives the typed text
		Bitmap b = BitmapFactory.decodeFile(c.path);
		assertEquals(500, b.getWidth());
		assertEquals(500, b.getHeight());
		int[] px = new int[500 * 500];
		// With a stride of 500, the array is filled row by row, which is the layout
		// RGBLuminanceSource expects.
		b.getPixels(px, 0, 500, 0, 0, 500, 500);
		// HybridBinarizer turns luminance into black and white for QRCodeReader; decode throws if
		// it finds no code, which fails the test.
		BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, px)));
		assertEquals(text, new QRCodeReader().decode(bin).getText());
	}

	@Test
	public void newQrEntryRejectsBadInput() {
		Activity a = start(NewCodeNoteActivity.class, null);
		// 201 NUL characters, each replaced by '字', is one over the 200 limit; substring(1) below
		// gives exactly 200.
		String long201 = new String(new char[201]).replace('\0', '字');
		File dir = new File(AppConst.CODECACHE);
		// The file count is taken first so that the rejected saves can be shown to leave no new
		// image behind.
		int files = dir.exists() ? dir.list().length : 0;
		// Each row holds the title, the content and the toast expected; each row breaks exactly
		// one rule.
		String[][] bad = { { "", "内容", "标题不能为空" }, { "标题", "", "内容不能为空" },
				{ TWENTY + "一", "内容", "标题不能超过20个字" }, { "标题", long201, "二维码日记内容不能超过200个字" } };
		for (String[] c : bad) {
			type(a, R.id.newNote_title, c[0]);
			type(a, R.id.newNote_cont, c[1]);
			click(a, R.id.top_view_save);
			assertEquals(c[2], toast());
		}
		assertFalse(a.isFinishing());
		assertEquals(0, model.select().size());
		assertEquals(files, dir.exists() ? dir.list().length : 0);
		// 20 and 200 are still allowed
		type(a, R.id.newNote_title, TWENTY);
		type(a, R.id.newNote_cont, long201.substring(1));
		click(a, R.id.top_view_save);
		assertEquals(1, model.select().size());
	}

	@Test
	public void newQrEntryWhoseImageCannotBeWrittenSavesNothing() throws Exception {
		// a file stands where the QR images' folder belongs (the path is fixed for the whole run)
		File dir = new File(AppConst.CODECACHE);
		// Removes the folder and puts a plain file with the same name in its place, so writing any
		// image into it fails; createNewFile needs the parent folder to exist.
		for (File f : dir.exists() ? dir.listFiles() : new File[0]) f.delete();
		dir.delete();
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		try {
			Activity a = start(NewCodeNoteActivity.class, null);
			type(a, R.id.newNote_title, "标题");
			type(a, R.id.newNote_cont, "内容");
			click(a, R.id.top_view_save);
			// A failed image write keeps the editor open, opens no list and leaves no database
			// row.
			assertFalse(a.isFinishing());
			assertNull(opened(a));
			assertEquals(0, model.select().size());
		} finally {
			// Removes the blocking file so that later tests can create the real folder with
			// mkdirs.
			dir.delete();
		}
	}

	@Test
	public void qrListSearchesOpensDeletesAndDropsMissingImages() throws Exception {
		save("生日", png("1"), "2024-06-01 10:00");
		save("旅行", png("2"), "2024-06-02 10:00");
		// This row points at an image that was never written.
		save("丢了图", AppConst.CODECACHE + "gone.png", "2024-06-03 10:00");
		Activity a = start(SelectCodeNoteActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.codelistview);
		// Only two rows show, and selectlike("") with an empty filter also finds two, so opening
		// the list removed the entry whose image is missing.
		assertEquals(2, lv.getChildCount());
		assertEquals(2, model.selectlike("").size());
		// The older entry 生日 is at position 1, labelled "2.", so rows run newest first and are
		// numbered by position plus one.
		assertEquals("2.", row(lv, 1, R.id.code_item_id));
		assertEquals("标题：生日", row(lv, 1, R.id.code_item_title));
		assertEquals("创建日期：2024-06-01 10:00", row(lv, 1, R.id.code_item_time));

		search(a, "生");
		assertEquals(1, lv.getChildCount());
		// The click hands title, path and time to the detail screen as extras.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CodeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("生日", open.getStringExtra("title"));
		assertEquals(AppConst.CODECACHE + "1.png", open.getStringExtra("path"));
		assertEquals("2024-06-01 10:00", open.getStringExtra("time"));

		// A long press opens nothing. Tapping the dialog's message view deletes the pressed entry
		// (生日), and the list refreshes to show 旅行 at row 0.
		longPress(lv, 0);
		assertNull(opened(a));
		tapDialog(R.id.dialog_message);
		assertEquals(1, model.select().size());
		assertEquals("旅行", model.select().get(0).title);
		assertEquals("标题：旅行", row(lv, 0, R.id.code_item_title));
	}

	@Test
	public void qrEntryShowsImageAndDeletesEntryAndFile() throws Exception {
		String path = png("3");
		save("毕业", path, "2024-06-30 16:00");
		CODEBEAN c = model.select().get(0);
		// The same extras the list sends, with the row id added.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CodeDetailActivity.class)
				.putExtra("id", c.id).putExtra("title", c.title).putExtra("path", c.path).putExtra("time", c.time);
		Activity a = start(CodeDetailActivity.class, open);
		assertEquals("毕业", text(a, R.id.code_detail_title));
		assertEquals("创建日期：2024-06-30 16:00", text(a, R.id.code_detail_time));
		ImageView image = (ImageView) a.findViewById(R.id.code_detail_code);
		assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		click(a, R.id.top_view_del);
		assertEquals("确定要删除该日记？", dialogText());
		// "no" keeps the file; "yes" then removes both the row and the image file and closes the
		// screen.
		tapDialog(R.id.no);
		assertTrue(new File(path).exists());
		click(a, R.id.top_view_del);
		tapDialog(R.id.yes);
		assertTrue(a.isFinishing());
		assertFalse(new File(path).exists());
		assertEquals(0, model.selectlike("").size());

		// the image file is gone: a toast says so, title and date still show
		Activity missing = start(CodeDetailActivity.class, open);
		assertEquals("二维码不存在", toast());
		assertEquals("毕业", text(missing, R.id.code_detail_title));
		assertNull(((ImageView) missing.findViewById(R.id.code_detail_code)).getDrawable());
	}
}
