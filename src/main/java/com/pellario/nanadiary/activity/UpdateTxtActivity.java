/*
 * Lets the user edit an existing text diary entry, loaded through TxtNoteModel by the "id" intent
 * extra. onCreate applies the chosen font, registers the save handler and then fills the title,
 * content and time views from the stored entry. Saving builds a bean with the same id and the
 * current title and content, passes it to the model's update, shows a toast and closes the
 * activity. The save handler performs no checks on the field contents.
 */
package com.pellario.nanadiary.activity;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.TXTBEAN;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

public class UpdateTxtActivity extends BaseActivity {
	private TextView top_title, time,time_text;
	private EditText title, cont;
	private ImageView back, change;
	private Typeface tf;
	private AssetManager mgr;
	private TxtNoteModel txtModel;
	private TXTBEAN txt;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_txt);
		// Falls back to 0 when the extra is absent.
		id = getIntent().getIntExtra("id", 0);
		txtModel = new TxtNoteModel(this);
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
		title = (EditText) findViewById(R.id.update_txt_title);
		cont = (EditText) findViewById(R.id.update_txt_cont);
		time = (TextView) findViewById(R.id.update_txt_time);
		time_text=(TextView) findViewById(R.id.update_txt_time_text);
		change=(ImageView) findViewById(R.id.top_view_change);
		change.setVisibility(View.VISIBLE);
		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		// An empty font preference selects the default typeface; otherwise "fonts/<name>.ttf" is
		// loaded from the assets.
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
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "10004");
				// Only id, title and content are set on this bean; the time shown on screen is not
				// written back.
				TXTBEAN t=new TXTBEAN();
				t.id=id;
				t.title=title.getText().toString();
				t.cont=cont.getText().toString();
				txtModel.update(t);
				ToastView tv=new ToastView(getApplicationContext(), "操作成功");
				tv.setGravity(Gravity.CENTER, 0, 0);
				tv.show();
				finish();
			}
		});
		
		// The entry is loaded after the listener is registered, but before any click can run, so
		// the fields show stored values first.
		txt=txtModel.select(id);
		title.setText(txt.title);
		cont.setText(txt.cont);
		time.setText(txt.time);
		
	}

	// 监听手机自带的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to dialogFinish and is consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
