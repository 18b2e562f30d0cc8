/*
 * Base for editing screens that calls dialogFinish to ask before leaving. Only the positive button
 * finishes the activity; negative just closes the dialog and the screen stays open.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.view.View;

import com.pellario.nanadiary.view.MyDialog;

/**
 * 编辑类页面的基类：离开未保存的日记前先询问
 */
public class BaseActivity extends Activity {

	public void dialogFinish() {
		final MyDialog m = new MyDialog(this, "日记还未保存，确定要离开吗？");
		m.positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.dismiss();
				finish();
			}
		});
		m.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.dismiss();
			}
		});
		m.show();
	}
}
