/*
 * Lets the user pick one of nine theme colours, a default plus a through h, stored under the
 * "themeColor" key of the private "user" preferences. onCreate binds a swatch, a label and a
 * checkbox for each option, styles the title and labels with the font from SharedUtil.getFontType,
 * and then calls initView, which opens the preferences and shows the checkbox of the stored
 * choice. Tapping a swatch writes its letter, commits, reruns initView to move the checkbox and
 * calls init on the TopView header. onResume and onPause only report to MobclickAgent.
 */
package com.pellario.nanadiary.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the shared click listener for the nine colour swatches.
 */
public class ThemeActivity extends BaseActivity implements OnClickListener {
	private ImageView back;
	private TextView title;
	private Typeface typeface;
	private AssetManager assets;
	/**
	 * Assigned in initView, not directly in onCreate; onClick edits through it, which works
	 * because clicks are dispatched only after onCreate has called initView.
	 */
	private SharedPreferences shared;

	/**
	 * Header view that onClick re-initialises after each theme change.
	 */
	private TopView topView;

	private TextView default_text;
	private ImageView default_color;
	private ImageView default_checkbox;

	private TextView a_text;
	private ImageView a_color;
	private ImageView a_checkbox;

	private TextView b_text;
	private ImageView b_color;
	private ImageView b_checkbox;
	
	private TextView c_text;
	private ImageView c_color;
	private ImageView c_checkbox;

	private TextView d_text;
	private ImageView d_color;
	private ImageView d_checkbox;
	
	private TextView e_text;
	private ImageView e_color;
	private ImageView e_checkbox;

	private TextView f_text;
	private ImageView f_color;
	private ImageView f_checkbox;

	private TextView g_text;
	private ImageView g_color;
	private ImageView g_checkbox;

	private TextView h_text;
	private ImageView h_color;
	private ImageView h_checkbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme);

		topView = (TopView) findViewById(R.id.top_view);

		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("个性化主题");

		default_color = (ImageView) findViewById(R.id.theme_default_color);
		a_color = (ImageView) findViewById(R.id.theme_a_color);
		b_color = (ImageView) findViewById(R.id.theme_b_color);
		c_color = (ImageView) findViewById(R.id.theme_c_color);
		d_color = (ImageView) findViewById(R.id.theme_d_color);
		e_color = (ImageView) findViewById(R.id.theme_e_color);
		f_color = (ImageView) findViewById(R.id.theme_f_color);
		g_color = (ImageView) findViewById(R.id.theme_g_color);
		h_color = (ImageView) findViewById(R.id.theme_h_color);

		// Only the default swatch gets its fill here, the light #fcfcfc; the other swatches are
		// left as the layout defines them.
		default_color.setImageDrawable(new ColorDrawable(Color.parseColor("#fcfcfc")));

		default_text = (TextView) findViewById(R.id.theme_default_text);
		a_text = (TextView) findViewById(R.id.theme_a_text);
		b_text = (TextView) findViewById(R.id.theme_b_text);
		c_text = (TextView) findViewById(R.id.theme_c_text);
		d_text = (TextView) findViewById(R.id.theme_d_text);
		e_text = (TextView) findViewById(R.id.theme_e_text);
		f_text = (TextView) findViewById(R.id.theme_f_text);
		g_text = (TextView) findViewById(R.id.theme_g_text);
		h_text = (TextView) findViewById(R.id.theme_h_text);

		default_checkbox = (ImageView) findViewById(R.id.theme_default_checkbox);
		a_checkbox = (ImageView) findViewById(R.id.theme_a_checkbox);
		b_checkbox = (ImageView) findViewById(R.id.theme_b_checkbox);
		c_checkbox = (ImageView) findViewById(R.id.theme_c_checkbox);
		d_checkbox = (ImageView) findViewById(R.id.theme_d_checkbox);
		e_checkbox = (ImageView) findViewById(R.id.theme_e_checkbox);
		f_checkbox = (ImageView) findViewById(R.id.theme_f_checkbox);
		g_checkbox = (ImageView) findViewById(R.id.theme_g_checkbox);
		h_checkbox = (ImageView) findViewById(R.id.theme_h_checkbox);

		// The colour swatches, not the labels or checkboxes, are the tap targets; each one's id
		// selects the stored letter in onClick.
		default_color.setOnClickListener(this);
		a_color.setOnClickListener(this);
		b_color.setOnClickListener(this);
		c_color.setOnClickListener(this);
		d_color.setOnClickListener(this);
		e_color.setOnClickListener(this);
		f_color.setOnClickListener(this);
		g_color.setOnClickListener(this);
		h_color.setOnClickListener(this);

		// Must be set before the font branch below, which loads from it.
		assets = getAssets();
		
		// An empty font name means the system default; otherwise a name x maps to fonts/x.ttf,
		// e.g. "b" to fonts/b.ttf, and createFromAsset throws if that file is absent. The same
		// typeface goes to the title and all nine labels.
		String font = SharedUtil.getFontType(this);
		if (!font.equals("")) {
			typeface = Typeface.createFromAsset(assets, "fonts/" + font + ".ttf");
			title.setTypeface(typeface);
			default_text.setTypeface(typeface);
			a_text.setTypeface(typeface);
			b_text.setTypeface(typeface);
			c_text.setTypeface(typeface);
			d_text.setTypeface(typeface);
			e_text.setTypeface(typeface);
			f_text.setTypeface(typeface);
			g_text.setTypeface(typeface);
			h_text.setTypeface(typeface);
		} else {
			typeface = Typeface.DEFAULT;
			title.setTypeface(typeface);
			default_text.setTypeface(typeface);
			a_text.setTypeface(typeface);
			b_text.setTypeface(typeface);
			c_text.setTypeface(typeface);
			d_text.setTypeface(typeface);
			e_text.setTypeface(typeface);
			f_text.setTypeface(typeface);
			g_text.setTypeface(typeface);
			h_text.setTypeface(typeface);
		}

		// Runs last so the checkboxes it toggles and the preferences handle it sets are ready
		// before any click arrives.
		initView();
	}

	/**
	 * Shows exactly one checkbox, VISIBLE for the stored theme and GONE for the other eight, so
	 * hidden boxes take no layout space. Called from onCreate and after every click, it rebuilds
	 * the whole state each time rather than toggling from the previous one.
	 */
	private void initView() {
		shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		// A missing key reads as "default", which ticks the first option.
		String themeColor = shared.getString("themeColor", "default");
		if (themeColor.equals("default")) {
			default_checkbox.setVisibility(View.VISIBLE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("a")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.VISIBLE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("b")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.VISIBLE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("c")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.VISIBLE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("d")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.VISIBLE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("e")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.VISIBLE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("f")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.VISIBLE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("g")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.VISIBLE);
			h_checkbox.setVisibility(View.GONE);
		} else if (themeColor.equals("h")) {
			default_checkbox.setVisibility(View.GONE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.VISIBLE);
		} else {
			default_checkbox.setVisibility(View.VISIBLE);
			a_checkbox.setVisibility(View.GONE);
			b_checkbox.setVisibility(View.GONE);
			c_checkbox.setVisibility(View.GONE);
			d_checkbox.setVisibility(View.GONE);
			e_checkbox.setVisibility(View.GONE);
			f_checkbox.setVisibility(View.GONE);
			g_checkbox.setVisibility(View.GONE);
			h_checkbox.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike the font screen, this handler leaves checkbox updates to initView, which re-reads
		// the committed value.
		Editor editor = shared.edit();
		switch (v.getId()) {
		case R.id.theme_default_color:
			editor.putString("themeColor", "default");
			break;
		case R.id.theme_a_color:
			editor.putString("themeColor", "a");
			break;
		case R.id.theme_b_color:
			editor.putString("themeColor", "b");
			break;
		case R.id.theme_c_color:
			editor.putString("themeColor", "c");
			break;
		case R.id.theme_d_color:
			editor.putString("themeColor", "d");
			break;
		case R.id.theme_e_color:
			editor.putString("themeColor", "e");
			break;
		case R.id.theme_f_color:
			editor.putString("themeColor", "f");
			break;
		case R.id.theme_g_color:
			editor.putString("themeColor", "g");
			break;
		case R.id.theme_h_color:
			editor.putString("themeColor", "h");
			break;
		// An unknown id puts nothing, so the commit leaves the stored theme as it was and initView
		// redraws the same selection.
		default:
			break;
		}
		// commit is synchronous, so the initView call below reads the new value rather than the
		// old one.
		editor.commit();

		initView();
		// Called after the commit, so it runs with the new theme value already stored.
		topView.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only analytics bookkeeping, matched by MobclickAgent.onPause in onPause; unlike the font
		// screen, nothing is restyled on resume.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
