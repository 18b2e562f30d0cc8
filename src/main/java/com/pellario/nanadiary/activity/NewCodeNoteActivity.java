/*
 * Creates a QR-code diary entry. On save the body text is encoded as a QR bitmap and written as a
 * PNG under AppConst.CODECACHE. Then a CODEBEAN is stored through CodeNoteModel with the title,
 * the image path and a minute-precision time, and SelectCodeNoteActivity is opened. The body
 * reaches storage only inside the image, not as a bean field. The back icon and the Back key leave
 * at once when both fields are empty and otherwise hand off to dialogFinish.
 */
package com.pellario.nanadiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pellario.nanadiary.R;
import com.pellario.nanadiary.model.CodeNoteModel;
import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.util.AppConst;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.util.Utils;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二维码日记
 */
public class NewCodeNoteActivity extends BaseActivity {

	private ImageView save, back;
	private TextView top_title;
	private AssetManager mgr;
	private Typeface tf;
	private EditText title, cont;
	private String dataTime;
	/**
	 * Made on the first save and reused, so the directory check runs once per activity instance.
	 */
	private File fileDir;
	private CodeNoteModel codeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_txt_note);

		// 初始化
		codeModel = new CodeNoteModel(this);

		// 返回
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 如果为空就直接退出
				if (title.getText().toString().equals("")
						&& cont.getText().toString().equals("")) {
					finish();
				} else {
					dialogFinish();
				}

			}
		});

		// 顶部标题
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("新建二维码日记");

		// 保存
		save = (ImageView) findViewById(R.id.top_view_save);
		save.setVisibility(View.VISIBLE);

		// 标题
		title = (EditText) findViewById(R.id.newNote_title);
		cont = (EditText) findViewById(R.id.newNote_cont);

		// 字体设置
		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
		}

		// 保存按钮
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CloseKeyBoard();
				// Checks run in this order and only the first failure is shown, e.g. an empty
				// title with a 300-character body reports only the title. Lengths are
				// String.length() in UTF-16 units, so each Chinese character counts as one.
				if (title.getText().toString().equals("")) {
					ToastView toast = new ToastView(
							getApplicationContext(), "标题不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (cont.getText().toString().equals("")) {
					ToastView toast = new ToastView(
							getApplicationContext(), "内容不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (title.getText().toString().length() > 20) {
					ToastView toast = new ToastView(
							getApplicationContext(), "标题不能超过20个字");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (cont.getText().toString().length() > 200) {
					ToastView toast = new ToastView(
							getApplicationContext(), "二维码日记内容不能超过200个字");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					MobclickAgent.onEvent(getApplicationContext(), "10003");

					// 时间
					Date currentdate = new Date();
					// Epoch milliseconds as text, used only to name the image file; the bean's
					// time comes from data() instead.
					dataTime = currentdate.getTime() + "";
					// 转换二维码
					try {
						String contentString = cont.getText().toString();
						if (!contentString.equals("")) {

							// Encoded at size 500. A WriterException here skips all steps below,
							// so nothing is stored and the editor stays open.
							Bitmap qrCodeBitmap = EncodingHandler
									.createQRCode(contentString, 500);

							FileOutputStream out = null;

							if (fileDir == null) {
								fileDir = new File(AppConst.CODECACHE);
								if (!fileDir.exists()) {
									fileDir.mkdirs();
								}
							}

							// 二维码图片位置
							String fileName = AppConst.CODECACHE + dataTime
									+ ".png";

							try {
								out = new FileOutputStream(fileName);
								// Android's PNG compression is lossless and ignores the quality
								// value 100.
								qrCodeBitmap = Utils.scaleBitmap(
										qrCodeBitmap, 500);
								qrCodeBitmap.compress(
										Bitmap.CompressFormat.PNG, 100, out);
							} catch (FileNotFoundException e) {
								// Without its image nothing is saved and the editor stays open.
								e.printStackTrace();
								return;
							} finally {
								// Runs in finally so the stream is closed even if scaling or
								// compressing throws; an IOException here is only logged and the
								// save goes on.
								try {
									if (out != null) {
										out.flush();
										out.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							CODEBEAN code = new CODEBEAN();
							code.title = title.getText().toString();

							code.path = fileName;

							code.time = data();

							// Stored only after the image file was opened, so the record never
							// names a file whose stream failed to open.
							codeModel.save(code);

							// Finishing before starting leaves the list screen in place of the
							// editor on the back stack.
							finish();
							Intent intent = new Intent(
									NewCodeNoteActivity.this,
									SelectCodeNoteActivity.class);
							startActivity(intent);

						}
					} catch (WriterException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * 获取系统时间，格式 yyyy-MM-dd HH:mm
	 */
	public String data() {

		// A new formatter per call, using the default locale and time zone; minutes but no
		// seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 关闭软键盘
	 */
	public void CloseKeyBoard() {
		// Any view in the window gives the same token, so hiding by the body's token also closes
		// the keyboard when the title has focus.
		cont.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cont.getWindowToken(), 0);
	}

	/* 返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with both fields empty finishes and returns false, so the event is not consumed.
		// Other back presses are consumed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (title.getText().toString().equals("")
					&& cont.getText().toString().equals("")) {
				finish();
				return false;
			} else {
				dialogFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);

	}

}
