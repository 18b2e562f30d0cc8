/*
 * Lets the user write a new text diary entry with a title and body, then saves it through
 * TxtNoteModel and opens SelectTxtNoteActivity. onCreate wires the views, applies the user's
 * chosen font, and sets the save and back listeners. Save runs CloseKeyBoard, checks the fields,
 * stamps the entry with data(), stores it and leaves. Back, from the toolbar button or the
 * hardware key, closes at once only when both fields are empty; otherwise it goes to dialogFinish.
 */
package com.pellario.nanadiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.TXTBEAN;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewTxtNoteActivity extends BaseActivity{
	private ImageView back;
	private ImageView save;
	private EditText title;
	private EditText cont;
	private TxtNoteModel txtModel;
	private Typeface tf;
	private TextView top_title;
	private AssetManager mgr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_txt_note);
		// Created once per screen and used only by the save listener to store the finished entry.
		txtModel=new TxtNoteModel(this);
		back=(ImageView)findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be empty to leave without asking; one filled field is enough to
				// route through dialogFinish. onKeyDown applies the same check.
				if(title.getText().toString().equals("") && cont.getText().toString().equals(""))
				{
					finish();
				}else{
					dialogFinish();
				}
			}
		});
		top_title=(TextView)findViewById(R.id.top_view_text);
		top_title.setText("新建文字日记");
		save=(ImageView)findViewById(R.id.top_view_save);
		save.setVisibility(View.VISIBLE);
		title=(EditText)findViewById(R.id.newNote_title);
		cont=(EditText)findViewById(R.id.newNote_cont);
		mgr = this.getAssets();

		// A non-empty stored font name is loaded from assets; otherwise the system default is
		// used, so the three text views always get some typeface.
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			// A stored name such as "abc" resolves to the asset path "fonts/abc.ttf".
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
		}else{
			tf = Typeface.DEFAULT;
			top_title.setTypeface(tf);
			title.setTypeface(tf);
			cont.setTypeface(tf);
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override   
			public void onClick(View v) {
				// The keyboard is hidden before any check, so a warning toast is not half covered
				// by it.
				CloseKeyBoard();
				// Checks run in order and only the first failure is shown: empty title, then empty
				// content, then an over-long title.
				if(title.getText().toString().equals("")){
					ToastView toast=new ToastView(getApplicationContext(), "标题不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(cont.getText().toString().equals("")){
					ToastView toast=new ToastView(getApplicationContext(), "内容不能为空");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(title.getText().toString().length()>20){
					ToastView toast=new ToastView(getApplicationContext(), "标题不能超过20个字");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					MobclickAgent.onEvent(getApplicationContext(), "10001");
					TXTBEAN txt=new TXTBEAN();
					txt.title=title.getText().toString();
					txt.cont=cont.getText().toString();
					// The entry's time is taken at the moment of saving, not when the screen
					// opened.
					txt.time=data();
					txtModel.save(txt);
					// finish() only marks this screen to close, so the following startActivity
					// still runs; the editor is then gone from the back stack and back from the
					// list does not reopen it.
					finish();
					Intent intent=new Intent(NewTxtNoteActivity.this,SelectTxtNoteActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 获取当前时间，得到规范的时间格式
	 */
	public String data(){
		// HH is the 24-hour clock, so 2:05 pm is written as 14:05; there are no seconds, so two
		// saves in the same minute get the same time text.
		SimpleDateFormat  sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date=new Date();
		return sdf.format(date);
	}
	/**
	 * 关闭软键盘
	 */
	public void CloseKeyBoard(){
		// The token belongs to the whole window, so hiding through cont also works when the title
		// field had focus.
		cont.clearFocus();
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cont.getWindowToken(), 0);
	}
	/**
	 * 重写返回方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// Only the back key is handled here; every other key goes to the superclass and its result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(title.getText().toString().equals("") && cont.getText().toString().equals("")){
				finish();
				// Of the back presses only this one returns false; after dialogFinish it stays consumed.
				bool = false;
			}else{
				dialogFinish();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session covers the time
		// this screen is visible.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
