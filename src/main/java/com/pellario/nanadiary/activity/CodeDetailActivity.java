/*
 * Shows one saved QR-code diary entry and lets the user delete it or leave the page. The entry's
 * id, title, image path and creation time arrive as intent extras. onCreate applies the font
 * stored through SharedUtil (or the default typeface) to the text views and loads the image if the
 * file exists. It then wires three listeners: back, delete with a confirmation dialog, and a
 * rightward swipe on the root layout. Deleting removes the record through CodeNoteModel by id and
 * then deletes the image file at the same path. onPause and onResume report the page to the
 * analytics agent.
 */
package com.pellario.nanadiary.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.model.CodeNoteModel;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyDialog;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CodeDetailActivity extends BaseActivity{
	
	private CodeNoteModel codeModel;
	
	private ImageView back;
	private TextView top_title;
	
	private TextView title;
	private TextView title_text;
	private ImageView del;
	private ImageView code;
	private TextView time;
	
	
	private int id;
	private String str_title;
	private String str_path;
	private String str_time;
	
	private AssetManager mgr = null;
	private Typeface tf = null;
	
	/**
	 * X coordinate of the latest ACTION_DOWN on the root layout; the matching ACTION_UP measures
	 * the swipe distance from it.
	 */
	float old = 0;	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.code_detail);
		
		codeModel = new CodeNoteModel(this);
		
		Intent intent = getIntent();
		// A missing "id" extra yields 0, and that 0 is what a later delete passes to
		// CodeNoteModel.
		id = intent.getIntExtra("id", 0);
		str_title = intent.getStringExtra("title");
		str_path = intent.getStringExtra("path");
		str_time = intent.getStringExtra("time");
		
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("二维码日记");
		del = (ImageView) findViewById(R.id.top_view_del);
		del.setVisibility(View.VISIBLE);
		
		title = (TextView) findViewById(R.id.code_detail_title);
		title_text = (TextView) findViewById(R.id.code_detail_title_text);
		code = (ImageView) findViewById(R.id.code_detail_code);
		time = (TextView) findViewById(R.id.code_detail_time);
		
		// 处理字体
		mgr = getAssets();
		String fontStr = SharedUtil.getFontType(CodeDetailActivity.this);
		// A non-empty stored font name loads assets/fonts/<name>.ttf; otherwise the four text
		// views get the system default typeface.
		if(!fontStr.equals("")){
			tf = Typeface.createFromAsset(mgr, "fonts/"+fontStr+".ttf");
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			title_text.setTypeface(tf);
			time.setTypeface(tf);
		}else{
			tf = Typeface.DEFAULT;
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			title_text.setTypeface(tf);
			time.setTypeface(tf);
		}
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(CodeDetailActivity.this, "确定要删除该日记？");
				dialog.show();
				dialog.positive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						MobclickAgent.onEvent(getApplicationContext(), "10009");
						
						// The database row is removed first. finish() only schedules the close, so
						// the dialog is still dismissed and the image file still deleted in this
						// same handler.
						codeModel.delete(id);
						finish();
						dialog.dismiss();
						
						File file = new File(str_path);
						file.delete();
					}
				});
				dialog.negative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		
		// When the file is missing, only a centred toast is shown; the title and date are still
		// filled in below.
		File file = new File(str_path);
		if(file.exists()){
			code.setImageBitmap(BitmapFactory.decodeFile(str_path));
		}else{
			ToastView toastView = new ToastView(getApplicationContext(), "二维码不存在");
			toastView.setGravity(Gravity.CENTER, 0, 0);
			toastView.show();
		}
		title.setText(str_title);
		time.setText("创建日期：" + str_time);
		
		LinearLayout view = (LinearLayout) findViewById(R.id.view);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// swipe right over half the screen width closes the page
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						old = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int screenWidth = dm.widthPixels;
						float now = event.getX();
						// Only a rightward move longer than half the screen closes the page. For
						// example, on a 1080 px wide screen the threshold is 540: down at 100 and
						// up at 700 gives 600 > 540, so it finishes. A leftward swipe gives a
						// negative difference and never closes.
						if(now - old >(screenWidth/2)){
							CodeDetailActivity.this.finish();
						}
						
						break;
					default:
						break;
				}
				// Returning true claims the whole gesture, which is what lets this listener
				// receive the ACTION_UP after its ACTION_DOWN.
				return true;
			}
		});
	}
	/**
	 * Pairs with MobclickAgent.onResume so the analytics agent can time the visit to this page.
	 */
	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);

	}



	@Override

	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

	}

}
