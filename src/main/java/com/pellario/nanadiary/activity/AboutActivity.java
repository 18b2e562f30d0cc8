/*
 * Shows the about screen: a top bar whose back arrow closes the activity, the app name, and the
 * installed version read from the package manager. All three texts use the font the user chose,
 * which is read through SharedUtil and loaded from assets each time the screen is created. Resume
 * and pause are reported to MobclickAgent.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		ImageView back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText("关于");
		TextView name = (TextView) findViewById(R.id.about_a);
		name.setText(R.string.app_name);
		TextView version = (TextView) findViewById(R.id.about_b);
		// If the package lookup fails, the stack trace is printed and the version view keeps
		// whatever text the layout gives it.
		try {
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String font = SharedUtil.getFontType(this);
		// An empty font name selects Typeface.DEFAULT. Any other name must match a file under
		// assets/fonts with a .ttf extension, so "kai" loads fonts/kai.ttf.
		Typeface tf = font.equals("") ? Typeface.DEFAULT
				: Typeface.createFromAsset(getAssets(), "fonts/" + font + ".ttf");
		title.setTypeface(tf);
		name.setTypeface(tf);
		version.setTypeface(tf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
