/*
 * Creates a picture diary entry from a title, a body and a grid of images whose paths live in one
 * list shared with AddPicAdapter. Tapping the cell after the last image opens a dialog to take a
 * photo (request 1) or pick one from the gallery (request 2). Tapping an image opens
 * PhotoDetailActivity (request 3), whose result may remove it. onActivityResult adds or removes a
 * path, updates the adapter's flag and refreshes the grid. Saving joins the paths into a PICBEAN
 * stored by PicNoteModel, then opens SelectPicNoteActivity.
 */
package com.pellario.nanadiary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.adapter.AddPicAdapter;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.AppConst;
import com.pellario.nanadiary.util.ImageUtil;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图文日记
 */
public class NewPicNoteActivity extends BaseActivity {

	private ImageView save, back;
	private TextView top_title, title, cont;
	private AssetManager mgr;
	private Typeface tf;
	private PicNoteModel picModel;
	/**
	 * Camera target, set just before the capture intent starts.
	 */
	File file;
	/**
	 * Read back by onActivityResult case 1, so it must be set before the capture starts; each
	 * capture overwrites it.
	 */
	private String fileName = "";
	/**
	 * The same instance is handed to AddPicAdapter and reassigned to picAdapter.list after each
	 * change; insertion order is the order joined on save.
	 */
	private List<String> list = new ArrayList<String>();
	private Dialog dialog;
	private AddPicAdapter picAdapter;
	private File fileDir;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pic_note);

		// 初始化
		picModel = new PicNoteModel(this);

		// 返回
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Leaves without asking only when no text was typed and no image added.
				if (title.getText().toString().equals("")
						&& cont.getText().toString().equals("")
						&& list.size() <= 0) {
					finish();
				} else {
					dialogFinish();
				}
			}
		});

		// 顶部标题
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("新建图文日记");

		// 保存
		save = (ImageView) findViewById(R.id.top_view_save);
		save.setVisibility(View.VISIBLE);

		// 标题,日记
		title = (TextView) findViewById(R.id.newPic_title);
		cont = (TextView) findViewById(R.id.newPic_cont);

		// 图片叠加
		gridView = (GridView) findViewById(R.id.newPic_addGrid);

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

		picAdapter = new AddPicAdapter(this, list);
		gridView.setAdapter(picAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A position equal to list.size() is the cell after the last image and opens the
				// source dialog; lower positions are existing images.
				if (position == list.size()) {
					showDialog();
				} else {
					Intent intent = new Intent();
					intent.setClass(NewPicNoteActivity.this,
							PhotoDetailActivity.class);
					intent.putExtra("path", list.get(position).toString());
					// The index goes out as "id" and comes back in case 3 to pick the entry to
					// remove.
					intent.putExtra("id", position);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.my_scale_action,
							R.anim.my_alpha_action);
				}

			}
		});

		// 保存按钮
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CloseKeyBoard();
				// Only the first failing check is shown; the title is capped at 20 characters and
				// the body has no length limit here.
				if (title.getText().toString().equals("")) {
					ToastView toast = new ToastView(getApplicationContext(),
							"标题不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (cont.getText().toString().equals("")) {
					ToastView toast = new ToastView(getApplicationContext(),
							"内容不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (title.getText().toString().length() > 20) {
					ToastView toast = new ToastView(getApplicationContext(),
							"标题不能超过20个字");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					// At least one image is required; with an empty list the toast below asks for
					// some and nothing is stored.
					if (list.size() != 0) {

						MobclickAgent.onEvent(getApplicationContext(), "10002");

						String str = "";
						// Comma-joined with no trailing comma, e.g. [a.jpg, b.jpg, c.jpg] gives
						// "a.jpg,b.jpg,c.jpg".
						for (int i = 0; i < list.size(); i++) {
							if (i == list.size() - 1) {
								str = str + list.get(i).toString();
							} else {
								str = str + list.get(i).toString() + ",";
							}
						}

						PICBEAN pic = new PICBEAN();
						pic.title = title.getText().toString();
						pic.cont = cont.getText().toString();
						pic.path = str;
						pic.time = data();

						picModel.save(pic);

						finish();
						Intent intent = new Intent(NewPicNoteActivity.this,
								SelectPicNoteActivity.class);
						startActivity(intent);
					} else {
						ToastView toast = new ToastView(
								getApplicationContext(), "为日记添加几张照片吧");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}

			}
		});

	}

	/**
	 * 获取系统时间，格式 yyyy-MM-dd HH:mm
	 */
	public String data() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 关闭软键盘
	 */
	public void CloseKeyBoard() {
		cont.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cont.getWindowToken(), 0);
	}

	/* 返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (title.getText().toString().equals("")
					&& cont.getText().toString().equals("")
					&& list.size() <= 0) {
				finish();
				return false;
			} else {
				dialogFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {

		// Inflated with no parent; the dialog's style and content view decide its size and look.
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_photo_dialog, null);

		dialog = new Dialog(NewPicNoteActivity.this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView photoA = (TextView) view.findViewById(R.id.register_photoA);
		TextView photoB = (TextView) view.findViewById(R.id.register_photoB);

		// 字体
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			// Uses the AssetManager set in onCreate, so the dialog can only be shown after
			// onCreate.
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			photoA.setTypeface(tf);
			photoB.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			photoA.setTypeface(tf);
			photoB.setTypeface(tf);
		}

		// 拍照上传
		photoA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The camera directory is created once per activity and reused for later photos.
				if (fileDir == null) {
					fileDir = new File(AppConst.CAMERACACHE);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
				}

				// Each capture asks AppConst.imageName() for a name and keeps the full path in
				// fileName for case 1.
				fileName = AppConst.CAMERACACHE + AppConst.imageName();
				file = new File(fileName);
				Uri imageuri = Uri.fromFile(file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this file Uri; case 1 reads that file, not
				// the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// 从相册选取
		photoB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 2);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of every request are ignored, so nothing is added or
		// removed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照上传
			case 1:
				// The path that ImageUtil.zoomImage returns for the captured file is what gets
				// listed.
				list.add(ImageUtil.zoomImage(fileName, 1024));

				picAdapter.list = list;

				// The flag marks four or more images, e.g. the fourth added image sets it; this
				// case only raises it and never clears it.
				if (picAdapter.list.size() >= 4) {
					picAdapter.flag = true;
				}

				picAdapter.notifyDataSetChanged();
				break;

			// 从相册选取
			case 2:
				// The picked content Uri is turned into a file path through the MediaStore DATA
				// column; the cursor is closed right after the single read.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				list.add(ImageUtil.zoomImage(picturePath, 1024));

				picAdapter.list = list;

				if (picAdapter.list.size() >= 4) {
					picAdapter.flag = true;
				} else {
					picAdapter.flag = false;
				}

				picAdapter.notifyDataSetChanged();
				break;

			// 点击图片跳转返回
			case 3:

				// A null intent means no removal; a missing "id" falls back to 0, the first image.
				if (data != null) {
					int id = data.getIntExtra("id", 0);

					// id is an int, so remove(int) drops the entry at that index rather than
					// matching a value.
					list.remove(id);

					picAdapter.list = list;

					if (picAdapter.list.size() >= 4) {
						picAdapter.flag = true;
					} else {
						picAdapter.flag = false;
					}

					picAdapter.notifyDataSetChanged();

				}

				break;

			default:
				break;
			}
		}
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
