/*
 * Lets the user edit an existing picture diary entry, loaded through PicNoteModel by the "id"
 * intent extra. The entry's comma-separated path string is split into `list`, and that same list
 * is shown by AddPicAdapter in the grid. Grid taps, the photo-source dialog and
 * PhotoDetailActivity all change `list` through onActivityResult: request code 1 adds a camera
 * shot, 2 adds a gallery pick, and 3 removes an image. Each change sets the adapter's flag from
 * the list size and refreshes the grid. Save validates the text, joins `list` back into one
 * comma-separated string and writes it with the same id.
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

public class UpdatePicActivity extends BaseActivity {
	private TextView top_title, title, cont, time,time_text;
	private ImageView back, save;
	private Dialog dialog;
	private GridView gridView;
	private AddPicAdapter picAdapter;
	/**
	 * Ordered image paths; the adapter is handed this same list, and save joins it back in this
	 * order.
	 */
	private List<String> list = new ArrayList<String>();
	private Typeface tf;
	private AssetManager mgr;
	private String dataTime;
	private int id;
	private PICBEAN pic;
	private PicNoteModel picModel;
	private File fileDir;
	/**
	 * Set when the camera is launched and read back under request code 1, so the capture must be
	 * started from this instance before its result arrives.
	 */
	private String fileName = "";
	File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_pic);
		// Falls back to 0 when the extra is absent.
		id = getIntent().getIntExtra("id", 0);
		picModel = new PicNoteModel(this);
		pic = picModel.select(id);
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFinish();
			}
		});
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("修改日记");
		
		save = (ImageView) findViewById(R.id.top_view_change);
		save.setVisibility(View.VISIBLE);
		
		title = (TextView) findViewById(R.id.update_pic_title);
		cont = (TextView) findViewById(R.id.update_pic_cont);
		gridView = (GridView) findViewById(R.id.update_pic_Grid);
		time = (TextView) findViewById(R.id.update_pic_time);
		time_text = (TextView) findViewById(R.id.update_pic_time_text);
		
		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
			time.setTypeface(tf);
			time_text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
			time.setTypeface(tf);
			time_text.setTypeface(tf);
		}
		// Splitting "a.jpg,b.jpg" gives two entries; an empty path string gives one empty entry.
		String str[]=pic.path.split(",");
		for(int i=0;i<str.length;i++){
			list.add(str[i].toString());
		}
		title.setText(pic.title);
		cont.setText(pic.cont);
		time.setText(pic.time);
		
		picAdapter = new AddPicAdapter(this, list);
		// The flag is true once there are 4 or more paths, e.g. 4 paths give true and 3 give
		// false.
		if (list.size() >= 4) {
			picAdapter.flag = true;
		} else {
			picAdapter.flag = false;
		}
		gridView.setAdapter(picAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A position equal to list.size() is one past the last image, so it opens the
				// photo-source dialog. Any smaller position opens that image in
				// PhotoDetailActivity with its index as "id", which returns under request code 3.
				if (arg2 == list.size()) {
					showDialog();
				} else {
					Intent intent = new Intent(UpdatePicActivity.this,
							PhotoDetailActivity.class);
					intent.putExtra("path", list.get(arg2).toString());
					intent.putExtra("id", arg2);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty title, empty content, title over 20 characters. The
				// first failure shows a toast and stops, and the image count is checked only after
				// all three pass.
				CloseKeyBoard();
				if (title.getText().toString().equals("")) {
					ToastView t=new ToastView(getApplicationContext(), "标题不能为空");
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else if(cont.getText().toString().equals("")){
					ToastView t=new ToastView(getApplicationContext(), "内容不能为空");
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else if(title.getText().toString().length()>20){
					ToastView t=new ToastView(getApplicationContext(), "标题不能超过20个字");
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else {
					if (list.size() != 0) {
						MobclickAgent.onEvent(getApplicationContext(), "10005");
						String str="";
						// Joins without a trailing comma: ["a","b","c"] becomes "a,b,c".
						for (int i=0;i<list.size();i++) {
							if(i==list.size()-1){
								str+=list.get(i).toString();
							}else{
								str+=list.get(i).toString()+",";
							}

						}
						// This new bean carries only id, title, content and path; the time field
						// is not set here.
						PICBEAN pic=new PICBEAN();
						pic.id=id;
						pic.title=title.getText().toString();
						pic.cont=cont.getText().toString();
						pic.path=str;
						picModel.update(pic);
						ToastView t=new ToastView(getApplicationContext(), "操作成功");
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						finish();
					} else {
						ToastView t=new ToastView(getApplicationContext(), "为日记添加几张照片吧");
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
			}
		});
	}

	public String data() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * Clears focus from the content field and hides the soft keyboard through that field's window
	 * token.
	 */
	public void CloseKeyBoard() {
		cont.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cont.getWindowToken(), 0);
	}

	// 监听手机自带的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent to dialogFinish and consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds a two-option dialog each time it is called. It rereads the font preference and
	 * overwrites tf for the two option labels.
	 */
	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_photo_dialog, null);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView photoA = (TextView) view.findViewById(R.id.register_photoA);
		TextView photoB = (TextView) view.findViewById(R.id.register_photoB);
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			photoA.setTypeface(tf);
			photoB.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			photoA.setTypeface(tf);
			photoB.setTypeface(tf);
		}
		photoA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The cache directory is created at most once per activity instance, and only if
				// it does not exist yet.
				if (fileDir == null) {
					fileDir = new File(AppConst.CAMERACACHE);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
				}
				// Kept in the field so the code-1 result can find the file the camera was told to
				// write through EXTRA_OUTPUT.
				fileName = AppConst.CAMERACACHE + AppConst.imageName();
				file = new File(fileName);
				Uri imageuri = Uri.fromFile(file);
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageuri);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		photoB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 2);
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the list and grid unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The path returned by ImageUtil.zoomImage for the captured file is what gets
				// stored, not fileName itself.
				list.add(ImageUtil.zoomImage(fileName, 1024));
				picAdapter.list = list;
				if (picAdapter.list.size() >= 4) {
					picAdapter.flag = true;
				}
				picAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				// The picked content URI is queried for the MediaStore DATA column, and the first
				// row's value is used as the file path.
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
			}else if(requestCode==3){
				if(data!=null){
					// Index sent back by PhotoDetailActivity, defaulting to 0; remove(int) deletes
					// by position, so [a,b,c] with id 1 becomes [a,c] and the flag turns false.
					int id=data.getIntExtra("id", 0);
					list.remove(id);
					picAdapter.list = list;
					if (picAdapter.list.size() >= 4) {
						picAdapter.flag = true;
					} else {
						picAdapter.flag = false;
					}
					picAdapter.notifyDataSetChanged();
				}
			}
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so the analytics session follows the activity's
		// visibility.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
