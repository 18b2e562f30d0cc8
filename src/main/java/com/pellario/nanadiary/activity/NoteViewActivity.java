/*
 * Shows a menu of three note types (text, picture, code), and each entry starts the matching
 * editor activity. onCreate applies the stored font the same way the editors do, and it attaches a
 * touch listener that closes the screen on a long rightward swipe. The field old carries the
 * touch-down X position from ACTION_DOWN to ACTION_UP.
 */
package com.pellario.nanadiary.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.umeng.analytics.MobclickAgent;

public class NoteViewActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private TextView txt;
	private TextView pic;
	private TextView code;
	private LinearLayout txt_linear;
	private LinearLayout pic_linear;
	private LinearLayout code_linear;
	private Typeface tf;
	private AssetManager mgr;
	/**
	 * X position of the last ACTION_DOWN, read again on ACTION_UP to measure the swipe.
	 */
	float old = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_note_view);
		back=(ImageView)findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title=(TextView)findViewById(R.id.top_view_text);
		title.setText("新建日记");
		txt_linear=(LinearLayout)findViewById(R.id.newNote_txt);
		pic_linear=(LinearLayout)findViewById(R.id.newNote_pic);
		code_linear=(LinearLayout)findViewById(R.id.newNote_code);
		txt=(TextView)findViewById(R.id.newNote_txt_text);
		pic=(TextView)findViewById(R.id.newNote_pic_text);
		code=(TextView)findViewById(R.id.newNote_code_text);
		mgr = this.getAssets();
		
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			title.setTypeface(tf);
			txt.setTypeface(tf);
			pic.setTypeface(tf);
			code.setTypeface(tf);
		}else{
			tf = Typeface.DEFAULT;
			title.setTypeface(tf);
			txt.setTypeface(tf);
			pic.setTypeface(tf);
			code.setTypeface(tf);
		}
		// All three rows share this activity's onClick, which tells them apart by view id.
		txt_linear.setOnClickListener(this);
		pic_linear.setOnClickListener(this);
		code_linear.setOnClickListener(this);
		//页面滑动。返回上一页。
		LinearLayout view=(LinearLayout) findViewById(R.id.view);
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						old = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int width = dm.widthPixels;
						// width/2 is integer division: with width 1080 the threshold is 540, so
						// down at 100 and up at 700 (600 px) closes the screen. A leftward swipe
						// gives a negative difference and never closes it.
						if(event.getX()-old>width/2){//左右拖动一段距离，关闭当前视图
							finish();
						}
						break;
					}
				// Returning true for ACTION_DOWN is what makes the view keep delivering the later
				// events, including the ACTION_UP checked above.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new editor on top of this screen without finishing it, so back from
		// an editor returns here; other ids do nothing.
		switch (v.getId()) {
		case R.id.newNote_txt:
			Intent txtIntent=new Intent(NoteViewActivity.this,NewTxtNoteActivity.class);
			startActivity(txtIntent);
			break;
		case R.id.newNote_pic:
			Intent picIntent=new Intent(NoteViewActivity.this,NewPicNoteActivity.class);
			startActivity(picIntent);
			break;
		case R.id.newNote_code:
			Intent codeIntent=new Intent(NoteViewActivity.this,NewCodeNoteActivity.class);
			startActivity(codeIntent);
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume to track the time spent on this screen.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
