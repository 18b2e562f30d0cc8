/*
 * Starts the app from the package manager's launch intent, gathers the visible texts of the first
 * screen, draws the screen to a PNG, and expects the pattern screen. A second test seeds one text,
 * one picture and one code entry that point at a real JPEG. It then opens every Activity listed in
 * the manifest with one shared set of extras and checks that each shows content and does not
 * finish at once. NATIVE graphics mode makes drawing to the Canvas produce real pixels for the
 * PNG.
 */
package com.pellario.nanadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellario.nanadiary.model.CodeNoteModel;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.protocol.TXTBEAN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app launched as Android launches it, from the manifest's launch intent. Run
 * alone (mvn test -Dtest=StartAppTest) it prints the screen and its texts and draws it to
 * target/start.png. Also opens every Activity of the manifest with the extras its callers give.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launchIntentOpensThePatternScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class name comes from the manifest's launcher entry, so changing the start screen
		// there changes what this test opens.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		visibleTexts(root, texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + "\nTexts: " + texts);
		// Sized to the decor view so the whole window is drawn.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// A relative path, so the file lands in target under the directory the tests run from.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertEquals("RegisterActivity", activity.getClass().getSimpleName());
		assertTrue(texts.toString(), texts.contains("绘制解锁图案"));
	}

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A real 40x30 JPEG, so the picture and code screens that decode the path find an image.
		File image = new File(context.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		TXTBEAN txt = new TXTBEAN();
		txt.title = "标题";
		txt.cont = "内容";
		txt.time = "2026-12-16 10:00";
		// One row per model; in a fresh database each row gets id 1, which is what the id extra
		// below points to.
		new TxtNoteModel(context).save(txt);
		PICBEAN pic = new PICBEAN();
		pic.title = "标题";
		pic.cont = "内容";
		pic.path = image.getPath();
		pic.time = "2026-12-16 10:00";
		new PicNoteModel(context).save(pic);
		CODEBEAN code = new CODEBEAN();
		code.title = "标题";
		code.path = image.getPath();
		code.time = "2026-12-16 10:00";
		new CodeNoteModel(context).save(code);

		ActivityInfo[] activities = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Guards against an empty activity list, which would let the loop pass without opening
		// anything.
		assertTrue(activities.length >= 25);
		for (ActivityInfo info : activities) {
			// Every screen gets the union of the extras its callers pass; a screen ignores the
			// extras it does not read.
			Intent intent = new Intent().setClassName(context, info.name)
					.putExtra("id", 1).putExtra("position", 0).putExtra("path", image.getPath())
					.putExtra("title", code.title).putExtra("time", code.time);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(info.name).asSubclass(Activity.class), intent).setup();
			Activity activity = controller.get();
			// A screen that set no layout, or that finished during setup, fails here with its
			// class name.
			assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
			assertFalse(info.name, activity.isFinishing());
			// Each screen is torn down before the next one is opened, so they don't pile up.
			controller.pause().stop().destroy();
		}
	}

	private static void visibleTexts(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so its children are not visited either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Also collects subclasses such as buttons and edit fields; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
