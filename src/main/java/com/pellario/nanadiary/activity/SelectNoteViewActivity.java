/*
 * Shows a menu of three rows that open the text, picture or code entry list screens. All three
 * rows are routed through the single onClick below by view id. The stored font is applied to the
 * title and the three labels. A rightward swipe longer than half the screen width closes the page,
 * and analytics session calls are paired in onResume and onPause.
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

public class SelectNoteViewActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private LinearLayout txt_linear;
	private LinearLayout pic_linear;
	private LinearLayout code_linear;
	private TextView txt;
	private TextView pic;
	private TextView code;
	private AssetManager mgr;
	private Typeface tf;
	/**
	 * X coordinate of the last ACTION_DOWN, used on ACTION_UP to measure the swipe.
	 */
	float old = 0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_note_view);
		back = (ImageView)findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		title = (TextView)findViewById(R.id.top_view_text);
		title.setText("查看日记");
		txt_linear = (LinearLayout)findViewById(R.id.selectNote_txt);
		pic_linear = (LinearLayout)findViewById(R.id.selectNote_pic);
		code_linear = (LinearLayout)findViewById(R.id.selectNote_code);
		txt = (TextView)findViewById(R.id.selectNote_txt_text);
		pic = (TextView)findViewById(R.id.selectNote_pic_text);
		code = (TextView)findViewById(R.id.selectNote_code_text);
		mgr = getAssets();
		String font = SharedUtil.getFontType(SelectNoteViewActivity.this);
		// A non-empty stored font name such as "abc" loads the asset fonts/abc.ttf for all four
		// labels; an empty name uses the default face.
		if(!font.equals("")){
			tf = Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");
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
		// The activity itself listens for all three rows; onClick tells them apart by view id.
		txt_linear.setOnClickListener(this);
		pic_linear.setOnClickListener(this);
		code_linear.setOnClickListener(this);
		//右滑超过半屏关闭页面
		final LinearLayout view = (LinearLayout)findViewById(R.id.view);
		view.setOnTouchListener(new View.OnTouchListener() {
								
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					old = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int w_screen = dm.widthPixels;
					// Example: with a 720-pixel-wide screen the threshold is 360, so moving from
					// x=50 to x=500 (450 pixels) closes the page.
					if(event.getX()-old>w_screen/2){
						finish();
					}
					break;
				default:
					break;
				}
				// Returning true for ACTION_DOWN keeps later events of the gesture, including
				// ACTION_UP, coming to this listener.
				return true;
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each row id maps to one list activity; any other id falls through to default and starts
		// nothing.
		switch (v.getId()) {
		case R.id.selectNote_txt:
			intent = new Intent(this, SelectTxtNoteActivity.class);
			startActivity(intent);
			break;
		case R.id.selectNote_pic:
			intent = new Intent(this, SelectPicNoteActivity.class);
			startActivity(intent);
			break;
		case R.id.selectNote_code:
			intent = new Intent(this, SelectCodeNoteActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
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
