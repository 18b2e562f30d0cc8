/*
 * Tests the picture diary: the new-entry editor with its photo grid and checks, the list with
 * search and delete, the detail screen with edit and delete, the full-screen photo pager, and the
 * models that list images by file and by folder. Before each test a fake MediaStore (Media) is
 * registered, so camera capture, gallery picks and image queries resolve against its in-memory
 * list of paths. Entries are seeded with saveEntry through PicNoteModel, and addPhoto and
 * deletePhoto play the camera, gallery and photo-viewer round trips by passing results back with
 * receiveResult. Thumbnails and pages load in the background, so tests poll with waitFor until the
 * bitmaps appear.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.*;

import com.pellario.nanadiary.activity.*;
import com.pellario.nanadiary.adapter.AddPicAdapter;
import com.pellario.nanadiary.model.PhotoFileModel;
import com.pellario.nanadiary.model.PhotoModel;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.protocol.FILEPATH;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.AppConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PicNoteTest {

	/** The device's MediaStore: a row per image path; scan_file (how Android hands a camera its output file) adds one. */
	public static class Media extends ContentProvider {
		/**
		 * Row ids are list position plus one; addPhoto uses this to find the file the camera was
		 * told to write.
		 */
		final List<String> paths = new ArrayList<>();

		Uri add(String path) {
			paths.add(path);
			// The id is the size after adding, so the first path gets id 1.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
		}

		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// The path arrives as arg, and the new row's uri goes back under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return b;
		}

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.size(); i++) {
				// The table uri lists every row; an item uri lists only the row whose id matches.
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i + 1) {
					c.addRow(new Object[] { i + 1, paths.get(i) });
				}
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private Media media;

	@Before
	public void setUp() {
		// Registered under the "media" authority that MediaStore uris use, so the app's lookups
		// reach this instance.
		media = Robolectric.setupContentProvider(Media.class, "media");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** waits for the image loaders' background work and their results on the main thread */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 tries of about 10 ms each, running the main looper every time so that results
		// posted from background loading are delivered; the final assert fails if the condition
		// never became true.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.call());
	}

	static String jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(AdapterView<?> v, int position) {
		idle();
		// Running the looper first makes sure the grid children exist before one is clicked.
		v.performItemClick(v.getChildAt(position), position, position);
	}

	static Bitmap shown(View image) {
		// Null when the view is missing or holds no bitmap drawable.
		Object d = image == null ? null : ((ImageView) image).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	static int saveEntry(String title, String cont, String time, String path) {
		PICBEAN pic = new PICBEAN();
		pic.title = title;
		pic.cont = cont;
		pic.time = time;
		pic.path = path;
		PicNoteModel model = new PicNoteModel(RuntimeEnvironment.getApplication());
		model.save(pic);
		// Finds the new id by title, so titles must be unique within a test.
		return model.selectlike(title).get(0).id;
	}

	/** taps the add cell and answers the camera or the gallery with a w x h photo */
	private void addPhoto(Activity a, GridView grid, boolean camera, int w, int h) throws Exception {
		// The add cell is always the last grid item.
		tap(grid, grid.getCount() - 1);
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.register_photoA : R.id.register_photoB).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The output uri points to a row the app created through Media.call; its id leads back
			// to the path, which must lie under CAMERACACHE and is written here as a camera would.
			String file = media.paths.get((int) ContentUris.parseId(out) - 1);
			assertTrue(file.startsWith(AppConst.CAMERACACHE));
			jpeg(new File(file), w, h);
			// A camera that was given EXTRA_OUTPUT returns RESULT_OK with no data.
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// The file name uses the current row count, so each pick writes a new file.
			Uri picked = media.add(jpeg(new File(a.getCacheDir(), "DCIM/" + media.paths.size() + ".jpg"), w, h));
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
		}
		idle();
	}

	/** taps a photo, presses its delete and hands the result back */
	private void deletePhoto(Activity a, GridView grid, int position) {
		tap(grid, position);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		PhotoDetailActivity d = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
		assertTrue(shown(d.findViewById(R.id.photo_detail_bigImage)) != null);
		assertNull(d.findViewById(R.id.top_view)); // no empty title bar over the photo
		d.findViewById(R.id.photo_detail_del).performClick();
		// Passes the viewer's result back to the editor, as the system would.
		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	private static void assertSize(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the dimensions, without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		assertEquals(w + "x" + h, o.outWidth + "x" + o.outHeight);
	}

	@Test
	public void newPictureEntry() throws Exception {
		NewPicNoteActivity a = Robolectric.buildActivity(NewPicNoteActivity.class).setup().get();
		final GridView grid = a.findViewById(R.id.newPic_addGrid);
		AddPicAdapter photos = (AddPicAdapter) grid.getAdapter();
		addPhoto(a, grid, true, 2000, 1000);
		addPhoto(a, grid, false, 600, 800);
		// The 2000×1000 camera photo is stored scaled to 1024×512, while the 600×800 gallery pick
		// keeps its size.
		assertSize(photos.list.get(0), 1024, 512);
		assertSize(photos.list.get(1), 600, 800);
		// Two photos plus the add cell.
		assertEquals(3, grid.getCount());
		waitFor(() -> shown(grid.getChildAt(0).findViewById(R.id.grid_item_pic)) != null);

		addPhoto(a, grid, true, 300, 300);
		addPhoto(a, grid, false, 300, 300);
		// With four photos, the add cell is dropped.
		assertEquals(4, grid.getCount()); // four photos: no add cell

		String second = photos.list.get(1);
		deletePhoto(a, grid, 1);
		assertFalse(photos.list.contains(second));
		// Deleting one photo brings the add cell back.
		assertEquals(4, grid.getCount()); // three photos and the add cell

		((TextView) a.findViewById(R.id.newPic_title)).setText("海边");
		((TextView) a.findViewById(R.id.newPic_cont)).setText("看日落");
		a.findViewById(R.id.top_view_save).performClick();
		List<PICBEAN> saved = new PicNoteModel(a).select();
		assertEquals(1, saved.size());
		// The saved path is the photo paths joined by commas, in grid order.
		assertEquals(TextUtils.join(",", photos.list), saved.get(0).path);
		assertEquals(SelectPicNoteActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void editorsRefuseBadEntriesAndIgnoreCancels() throws Exception {
		NewPicNoteActivity a = Robolectric.buildActivity(NewPicNoteActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.newPic_addGrid);
		TextView title = a.findViewById(R.id.newPic_title), cont = a.findViewById(R.id.newPic_cont);
		View save = a.findViewById(R.id.top_view_save);
		save.performClick();
		// The checks run in order: empty title, empty content, title over 20 characters, then no
		// photos.
		assertEquals("标题不能为空", toast());
		title.setText("海边");
		save.performClick();
		assertEquals("内容不能为空", toast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一");
		cont.setText("看日落");
		save.performClick();
		assertEquals("标题不能超过20个字", toast());
		title.setText("海边");
		save.performClick();
		assertEquals("为日记添加几张照片吧", toast());

		// the camera cancelled adds nothing; the photo closed with back removes nothing
		tap(grid, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.register_photoA).performClick();
		// A cancelled camera leaves only the add cell.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, grid.getCount());
		addPhoto(a, grid, false, 300, 300);
		tap(grid, 0);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		PhotoDetailActivity d = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
		// Closing the viewer with back returns a result that removes nothing.
		d.onBackPressed();
		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(2, grid.getCount());
		assertTrue(new PicNoteModel(a).select().isEmpty());

		// editing keeps the same rules
		int id = saveEntry("山上", "看云", "2024-05-01 10:00", ((AddPicAdapter) grid.getAdapter()).list.get(0));
		UpdatePicActivity u = Robolectric.buildActivity(UpdatePicActivity.class, new Intent().putExtra("id", id)).setup().get();
		GridView ugrid = u.findViewById(R.id.update_pic_Grid);
		deletePhoto(u, ugrid, 0);
		u.findViewById(R.id.top_view_change).performClick();
		assertEquals("为日记添加几张照片吧", toast());
		((TextView) u.findViewById(R.id.update_pic_cont)).setText("");
		u.findViewById(R.id.top_view_change).performClick();
		assertEquals("内容不能为空", toast());
		// A refused update leaves the stored content as it was.
		assertEquals("看云", new PicNoteModel(a).select(id).cont);
	}

	@Test
	public void pictureListSearchOpenDelete() throws Exception {
		saveEntry("海边", "看日落", "2024-05-01 10:00", "a.jpg");
		saveEntry("山上", "看海", "2024-05-02 10:00", "b.jpg");
		saveEntry("城市", "下雨", "2024-05-03 10:00", "c.jpg");
		SelectPicNoteActivity a = Robolectric.buildActivity(SelectPicNoteActivity.class).setup().get();
		ListView list = a.findViewById(R.id.txtlistview);
		idle();
		assertEquals(3, list.getCount());
		// The last saved entry is listed first.
		assertEquals("城市", ((TextView) list.getChildAt(0).findViewById(R.id.p_title)).getText().toString());

		// 海 matches the title 海边 and the content 看海.
		search(a, "海"); // title or content
		assertEquals(2, list.getCount());
		tap(list, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("看海", new PicNoteModel(a).select(open.getIntExtra("id", -1)).cont);

		idle();
		// The long press deletes the first row, 海边; afterwards the list shows both remaining
		// entries, not only the search matches.
		list.showContextMenuForChild(list.getChildAt(0)); // long press
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message).performClick();
		idle();
		assertEquals(2, new PicNoteModel(a).select().size());
		assertEquals(2, list.getCount());

		search(a, "沙漠");
		assertEquals(0, list.getCount());
		// An empty result shows null_view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.null_view).getVisibility());
	}

	private static void search(Activity a, String words) {
		a.findViewById(R.id.top_view_search).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.like)).setText(words);
		d.findViewById(R.id.sel).performClick();
		// Running the looper delivers the reloaded list.
		idle();
	}

	@Test
	public void pictureEntryViewEditDelete() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String p1 = jpeg(new File(dir, "1.jpg"), 800, 600), p2 = jpeg(new File(dir, "2.jpg"), 600, 800);
		int id = saveEntry("海边", "看日落", "2024-05-01 10:00", p1 + "," + p2);
		ActivityController<PicDetailActivity> c = Robolectric.buildActivity(PicDetailActivity.class, new Intent().putExtra("id", id)).setup();
		PicDetailActivity a = c.get();
		assertEquals("海边", text(a, R.id.pic_detail_title));
		assertEquals("看日落", text(a, R.id.pic_detail_cont));
		assertEquals("2024-05-01 10:00", text(a, R.id.pic_detail_time));
		GridView grid = a.findViewById(R.id.pic_detail_Grid);
		// The detail grid has no add cell.
		assertEquals(2, grid.getCount()); // no add cell
		a.findViewById(R.id.pic_detail_update).performClick();
		UpdatePicActivity u = Robolectric.buildActivity(UpdatePicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("海边", text(u, R.id.update_pic_title));
		GridView ugrid = u.findViewById(R.id.update_pic_Grid);
		// The update grid shows both photos plus the add cell.
		assertEquals(3, ugrid.getCount());
		addPhoto(u, ugrid, true, 2000, 1000);
		deletePhoto(u, ugrid, 0);
		((TextView) u.findViewById(R.id.update_pic_title)).setText("海边的傍晚");
		u.findViewById(R.id.top_view_change).performClick();
		assertEquals("操作成功", toast());
		assertTrue(u.isFinishing());
		// pause and resume reload the entry, so the detail screen shows the edit.
		c.pause().resume();
		assertEquals("海边的傍晚", text(a, R.id.pic_detail_title));
		String path = new PicNoteModel(a).select(id).path;
		// The first photo was deleted and the camera photo added, so p2 now comes first.
		assertTrue(path.startsWith(p2 + "," + AppConst.CAMERACACHE));
		assertEquals(2, grid.getCount());

		a.findViewById(R.id.pic_detail_del).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除该条日志？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.yes).performClick();
		assertTrue(new PicNoteModel(a).select().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoViewerPagesShowThePhotoNotTheGridThumbnail() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String path = "";
		for (int i = 0; i < 3; i++) {
			path += (i > 0 ? "," : "") + jpeg(new File(dir, i + ".jpg"), 800, 600);
		}
		PicDetailActivity a = Robolectric.buildActivity(PicDetailActivity.class,
				new Intent().putExtra("id", saveEntry("海边", "看日落", "2024-05-01 10:00", path))).setup().get();
		final GridView grid = a.findViewById(R.id.pic_detail_Grid);
		waitFor(() -> shown(grid.getChildAt(2).findViewById(R.id.grid_item_pic)) != null);
		// The grid thumbnail of an 800-wide photo is 200 wide.
		assertEquals(200, shown(grid.getChildAt(1).findViewById(R.id.grid_item_pic)).getWidth());

		tap(grid, 1);
		GalleryImageActivity g = Robolectric.buildActivity(GalleryImageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final ViewPager pager = g.findViewById(R.id.image_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The label is position plus one over the count; tapping item 1 shows "2/3".
		assertEquals("2/3", text(g, R.id.image_pager_index));
		// Waits for the first and last loaded pages, then checks that every page is screen-wide
		// instead of reusing the 200-wide thumbnail.
		waitFor(() -> shown(pager.getChildAt(0)) != null && shown(pager.getChildAt(pager.getChildCount() - 1)) != null);
		int screen = g.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertEquals(screen, shown(pager.getChildAt(i)).getWidth());
		}
		pager.setCurrentItem(2);
		assertEquals("3/3", text(g, R.id.image_pager_index));
	}

	@Test
	public void folderImagesAndFoldersOfImages() throws Exception {
		File root = RuntimeEnvironment.getApplication().getCacheDir();
		File old = new File(jpeg(new File(root, "pics/old.jpg"), 300, 200));
		File young = new File(jpeg(new File(root, "pics/young.png"), 100, 100));
		// Last-modified times set the order: young is newer and is listed first.
		old.setLastModified(1500000000000L);
		young.setLastModified(1600000000000L);
		// tiny.jpg holds ten zero bytes; neither it nor other.gif appears in the list below.
		new FileOutputStream(new File(root, "pics/tiny.jpg")).write(new byte[10]);
		jpeg(new File(root, "pics/other.gif"), 100, 100);
		jpeg(new File(root, "gifs/only.gif"), 100, 100);
		jpeg(new File(root, "more/x.jpg"), 100, 100);

		PhotoModel photos = new PhotoModel(RuntimeEnvironment.getApplication());
		photos.getImageList(root + "/pics");
		assertEquals(2, photos.imageList.size());
		assertEquals("young.png", photos.imageList.get(0).imageName);
		assertEquals(old.getPath(), photos.imageList.get(1).imagePath);
		// Size in whole kilobytes, from integer division.
		assertEquals(old.length() / 1024 + "k", photos.imageList.get(1).imageSize);
		// Last-modified time, formatted to the hour in the default zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH时").format(new Date(1500000000000L)), photos.imageList.get(1).imageLastTime);

		for (String p : new String[] { "pics/old.jpg", "pics/young.png", "pics/tiny.jpg", "gifs/only.gif", "more/x.jpg" }) {
			// Registers the paths in the fake MediaStore, which the folder model reads.
			media.add(root + "/" + p);
		}
		PhotoFileModel folders = new PhotoFileModel(RuntimeEnvironment.getApplication());
		folders.getPhotoFile();
		Map<String, Integer> found = new HashMap<>();
		for (FILEPATH f : folders.imagePath_list) {
			found.put(f.filepath, f.file_num);
		}
		// pics counts only old and young, and gifs is absent; TreeMap sorts the keys so the string
		// is stable.
		assertEquals("{" + root + "/more=1, " + root + "/pics=2}", new TreeMap<>(found).toString());
	}
}
