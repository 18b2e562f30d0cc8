/*
 * Tests the share dialog of the full-screen photo viewer. Before each test, two JPEGs of 800x600
 * and 300x600 are written to the cache and saved as one picture entry, and the viewer is opened by
 * tapping the first cell of that entry's grid. The share icon shows a dialog with three targets.
 * Weibo and WeChat requests are read back from the SDK classes' static last-request fields, which
 * are cleared first so that a request from an earlier test is never seen.
 */
package com.pellario.nanadiary;

import static com.pellario.nanadiary.PicNoteTest.jpeg;
import static com.pellario.nanadiary.PicNoteTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.pellario.nanadiary.activity.GalleryImageActivity;
import com.pellario.nanadiary.activity.PicDetailActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Paths of the two photos, compared with the image path sent to WeChat.
	 */
	private String wide, tall;
	private ActivityController<GalleryImageActivity> viewer;

	/** a picture entry with a wide and a tall photo, its viewer opened on the first */
	@Before
	public void openViewer() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		wide = jpeg(new File(dir, "wide.jpg"), 800, 600);
		tall = jpeg(new File(dir, "tall.jpg"), 300, 600);
		// The paths are joined with a comma into one path field, so the entry holds two photos in
		// the order wide, tall.
		int id = PicNoteTest.saveEntry("海边", "看日落", "2024-05-01 10:00", wide + "," + tall);
		PicDetailActivity entry = Robolectric.buildActivity(PicDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		PicNoteTest.tap((GridView) entry.findViewById(R.id.pic_detail_Grid), 0);
		// Built from the intent the grid tap started, so the viewer gets the same extras and opens
		// on photo 0.
		viewer = Robolectric.buildActivity(GalleryImageActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
		WeiboShareAPIImpl.lastRequest = null;
		WXApiImpl.lastReq = null;
	}

	private Dialog share() {
		viewer.get().findViewById(R.id.image_share).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static int[] size(byte[] image) {
		Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
		return new int[] { b.getWidth(), b.getHeight() };
	}

	/** the Weibo client coming back with its result */
	private String weiboAnswers(int code, String message) {
		// The Weibo client answers with a new intent to the viewer carrying an error code and
		// message, and the viewer turns it into a toast.
		viewer.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERRCODE, code)
				.putExtra(WeiboShareAPIImpl.EXTRA_ERRSTR, message));
		return toast();
	}

	private SendMessageToWX.Req wechat(int target) throws Exception {
		// Cleared again so that the wait below ends only on the request made by this tap.
		WXApiImpl.lastReq = null;
		share().findViewById(target).performClick();
		PicNoteTest.waitFor(() -> WXApiImpl.lastReq != null);
		return WXApiImpl.lastReq;
	}

	@Test
	public void shareIconOffersThreeTargets() {
		Dialog d = share();
		assertTrue(d.isShowing());
		assertEquals("新浪微博", text(d, R.id.shareTo_sina_text));
		assertEquals("微信好友", text(d, R.id.shareTo_mm_text));
		assertEquals("朋友圈", text(d, R.id.shareTo_time_line_text));
	}

	@Test
	public void weiboGetsTextAndShownPhoto() {
		Dialog d = share();
		d.findViewById(R.id.shareTo_sina).performClick();
		assertFalse(d.isShowing());
		WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) WeiboShareAPIImpl.lastRequest).multiMessage;
		assertEquals("我从娜娜日记分享了一张照片", m.textObject.text);
		// Weibo gets the shown photo at its full 800x600 size.
		assertEquals("800x600", size(m.imageObject.imageData)[0] + "x" + size(m.imageObject.imageData)[1]);

		// Code 0 means success and 1 means cancel; code 2 means failure, and the toast text ends
		// with the returned message.
		assertEquals("分享成功", weiboAnswers(0, null));
		assertEquals("取消分享", weiboAnswers(1, null));
		assertEquals("分享失败Error Message: 网络错误", weiboAnswers(2, "网络错误"));
	}

	@Test
	public void wechatFriendAndTimelineGetShownPhotoWithThumbnail() throws Exception {
		SendMessageToWX.Req req = wechat(R.id.shareTo_mm);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(wide, ((WXImageObject) req.message.mediaObject).imagePath);
		// The thumbnail keeps the aspect ratio with its longer side at 500: 800x600 scales by
		// 500/800 to 500x375.
		assertEquals(500, size(req.message.thumbData)[0]);
		assertEquals(375, size(req.message.thumbData)[1]);

		((ViewPager) viewer.get().findViewById(R.id.image_pager)).setCurrentItem(1);
		// After paging to the second photo, that photo is the shared one; for 300x600 the scale is
		// 500/600, giving 250x500.
		req = wechat(R.id.shareTo_time_line);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(tall, ((WXImageObject) req.message.mediaObject).imagePath);
		assertEquals(250, size(req.message.thumbData)[0]);
		assertEquals(500, size(req.message.thumbData)[1]);
	}
}
