/*
 * Shows the images of one picture note in a full-screen pager and lets the user share the visible
 * image to Weibo or WeChat. onCreate loads the note by the intent's "id", splits its
 * comma-separated path string into list, and opens the pager at the intent's "position". The page
 * listener keeps the index label, image_path and the decoded bitmap in step with the visible page.
 * The share icon opens a dialog whose rows send either a Weibo message (sendMessage picks the
 * single or multi-message API) or a WeChat image request built on a background thread. Weibo
 * results return through onNewIntent into onResponse, which shows a toast.
 */
package com.pellario.nanadiary.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.adapter.GalleryImageAdapter;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.util.WeixinUtil;
import com.pellario.nanadiary.view.ToastView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class GalleryImageActivity extends BaseActivity implements IWeiboHandler.Response, IWeiboHandler.Request {

	private ViewPager imagePager; // 图片显示控件
	/**
	 * Holds one entry per comma-separated path of the note; the adapter and the index label both
	 * read this list.
	 */
	private List<String> list = new ArrayList<String>(); // 显示图片数据列表
	private GalleryImageAdapter galleryImageAdapter; // 图片适配器
	private TextView index;
	/**
	 * Path of the page currently shown; the WeChat share threads send this file.
	 */
	private String image_path;
	/**
	 * Decoded copy of the current page's image, reassigned on every page change and read by both
	 * the Weibo and WeChat share paths. A failed decode leaves it null.
	 */
	private Bitmap bitmap;
	/**
	 * Fallback thumbnail made from the app icon, used by getWebpageObj when bitmap is null.
	 */
	private Bitmap detaultShareImage = null;

	private PicNoteModel picModel;
	private PICBEAN pic;

	private AssetManager mgr;
	private Typeface tf;

	private ImageView share_icon; // 分享图片
	private Dialog dialog;

	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI weixinAPI; // 微信
	/**
	 * Longest side, in pixels, of the WeChat thumbnail; the other side is scaled to keep the
	 * aspect ratio.
	 */
	private int bitmapSize = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_image);

		Intent intent = getIntent();
		// Both extras default to 0 when absent; position indexes list and selects the first page
		// shown.
		int id = intent.getIntExtra("id", 0);
		int position = intent.getIntExtra("position", 0);

		picModel = new PicNoteModel(this);

		// 获取图片信息
		list.clear();
		pic = picModel.select(id);
		// The note stores its images as one comma-joined string, so "a.jpg,b.jpg" gives two pages
		// and a string with no comma gives one page.
		String[] paths = pic.path.split(",");
		for (int i = 0; i < paths.length; i++) {
			list.add(paths[i].toString());
		}

		index = (TextView) findViewById(R.id.image_pager_index);

		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		// A non-empty font name selects fonts/<name>.ttf from assets; otherwise the default
		// typeface is used.
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			index.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			index.setTypeface(tf);
		}

		share_icon = (ImageView) findViewById(R.id.image_share);

		imagePager = (ViewPager) findViewById(R.id.image_pager);
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {

			// 滑动过程中触发此方法
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// position 为当前选中的界面
			@Override
			public void onPageSelected(int position) {
				// The label is one-based, so page 0 of 3 reads "1/3". Path and bitmap are
				// refreshed here so that a later share targets the page now shown.
				index.setText((position + 1) + "/" + list.size());
				image_path = list.get(position).toString();

				bitmap = BitmapFactory.decodeFile(image_path);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 图片适配器
		galleryImageAdapter = new GalleryImageAdapter(this, list);
		imagePager.setAdapter(galleryImageAdapter);
		// The label and path for the starting page are set directly here; the bitmap for that page
		// is decoded at the end of onCreate.
		imagePager.setCurrentItem(position);
		index.setText((position + 1) + "/" + list.size());
		image_path = list.get(position).toString();

		detaultShareImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		/**
		 * 初始化新浪微博分享
		 */
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// When the Weibo client is missing, a download listener is registered so that cancelling
		// the SDK's download prompt shows a toast.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					ToastView toast = new ToastView(GalleryImageActivity.this, "取消下载");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
		// On recreation, the launching intent is handed to the Weibo API with this activity as the
		// request handler.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboRequest(getIntent(), this);
		}

		// 分享图片
		share_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		// 微信分享
		weixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// The WeChat API is created and registered with the same app id before any share thread
		// can use it.
		weixinAPI.registerApp("YOUR_WEIXIN_APP_ID");

		// Initial bitmap for the starting page, used by any share made before the first page
		// change.
		bitmap = BitmapFactory.decodeFile(image_path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a custom exit animation instead of the default handling;
		// overridePendingTransition must follow finish for the animation to apply to this exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.my_alpha_action, R.anim.my_scale_finish); // 关闭Activity动画效果
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics agent can track time spent on this screen.
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {
		// A new dialog is inflated on every tap of the share icon. The field keeps only the latest
		// one so the row listeners can dismiss it.
		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		LinearLayout share_sina = (LinearLayout) view.findViewById(R.id.shareTo_sina);
		LinearLayout share_mm = (LinearLayout) view.findViewById(R.id.shareTo_mm);
		LinearLayout share_time_line = (LinearLayout) view.findViewById(R.id.shareTo_time_line);

		TextView share_sina_text = (TextView) view.findViewById(R.id.shareTo_sina_text);
		TextView share_mm_text = (TextView) view.findViewById(R.id.shareTo_mm_text);
		TextView share_time_line_text = (TextView) view.findViewById(R.id.shareTo_time_line_text);

		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			share_sina_text.setTypeface(tf);
			share_mm_text.setTypeface(tf);
			share_time_line_text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			share_sina_text.setTypeface(tf);
			share_mm_text.setTypeface(tf);
			share_time_line_text.setTypeface(tf);
		}

		share_sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// checkEnvironment(true) only gates registerApp; the message is sent whatever it
				// returns, and sendMessage itself does nothing when the client reports no API
				// support.
				if (mWeiboShareAPI.checkEnvironment(true)) {
					mWeiboShareAPI.registerApp();
				}
				sendMessage("我从娜娜日记分享了一张照片", null);
			}
		});

		share_mm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The WeChat request, including thumbnail scaling, runs on a new thread rather
				// than on the UI thread.
				new Thread(new ShareThreadMM()).start();
			}
		});

		share_time_line.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Thread(new ShareThreadFriend()).start();
			}
		});
	}

	private String buildTransaction(final String type) {
		// Returns "img" followed by the current millisecond count, or the bare count for a null
		// type, so requests differ by the time they are sent.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 根据微博客户端支持的API版本，选择发送微博的方式
	 * @param shareTitle
	 * @param shareUrl
	 */
	private void sendMessage(String shareTitle, String shareUrl) {
		// Clients at API level 10351 or above get the multi-message form, which carries text and
		// image together. Older clients that support the API get a single media object. Clients
		// without API support get nothing.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351 ) {
				sendMultiMessage(shareTitle, shareUrl); // 支持新API，可同时带文字和图片
			} else {
				sendSingleMessage(shareTitle, shareUrl); // 旧版客户端，用老的API
			}
		} 
	}


	/**
	 * 旧版客户端用老API发微博
	 * @param shareTitle
	 * @param shareUrl
	 */
	private void sendSingleMessage(String shareTitle, String shareUrl) {

		WeiboMessage weiboMessage = new WeiboMessage();
		// Each later assignment replaces the earlier one. The single media object is the image if
		// bitmap decoded, else the webpage if a URL is given, else the text; from the share dialog
		// (null URL) it is the image or the text.
		if (shareTitle != null) {
			weiboMessage.mediaObject = getTextObj(shareTitle);
		}
		if (shareUrl != null) {
			weiboMessage.mediaObject = getWebpageObj(shareTitle, shareUrl);
		}
		if (bitmap != null) {
			weiboMessage.mediaObject = getImageObj();
		}
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}


	/**
	 * 获取文字信息
	 */
	private TextObject getTextObj(String shareText) {
		TextObject textObject = new TextObject();
		textObject.text = shareText;
		return textObject;
	}

	/**
	 * 获取图片信息
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 获取网页信息
	 */
	private WebpageObject getWebpageObj(String title, String shareUrl) {
		WebpageObject mediaObject = new WebpageObject();
		// Each webpage object gets a fresh GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();

		if (bitmap != null) {
			mediaObject.setThumbImage(bitmap);
		} else {
			mediaObject.setThumbImage(detaultShareImage);
		}

		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = title;
		mediaObject.description = title;
		return mediaObject;
	}


	/**
	 * 使用新API 分享图文
	 * @param shareTitle
	 * @param shareUrl
	 */
	private void sendMultiMessage(String shareTitle, String shareUrl) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// A URL takes precedence over plain text. The image is attached independently, so the
		// dialog's call (null URL) sends text plus image when the bitmap decoded.
		if (shareUrl != null) {
			weiboMessage.mediaObject = getWebpageObj(shareTitle, shareUrl);
		} else if (shareTitle != null) {
			weiboMessage.textObject = getTextObj(shareTitle);
		}

		if (bitmap != null) {
			weiboMessage.imageObject = getImageObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 处理微博客户端返回的分享结果
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the Weibo client's reply, which arrives as a new intent, to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onRequest(BaseRequest request) {

	}

	/**
	 * 分享微博信息的回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 each show a centred toast for success, cancel, or failure with the
		// SDK's message; other codes are ignored.
		switch (baseResp.errCode) {
		case 0:
			ToastView toast = new ToastView(this, "分享成功");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case 1:
			ToastView toast1 = new ToastView(this, "取消分享");
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			break;
		case 2:
			ToastView toast2 = new ToastView(this, "分享失败" + "Error Message: " + baseResp.errMsg);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
			break;
		default:
			break;
		}
	}



	/**
	 * 微信分享到朋友圈
	 */
	class ShareThreadFriend implements Runnable {
		@Override
		public void run() {
			try {
				// 初始化一个WXImageObject对象
				WXImageObject imgObj = new WXImageObject();
				// 设置图片的本地路径
				imgObj.setImagePath(image_path);

				// 初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// Scales the longer side to bitmapSize and the other side in proportion. A
				// 2000x1000 image has ratio 2.0 and gives a 500x250 thumbnail; 1000x3000 gives
				// 166x500 after truncation; a square image gives 500x500.
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				int w;
				int h;
				if (bitmapWidth > bitmapHeight) {
					w = bitmapSize;
					float multiple = ((float) bitmapWidth / bitmapHeight);
					h = (int) (bitmapSize / multiple);
				} else if (bitmapWidth < bitmapHeight) {
					h = bitmapSize;
					float multiple = ((float) bitmapHeight / bitmapWidth);
					w = (int) (bitmapSize / multiple);
				} else {
					w = h = bitmapSize;
				}

				// 设置缩略图
				msg.thumbData = WeixinUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, w, h, true), true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img"); // transaction字段用于唯一标示一个请求
				req.message = msg;
				// The timeline scene posts to the user's moments; ShareThreadMM differs only in
				// using the session scene.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				weixinAPI.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 微信分享给朋友
	 */
	class ShareThreadMM implements Runnable {
		@Override
		public void run() {
			try {
				// 初始化一个WXImageObject对象
				WXImageObject imgObj = new WXImageObject();
				// 设置图片的本地路径
				imgObj.setImagePath(image_path);

				// 初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// Uses the same proportional thumbnail sizing as ShareThreadFriend, with
				// bitmapSize as the longer side.
				int originalWidth = bitmap.getWidth();
				int originalHeight = bitmap.getHeight();
				int w;
				int h;
				if (originalWidth > originalHeight) {
					w = bitmapSize;
					float multiple = ((float) originalWidth / originalHeight);
					h = (int) (bitmapSize / multiple);
				} else if (originalWidth < originalHeight) {
					h = bitmapSize;
					float multiple = ((float) originalHeight / originalWidth);
					w = (int) (bitmapSize / multiple);
				} else {
					w = h = bitmapSize;
				}

				// 设置缩略图
				msg.thumbData = WeixinUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, w, h, true), true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img"); // transaction字段用于唯一标示一个请求
				req.message = msg;
				// The session scene sends the image to a single chat rather than to the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;

				weixinAPI.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
