/*
 * Shows six font choices, each label drawn in its own typeface, and keeps the chosen one under the
 * "font" key of the private "user" preferences, with an empty string standing for the system
 * default. onCreate loads the previews, ticks the checkbox matching the stored value, and wires up
 * the option rows and a swipe-to-close gesture. A row click writes the new key, redraws the ticks,
 * commits and then calls setFont, which re-reads the key to restyle the page title. onResume
 * restyles the title again from SharedUtil.getFontType, and both lifecycle callbacks forward to
 * MobclickAgent.
 */
package com.pellario.nanadiary.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for all six option rows, so onClick tells them apart by view id.
 */
public class SettingFontActivity extends BaseActivity implements OnClickListener {

	private ImageView back;
	private TextView title;
	/**
	 * Scratch slot reused by every typeface load; after onCreate it holds the last preview font,
	 * and setFont and onResume overwrite it with the title font.
	 */
	private Typeface typeface;
	private AssetManager assets;

	/**
	 * Handle on the "user" preferences; it is assigned in onCreate before any row listener is
	 * attached, which onClick relies on since it edits through it.
	 */
	private SharedPreferences shared;

	private LinearLayout layoutO;
	private TextView textO;
	private ImageView checkO;

	private LinearLayout layoutA;
	private TextView textA;
	private ImageView checkA;

	private LinearLayout layoutB;
	private TextView textB;
	private ImageView checkB;

	private LinearLayout layoutC;
	private TextView textC;
	private ImageView checkC;

	private LinearLayout layoutD;
	private TextView textD;
	private ImageView checkD;

	private LinearLayout layoutE;
	private TextView textE;
	private ImageView checkE;
	
	/**
	 * X coordinate of the last ACTION_DOWN on the root layout, kept between touch events so
	 * ACTION_UP can measure the horizontal drag.
	 */
	float old = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_font);

		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("字体设置");

		layoutO = (LinearLayout) findViewById(R.id.o_view);
		layoutA = (LinearLayout) findViewById(R.id.a_view);
		layoutB = (LinearLayout) findViewById(R.id.b_view);
		layoutC = (LinearLayout) findViewById(R.id.c_view);
		layoutD = (LinearLayout) findViewById(R.id.d_view);
		layoutE = (LinearLayout) findViewById(R.id.e_view);

		assets = getAssets();
		textO = (TextView) findViewById(R.id.o);
		// Option O previews the system font and has no asset file, which matches the empty string
		// stored for it.
		typeface = Typeface.DEFAULT;
		textO.setTypeface(typeface);

		textA = (TextView) findViewById(R.id.a);
		// Each lettered option loads fonts/<letter>.ttf from the APK assets; the letter is the
		// same string later saved under "font", so setFont can rebuild the path from the stored
		// value.
		typeface = Typeface.createFromAsset(assets, "fonts/a.ttf");
		textA.setTypeface(typeface);

		textB = (TextView) findViewById(R.id.b);
		typeface = Typeface.createFromAsset(assets, "fonts/b.ttf");
		textB.setTypeface(typeface);

		textC = (TextView) findViewById(R.id.c);
		typeface = Typeface.createFromAsset(assets, "fonts/c.ttf");
		textC.setTypeface(typeface);

		textD = (TextView) findViewById(R.id.d);
		typeface = Typeface.createFromAsset(assets, "fonts/d.ttf");
		textD.setTypeface(typeface);

		textE = (TextView) findViewById(R.id.e);
		typeface = Typeface.createFromAsset(assets, "fonts/e.ttf");
		textE.setTypeface(typeface);

		checkO = (ImageView) findViewById(R.id.o_o);
		checkA = (ImageView) findViewById(R.id.a_a);
		checkB = (ImageView) findViewById(R.id.b_b);
		checkC = (ImageView) findViewById(R.id.c_c);
		checkD = (ImageView) findViewById(R.id.d_d);
		checkE = (ImageView) findViewById(R.id.e_e);

		shared = getSharedPreferences("user", Context.MODE_PRIVATE);

		// An absent key reads as "", which selects option O.
		String font = shared.getString("font", "");
		// Exactly one of the six ticks gets the yes image; any value other than the five letters
		// falls back to ticking O.
		if (font.equals("")) {
			checkO.setImageResource(R.drawable.login_checkbox_yes);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		} else if (font.equals("a")) {
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_yes);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		} else if (font.equals("b")) {
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_yes);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		} else if (font.equals("c")) {
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_yes);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		} else if (font.equals("d")) {
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_yes);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		} else if (font.equals("e")) {
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_yes);
		} else {
			checkO.setImageResource(R.drawable.login_checkbox_yes);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
		}

		// All six rows share this activity as listener; onClick switches on the row's id.
		layoutO.setOnClickListener(this);
		layoutA.setOnClickListener(this);
		layoutB.setOnClickListener(this);
		layoutC.setOnClickListener(this);
		layoutD.setOnClickListener(this);
		layoutE.setOnClickListener(this);
	
		LinearLayout view = (LinearLayout) findViewById(R.id.view);
		// Swipe-back gesture: the screen closes when the finger moves right by more than half the
		// screen width between press and release.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the start X is kept; vertical movement is ignored.
					old = e.getX();
					break;
				case MotionEvent.ACTION_UP:
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int width = dm.widthPixels;
					// width / 2 is integer division: on a 1080-pixel screen the threshold is 540,
					// so down at 100 and up at 700 gives 600 > 540 and the activity finishes,
					// while a leftward drag gives a negative difference and never does.
					if (e.getX() - old > width / 2) {
						finish();
					}
					break;
				default:
					break;
				}
				// Returning true claims the gesture at ACTION_DOWN, so the matching ACTION_UP is
				// delivered to this listener.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One editor per click; the tick images change at once, but the preference changes only
		// when commit runs below.
		Editor editor = shared.edit();
		switch (v.getId()) {
		case R.id.o_view:
			editor.putString("font", "");
			checkO.setImageResource(R.drawable.login_checkbox_yes);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.a_view:
			editor.putString("font", "a");
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_yes);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.b_view:
			editor.putString("font", "b");
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_yes);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.c_view:
			editor.putString("font", "c");
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_yes);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.d_view:
			editor.putString("font", "d");
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_yes);
			checkE.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.e_view:
			editor.putString("font", "e");
			checkO.setImageResource(R.drawable.login_checkbox_no);
			checkA.setImageResource(R.drawable.login_checkbox_no);
			checkB.setImageResource(R.drawable.login_checkbox_no);
			checkC.setImageResource(R.drawable.login_checkbox_no);
			checkD.setImageResource(R.drawable.login_checkbox_no);
			checkE.setImageResource(R.drawable.login_checkbox_yes);
			break;
		// An unknown id puts nothing, yet commit and setFont still run, leaving the stored font
		// unchanged.
		default:
			break;
		}
		// commit writes synchronously, so the read in setFont already sees the value just put.
		editor.commit();

		setFont();
	}

	/**
	 * Applies the stored font to the title only; the preview labels keep their own typefaces. A
	 * non-empty value x loads fonts/x.ttf, e.g. "c" gives fonts/c.ttf, and createFromAsset throws
	 * if no such asset exists, so the stored value must name a file under fonts/.
	 */
	public void setFont() {
		String font = shared.getString("font", "");
		if (!font.equals("")) {
			typeface = Typeface.createFromAsset(assets, "fonts/" + font + ".ttf");
			title.setTypeface(typeface);
		} else {
			typeface = Typeface.DEFAULT;
			title.setTypeface(typeface);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the font through SharedUtil rather than the local preferences handle; the rest
		// mirrors setFont, restyling only the title.
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			typeface = Typeface.createFromAsset(assets, "fonts/" + font + ".ttf");
			title.setTypeface(typeface);
		} else {
			typeface = Typeface.DEFAULT;
			title.setTypeface(typeface);
		}
		// Each onResume report here is matched by the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
