/*
 * Gates entry to the diary behind a point-path pattern. onCreate reads the stored sequence from
 * the "user" preferences and makes this activity the PointPathView's listener. onPathSelected
 * turns each finished path into a digit string and, on a match of four or more points, opens
 * SlidingActivity and closes itself. onResume applies the chosen font to both labels.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.PointPathListener;
import com.pellario.nanadiary.view.PointPathView;
import com.umeng.analytics.MobclickAgent;

import java.util.Queue;

/**
 * 进入日记
 */
public class LoginActivity extends Activity implements PointPathListener {

	private AssetManager mgr;
	private Typeface tf;
	private SharedPreferences sh;
	private String psd;

	private PointPathView pointPathView;
	private TextView title, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		sh = getSharedPreferences("user", MODE_PRIVATE);
		// Read once per creation, so a sequence saved later is not seen until the activity is
		// recreated; with nothing stored, this fixed default is compared.
		psd = sh.getString("psd", "134507268");

		pointPathView = (PointPathView) findViewById(R.id.login_pointPathView);
		title = (TextView) findViewById(R.id.login_title);
		text = (TextView) findViewById(R.id.login_text);

		pointPathView.initial(this);
		pointPathView.setConnectCrossingPoint(true);
		pointPathView.invalidate();

	}

	@Override
	public boolean onPathSelected(Queue<Integer> path) {

		// Point numbers are joined in queue order, e.g. 1,3,4,5 gives "1345", so order matters.
		String temp = "";
		for (Integer x : path) {
			temp = temp + x;
		}

		// Short paths are rejected before any comparison.
		if (path.size() < 4) {
			pointPathView.showCorrect(false);
		} else {
			if (psd.equals(temp)) {
				pointPathView.showCorrect(true);

				Intent intent = new Intent(LoginActivity.this,
						SlidingActivity.class);
				startActivity(intent);
				// Finishing drops this screen from the back stack, so Back from the diary does not
				// return here.
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			} else {
				pointPathView.showCorrect(false);
			}
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			title.setTypeface(tf);
			text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			title.setTypeface(tf);
			text.setTypeface(tf);
		}

		// 友盟统计
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);

	}

}
