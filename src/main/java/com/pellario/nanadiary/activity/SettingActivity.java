/*
 * Settings screen: most rows open a sub-screen, and the remaining rows act in place. Picking a
 * gallery image starts a crop intent that writes temp.jpg under AppConst.BGCACHE. The
 * default-wallpaper row deletes a temp.jpg there. onResume reapplies the chosen font to every
 * label and refreshes the font, theme-colour and font-size labels from preferences, so changes
 * made on sub-screens show on return. The update row shows a progress dialog and forces an Umeng
 * check whose result goes to updateListener.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.AppConst;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyProgressDialog;
import com.pellario.nanadiary.view.ToastView;
import com.pellario.nanadiary.view.TopView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SettingActivity extends Activity {

	private TopView topView;
	private ImageView back;
	private TextView title;
	private TextView pic_text;
	private TextView color_text;
	private TextView font_text;
	private TextView font_flag_text;
	private TextView theme_text;
	private TextView theme_color_text;
	private TextView key_text;
	private TextView fb_text;
	private TextView default_bg;
	private TextView update;
	private TextView font_size;
	private TextView font_size_size;
	private Typeface tf;
	private AssetManager mgr;
	private MyProgressDialog dialog;

	private LinearLayout pic_linear;
	private LinearLayout color_linear;
	private LinearLayout font_linear;
	private LinearLayout theme_linear;
	private LinearLayout key_linear;
	private LinearLayout fb_linear;

	private LinearLayout font_size_linear;

	private File bgDir;
	private UmengUpdateListener updateListener;

	/**
	 * Assigned only in setColorText, so any read must come after that call; onResume keeps that
	 * order.
	 */
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		topView = (TopView) findViewById(R.id.top_view);
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("设置");
		pic_text = (TextView) findViewById(R.id.setting_pic_text);
		color_text = (TextView) findViewById(R.id.setting_color_text);
		font_text = (TextView) findViewById(R.id.setting_font_text);
		font_flag_text = (TextView) findViewById(R.id.setting_font_flag_text);
		theme_text = (TextView) findViewById(R.id.setting_theme_text);
		theme_color_text = (TextView) findViewById(R.id.setting_theme_color_text);
		key_text = (TextView) findViewById(R.id.setting_key_text);
		fb_text = (TextView) findViewById(R.id.setting_fb_text);
		pic_linear = (LinearLayout) findViewById(R.id.setting_pic);
		color_linear = (LinearLayout) findViewById(R.id.setting_color);
		font_linear = (LinearLayout) findViewById(R.id.setting_font);
		theme_linear = (LinearLayout) findViewById(R.id.setting_theme);
		key_linear = (LinearLayout) findViewById(R.id.setting_key);
		fb_linear = (LinearLayout) findViewById(R.id.setting_fb);
		font_size_linear = (LinearLayout) findViewById(R.id.setting_font_size);
		font_size = (TextView) findViewById(R.id.setting_font_size_text);
		font_size_size = (TextView) findViewById(R.id.setting_font_size_size);
		default_bg = (TextView) findViewById(R.id.setting_default_bg);
		update = (TextView) findViewById(R.id.setting_update);
		pic_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10012");
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 相册
				// Request code 1 is routed to the crop step in onActivityResult.
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		color_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10011");
				Intent intent = new Intent(SettingActivity.this,
						ColorTextActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		font_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10010");
				Intent intent = new Intent(SettingActivity.this,
						SettingFontActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		theme_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10013");
				Intent intent = new Intent(SettingActivity.this,
						ThemeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		key_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						RegisterActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		fb_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
				agent.startFeedbackActivity();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.view);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下屏幕
				case MotionEvent.ACTION_DOWN:
					old = event.getX();

					break;
				// 放开屏幕
				case MotionEvent.ACTION_UP:

					DisplayMetrics dm = getResources().getDisplayMetrics();
					int w = dm.widthPixels;
					// A rightward swipe longer than half the screen width closes settings, the
					// same rule used on the diary list.
					if (event.getX() - old > w / 2) {
						finish();
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		default_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File bgFile = new File(AppConst.BGCACHE + "temp.jpg");
				// The toast appears only if a file was there to delete; otherwise the tap does
				// nothing visible.
				if (bgFile.exists()) {
					bgFile.delete();
					ToastView toast = new ToastView(getApplicationContext(),
							"已恢复默认壁纸");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SettingActivity.this != null) {
					dialog = new MyProgressDialog(SettingActivity.this,
							"正在检查更新");
					dialog.show();
				}
				// Auto popup is off, so the listener alone decides what the user sees for each
				// result.
				UmengUpdateAgent.setUpdateCheckConfig(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi下也检查更新
				UmengUpdateAgent.setUpdateAutoPopup(false);
				// The field is read when the row is tapped; it is assigned later in onCreate,
				// before any tap can occur.
				UmengUpdateAgent.setUpdateListener(updateListener);
				UmengUpdateAgent.forceUpdate(SettingActivity.this);
			}
		});

		updateListener = new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// The progress dialog is closed first, whatever status comes back.
				if (SettingActivity.this.dialog != null) {
					SettingActivity.this.dialog.dismiss();
				}
				// Status values other than 0 to 3 show nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent
							.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					if (SettingActivity.this != null) {
						ToastView toast = new ToastView(
								SettingActivity.this, "当前已是最新版本");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case 2: // none wifi
					if (SettingActivity.this != null) {
						ToastView toast = new ToastView(
								SettingActivity.this, "没有wifi连接， 建议在wifi下更新");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
					break;
				case 3: // time out
					if (SettingActivity.this != null) {
						ToastView toast = new ToastView(
								SettingActivity.this, "网络连接错误");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
					break;
				}
			}
		};

		font_size_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10014");
				Intent intent = new Intent(SettingActivity.this,
						FontSizeDialogAcitvity.class);
				startActivity(intent);
			}
		});
	}

	float old = 0;

	@Override
	protected void onResume() {
		super.onResume();
		topView.init();
		setFontText();
		// Must run before the preference read below, because it is what assigns shared.
		setColorText();
		mgr = getAssets();
		String type = SharedUtil.getFontType(SettingActivity.this);
		if (!type.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + type + ".ttf");
		} else {
			tf = Typeface.DEFAULT;
		}
		title.setTypeface(tf);
		pic_text.setTypeface(tf);
		color_text.setTypeface(tf);
		font_text.setTypeface(tf);
		font_flag_text.setTypeface(tf);
		theme_text.setTypeface(tf);
		theme_color_text.setTypeface(tf);
		key_text.setTypeface(tf);
		fb_text.setTypeface(tf);
		default_bg.setTypeface(tf);
		update.setTypeface(tf);
		font_size.setTypeface(tf);
		font_size_size.setTypeface(tf);
		MobclickAgent.onResume(this);
		// A missing value defaults to 17, shown as "中". Sizes other than 15, 17, 19 or 21 leave
		// the label as it was.
		int size = shared.getInt("size", 17);
		if (size == 15) {
			font_size_size.setText("小");
		} else if (size == 17) {
			font_size_size.setText("中");
		} else if (size == 19) {
			font_size_size.setText("大");
		} else if (size == 21) {
			font_size_size.setText("特大");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Request code 2 from the crop has no case, because
		// the cropper itself writes the output file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri selectedImage = data.getData();
				startPhotoZoom(selectedImage);
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// The directory is resolved once per activity instance and created only when it does not
		// exist yet.
		if (bgDir == null) {
			bgDir = new File(AppConst.BGCACHE);
			if (!bgDir.exists()) {
				bgDir.mkdirs();
			}
		}
		String fileName = "/temp.jpg";
		String imgPathName = bgDir + fileName;
		File loadingFile = new File(imgPathName);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels; // 获取屏幕分辨率
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop aspect follows the screen with 50 px taken off the height; a 1080×1920 screen
		// gives 1080:1870.
		intent.putExtra("aspectX", screenW);
		intent.putExtra("aspectY", screenH - 50);
		intent.putExtra("output", Uri.fromFile(loadingFile));
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true); // no face detection
		// With return-data false the cropped image is not sent back in the result Intent; it only
		// goes to the "output" file.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Maps the stored font code to its display name; an unrecognised code leaves the label
	 * unchanged.
	 */
	private void setFontText() {
		String type = SharedUtil.getFontType(SettingActivity.this);
		if (type.equals("")) {
			font_flag_text.setText("默认字体");
		} else if (type.equals("a")) {
			font_flag_text.setText("方正流行体");
		} else if (type.equals("b")) {
			font_flag_text.setText("硬笔行书");
		} else if (type.equals("c")) {
			font_flag_text.setText("新蒂小丸子");
		} else if (type.equals("d")) {
			font_flag_text.setText("华文行楷");
		} else if (type.equals("e")) {
			font_flag_text.setText("汉仪小隶");
		}
	}

	private void setColorText() {
		// Unlike setFontText, any unrecognised themeColor falls back to the "默认" label.
		shared = getSharedPreferences("user", MODE_PRIVATE);
		String c = shared.getString("themeColor", "default");
		if (c.equals("default")) {
			theme_color_text.setText("默认");
		} else if (c.equals("a")) {
			theme_color_text.setText("宝石青");
		} else if (c.equals("b")) {
			theme_color_text.setText("闷骚红");
		} else if (c.equals("c")) {
			theme_color_text.setText("森林绿");
		} else if (c.equals("d")) {
			theme_color_text.setText("暗金菊");
		} else if (c.equals("e")) {
			theme_color_text.setText("沙漠黄");
		} else if (c.equals("f")) {
			theme_color_text.setText("浅粉红");
		} else if (c.equals("g")) {
			theme_color_text.setText("灯笼海棠");
		} else if (c.equals("h")) {
			theme_color_text.setText("皇家蓝");
		} else {
			theme_color_text.setText("默认");
		}
	}
}
