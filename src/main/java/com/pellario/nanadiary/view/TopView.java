/*
 * A top bar that, once inflated, finds its title, colour frame, bottom line and seven icon views
 * by id, then styles them from the "themeColor" entry in the "user" preferences. The value
 * "default", a missing entry or any unrecognised value gives a light bar with black text, the
 * plain icons and a visible bottom line. Each letter from "a" to "h" sets its own background
 * colour, then calls customTheme for white text, the "_a" icons and a hidden bottom line.
 */
package com.pellario.nanadiary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;

public class TopView extends LinearLayout {
	/**
	 * Stored by every constructor because init needs it to open the preferences.
	 */
	private Context mContext;
	private FrameLayout top_view_color;
	private TextView top_view_text;
	private ImageView save,change,set,back,menu,search,del,top_view_bottomLine;
	private SharedPreferences shared;

	public TopView(Context context) {
		super(context);
		mContext=context;
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	
	/**
	 * Child views can only be found once inflation has finished, so styling runs here and not in
	 * the constructors, where findViewById would return null.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	/**
	 * Public so a screen can call it again to re-apply the theme; the null checks mean each child
	 * is looked up only once. Every id below must exist in the inflated layout, or the styling
	 * calls throw a NullPointerException.
	 */
	public void init(){
		if (top_view_color==null) {
			top_view_color=(FrameLayout)findViewById(R.id.top_view_color);
		}
		if (top_view_text==null) {
			top_view_text=(TextView)findViewById(R.id.top_view_text);
		}
		if (top_view_bottomLine==null) {
			top_view_bottomLine=(ImageView)findViewById(R.id.top_view_bottomLine);
		}		
		if (save==null) {
			save=(ImageView)findViewById(R.id.top_view_save);
		}
		if (change==null) {
			change=(ImageView)findViewById(R.id.top_view_change);
		}
		if (set==null) {
			set=(ImageView)findViewById(R.id.top_view_set);
		}
		if (back==null) {
			back=(ImageView)findViewById(R.id.top_view_back);
		}
		if (menu==null) {
			menu=(ImageView)findViewById(R.id.top_view_menu);
		}
		if (search==null) {
			search=(ImageView)findViewById(R.id.top_view_search);
		}
		if (del==null) {
			del=(ImageView)findViewById(R.id.top_view_del);
		}
		
		// Preferences are read on every call, so a changed "themeColor" takes effect the next time
		// init runs.
		shared=mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		String themeColor=shared.getString("themeColor", "default");
		if (themeColor.equals("default")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#fcfcfc"));
			top_view_text.setTextColor(android.graphics.Color.parseColor("#000000"));
			save.setImageResource(R.drawable.save);
			change.setImageResource(R.drawable.done);
			set.setImageResource(R.drawable.change);
			back.setImageResource(R.drawable.back);
			menu.setImageResource(R.drawable.menu);
			search.setImageResource(R.drawable.searchbox_icon);
			del.setImageResource(R.drawable.icon_del);			
			top_view_bottomLine.setVisibility(VISIBLE);
		}else if (themeColor.equals("a")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#50c3a6"));
			customTheme();
		}else if (themeColor.equals("b")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#ef2e5d"));
			customTheme();
		}else if (themeColor.equals("c")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#08c603"));
			customTheme();
		}else if (themeColor.equals("d")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#c8920a"));
			customTheme();
		}else if (themeColor.equals("e")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#926d38"));
			customTheme();
		}else if (themeColor.equals("f")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#fe6697"));
			customTheme();
		}else if (themeColor.equals("g")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#f309c4"));
			customTheme();
		}else if (themeColor.equals("h")) {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#3762f0"));
			customTheme();
		}else {
			top_view_color.setBackgroundColor(android.graphics.Color.parseColor("#fcfcfc"));
			top_view_text.setTextColor(android.graphics.Color.parseColor("#000000"));
			save.setImageResource(R.drawable.save);
			change.setImageResource(R.drawable.done);
			set.setImageResource(R.drawable.change);
			back.setImageResource(R.drawable.back);
			menu.setImageResource(R.drawable.menu);
			search.setImageResource(R.drawable.searchbox_icon);
			del.setImageResource(R.drawable.icon_del);
			top_view_bottomLine.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Sets every view the default branches set, so calling init again fully replaces whichever
	 * theme was applied before.
	 */
	private void customTheme(){
		top_view_text.setTextColor(android.graphics.Color.parseColor("#ffffff"));
		save.setImageResource(R.drawable.save_a);
		change.setImageResource(R.drawable.done_a);
		set.setImageResource(R.drawable.change_a);
		back.setImageResource(R.drawable.back_a);
		menu.setImageResource(R.drawable.menu_a);
		search.setImageResource(R.drawable.searchbox_icon_a);
		del.setImageResource(R.drawable.icon_del_a);
		top_view_bottomLine.setVisibility(GONE);
	}
}
