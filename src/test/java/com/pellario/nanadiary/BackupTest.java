/*
 * Drives the real editor activities under Robolectric and checks that saving or editing an entry
 * makes QiniuUtil upload the entry JSON and each picture. The upload server is started for each
 * test and stores uploads under a temporary folder, in entry/ and pic/ by key. The qiniu.host
 * system property points QiniuUtil at that server. Uploads run on QiniuUtil's own thread, so the
 * helpers poll the folder for up to ten seconds instead of checking at once.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.nanadiary.activity.NewPicNoteActivity;
import com.pellario.nanadiary.activity.NewTxtNoteActivity;
import com.pellario.nanadiary.activity.SelectTxtNoteActivity;
import com.pellario.nanadiary.activity.UpdatePicActivity;
import com.pellario.nanadiary.activity.UpdateTxtActivity;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.qiniu.replacement.UploadServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Cloud backup of saved and edited entries, against the replacement upload server. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private Context context;
	private File stored;
	private HttpServer server;

	private PicNoteTest.Media media;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Registers the provider from PicNoteTest under the MediaStore authority, so the camera
		// flow can insert an image and the test can find the file behind it.
		media = Robolectric.setupContentProvider(PicNoteTest.Media.class, MediaStore.AUTHORITY);
		Properties keys = new Properties();
		InputStream in = context.getAssets().open("qiniu.properties");
		keys.load(in);
		in.close();
		stored = temp.newFolder("qiniu");
		// The server gets the key pair read from the same asset the app uses, so both sides work
		// with the same keys.
		server = UploadServer.start(0, stored, keys.getProperty("accessKey"), keys.getProperty("secretKey"));
		// Through QiniuUtil.setting this property overrides the asset's host; the port is the one
		// the running server reports.
		System.setProperty("qiniu.host", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so that later code uses the asset's host again.
		System.clearProperty("qiniu.host");
	}

	@Test
	public void textEntryIsBackedUpWhenSavedAndWhenEdited() throws Exception {
		Activity editor = Robolectric.buildActivity(NewTxtNoteActivity.class).setup().get();
		type(editor, R.id.newNote_title, "周末");
		type(editor, R.id.newNote_cont, "去爬山");
		editor.findViewById(R.id.top_view_save).performClick();
		JSONObject entry = entries(1).get(0);
		assertEquals("周末", entry.getString("title"));
		assertEquals("去爬山", entry.getString("cont"));
		// The time must look like yyyy-MM-dd HH:mm.
		assertTrue(entry.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// Only one text row exists here, so its id opens the edit screen for that entry.
		int id = new TxtNoteModel(context).select().get(0).id;
		Activity update = Robolectric.buildActivity(UpdateTxtActivity.class,
				new Intent(context, UpdateTxtActivity.class).putExtra("id", id)).setup().get();
		type(update, R.id.update_txt_title, "周日");
		update.findViewById(R.id.top_view_change).performClick();
		// Two entry files, the new one and the edited one; the listing order is not fixed, so the
		// edited one is picked by title.
		List<JSONObject> both = entries(2);
		JSONObject edited = both.get(both.get(0).getString("title").equals("周日") ? 0 : 1);
		assertEquals("周日", edited.getString("title"));
		assertEquals("去爬山", edited.getString("cont"));
		// Putting a null value into a JSONObject removes the key, so the missing time reads as
		// null here.
		assertTrue(edited.isNull("time")); // the edit screen passes no time
	}

	@Test
	public void pictureEntryIsBackedUpWithEachPictureWhenSavedAndWhenEdited() throws Exception {
		Activity editor = Robolectric.buildActivity(NewPicNoteActivity.class).setup().get();
		takePhoto(editor, 0);
		takePhoto(editor, 1);
		type(editor, R.id.newPic_title, "海边");
		type(editor, R.id.newPic_cont, "两张照片");
		editor.findViewById(R.id.top_view_save).performClick();
		PICBEAN saved = new PicNoteModel(context).select().get(0);
		// The paths are stored comma-separated, one per photo taken.
		String[] paths = saved.path.split(",");
		assertEquals(2, paths.length);
		assertEquals("海边", entries(1).get(0).getString("title"));
		assertPicturesStored(paths);

		// Empties the stored folder, so the edit's uploads are counted alone and an earlier copy
		// cannot satisfy the picture check.
		for (File old : Files.walk(stored.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
			old.delete();
		}
		Activity update = Robolectric.buildActivity(UpdatePicActivity.class,
				new Intent(context, UpdatePicActivity.class).putExtra("id", saved.id)).setup().get();
		type(update, R.id.update_pic_cont, "改过了");
		update.findViewById(R.id.top_view_change).performClick();
		JSONObject edited = entries(1).get(0);
		assertEquals("海边", edited.getString("title"));
		assertEquals("改过了", edited.getString("cont"));
		// The edit uploads the same pictures again, under the same pic/ keys.
		assertPicturesStored(paths);
	}

	@Test
	public void withTheServerDownTheEntryStillShowsInTheList() throws Exception {
		// Stopping the server before any save makes the upload fail, while the local save still
		// has to go through.
		server.stop(0);
		Activity editor = Robolectric.buildActivity(NewTxtNoteActivity.class).setup().get();
		type(editor, R.id.newNote_title, "断网");
		type(editor, R.id.newNote_cont, "也能保存");
		editor.findViewById(R.id.top_view_save).performClick();
		// Saving starts the list screen; the test builds that screen from the same intent.
		Intent next = shadowOf(editor).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(SelectTxtNoteActivity.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.txtlistview);
		TextView title = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.p_title);
		assertEquals("断网", title.getText().toString());

		boolean logged = false;
		// The failure is logged on the upload thread, so the log is polled for up to ten seconds.
		for (long end = System.currentTimeMillis() + 10000; !logged && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QiniuUtil")) {
				logged |= item.msg.equals("上传到七牛失败");
			}
		}
		assertTrue(logged);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** tap the add cell, choose the camera, and answer as the camera app: a photo at EXTRA_OUTPUT */
	private void takePhoto(Activity screen, int cell) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.newPic_addGrid);
		// The cell index equals the number of photos so far, which is where AddPicAdapter puts the
		// add cell.
		grid.performItemClick(null, cell, cell);
		ShadowDialog.getLatestDialog().findViewById(R.id.register_photoA).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		FileOutputStream out = new FileOutputStream(media.paths.get(media.paths.size() - 1)); // the file the scanned uri stands for
		// A width of 40 + cell makes each photo's bytes differ, so the byte-for-byte check can
		// tell the two pictures apart.
		Bitmap.createBitmap(40 + cell, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Answers RESULT_OK with no data intent, as a camera that wrote its photo to EXTRA_OUTPUT
		// would.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** waits (at most 10 s) for count entry objects on the server */
	private List<JSONObject> entries(int count) throws Exception {
		File folder = new File(stored, "entry");
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			File[] files = folder.listFiles();
			if (files != null && files.length >= count) {
				// A short extra wait, so that a file that has only just appeared is fully written
				// before it is parsed.
				Thread.sleep(200);
				List<JSONObject> entries = new ArrayList<>();
				for (File file : folder.listFiles()) {
					entries.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				}
				// More files than expected fail here instead of being ignored.
				assertEquals(count, entries.size());
				return entries;
			}
		}
		throw new AssertionError("no " + count + " entries stored in " + folder);
	}

	/** waits (at most 10 s) for each picture, byte for byte */
	private void assertPicturesStored(String[] paths) throws Exception {
		for (String path : paths) {
			File copy = new File(stored, "pic/" + new File(path).getName());
			for (long end = System.currentTimeMillis() + 10000; !copy.exists() && System.currentTimeMillis() < end; ) {
				Thread.sleep(100);
			}
			// Existing is not the same as complete, so it waits a little longer before comparing.
			Thread.sleep(100);
			// The local path is the message, so a failure names the picture that differs.
			assertArrayEquals(path, Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(copy.toPath()));
		}
	}
}
