/*
 * Runs the home screen inside a SlidingActivity: a swipe-driven panel of four navigation buttons
 * over a background image, plus a first-run guide overlay. The guide is shown while the "isFirst"
 * preference is missing or true and keeps the side menu locked; a long enough downward drag
 * dismisses it, stores the flag and reveals the panel. After that, vertical drags on the
 * background toggle the panel, and each toggle sets the side menu and menu icon together: showing
 * the panel hides the icon and locks the menu, hiding it does the reverse. Font and background are
 * reapplied on every resume.
 */
package com.pellario.nanadiary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.activity.AboutActivity;
import com.pellario.nanadiary.activity.NoteViewActivity;
import com.pellario.nanadiary.activity.SelectNoteViewActivity;
import com.pellario.nanadiary.activity.SettingActivity;
import com.pellario.nanadiary.activity.SlidingActivity;
import com.pellario.nanadiary.util.AnimationUtil;
import com.pellario.nanadiary.util.AppConst;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.TopView;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private ImageView newNote, selectNote, setting, about, finger, line, home_bg;
	private TextView newNote_text, selectNote_text, setting_text, about_text,
			title_text;
	/**
	 * Public and static, so it is reachable without a fragment reference and holds the icon from
	 * the most recently created view.
	 */
	public static ImageView menu_icon;
	private TopView topView;
	private View view;
	private AssetManager mgr;
	private Typeface tf;
	private FrameLayout lead;
	public static FrameLayout home_view;
	private SharedPreferences shared;
	

	/**
	 * Y of the last ACTION_DOWN on the background, compared at ACTION_UP to measure the drag;
	 * leadTouchY does the same for the guide.
	 */
	float oldY = 0;
	float leadTouchY = 0;

	// 引导动画
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// A missing "isFirst" key reads as true, so a fresh install starts with the guide.
		shared = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		boolean isFirst = shared.getBoolean("isFirst", true);
		
		view = inflater.inflate(R.layout.home, null);
		topView = (TopView) view.findViewById(R.id.top_view);

		title_text = (TextView) view.findViewById(R.id.top_view_text);
		title_text.setText(R.string.title);

		menu_icon = (ImageView) view.findViewById(R.id.top_view_menu);
		menu_icon.setVisibility(View.VISIBLE);
		home_bg = (ImageView) view.findViewById(R.id.home_bg);
		
		home_view = (FrameLayout) view.findViewById(R.id.home_view);

		newNote = (ImageView) view.findViewById(R.id.left_newNote);
		selectNote = (ImageView) view.findViewById(R.id.left_selectNote);
		setting = (ImageView) view.findViewById(R.id.left_setting);
		about = (ImageView) view.findViewById(R.id.left_about);

		newNote_text = (TextView) view.findViewById(R.id.left_newNote_text);
		selectNote_text = (TextView) view
				.findViewById(R.id.left_selectNote_text);
		setting_text = (TextView) view.findViewById(R.id.left_setting_text);
		about_text = (TextView) view.findViewById(R.id.left_about_text);

		lead = (FrameLayout) view.findViewById(R.id.home_lead);
		line = (ImageView) view.findViewById(R.id.home_line);
		finger = (ImageView) view.findViewById(R.id.home_finger);
		// On first run the guide covers the screen and the menu icon is hidden; the update check
		// runs only in the other branch, when no guide is shown.
		if (isFirst) {
			lead.setVisibility(View.VISIBLE);
			menu_icon.setVisibility(View.GONE);
		}else{
			//友盟检查更新
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.update(getActivity());
			menu_icon.setVisibility(View.VISIBLE);		
		}
		
		

		// 设置引导页可点击
		lead.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true below consumes ACTION_DOWN, which is what lets the matching
				// ACTION_UP reach this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					leadTouchY = event.getY();
					break;
				}

				case MotionEvent.ACTION_UP: {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int height = dm.heightPixels;

					// Only a downward drag longer than a fifth of the screen counts, using integer
					// division: on a 1920-pixel screen the threshold is 384, so dragging from
					// y=200 to y=600 (400) dismisses the guide while a 300-pixel drag does not.
					if (event.getY() - leadTouchY > height / 5) {
						lead.setVisibility(View.GONE);
						menu_icon.setVisibility(View.VISIBLE);
						

						((SlidingActivity) getActivity()).isShowLeft(true);
												
						//写入设置
						SharedPreferences.Editor editor=shared.edit();
						// Persisting false means later launches skip the guide and run the update
						// check; commit writes synchronously.
						editor.putBoolean("isFirst", false);
						editor.commit();
						
						// If the panel is still hidden it is brought in as well, which locks the
						// side menu again and hides the icon just shown.
						if (home_view.getVisibility() == View.GONE) {
							home_view.setVisibility(View.VISIBLE);
							AnimationUtil.slideInFromTop(home_view);
							((SlidingActivity) getActivity()).isShowLeft(false);
							menu_icon.setVisibility(View.GONE);
						}
					}
					break;
				}
				}
				return true;
			}
		});

		//设置lead不能打开sliding
		if (lead.getVisibility()==View.VISIBLE){
			((SlidingActivity) getActivity()).isShowLeft(false);
		}

		// 自定义高宽
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// The guide line has not been laid out yet, so it is measured with unspecified specs to
		// get its natural height, which becomes the finger's travel distance.
		line.measure(w, h);
		int height = line.getMeasuredHeight();

		TranslateAnimation lineAnimation = new TranslateAnimation(0, 0, 0,
				height);
		// The finger slides down that height over 2 s after a 1 s offset and restarts from the top
		// indefinitely.
		lineAnimation.setDuration(2000);
		lineAnimation.setRepeatMode(Animation.RESTART);
		lineAnimation.setRepeatCount(Animation.INFINITE);
		lineAnimation.setStartOffset(1000);
		finger.startAnimation(lineAnimation);

		// 设置首页可点击
		home_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					oldY = event.getY();
					break;
				}

				case MotionEvent.ACTION_UP: {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int height = dm.heightPixels;

					// Same fifth-of-height threshold as the guide: a down drag opens the panel and
					// locks the side menu, an up drag closes it and unlocks the menu; each branch
					// acts only if the panel is in the opposite state, so repeated swipes in one
					// direction do nothing.
					if (event.getY() - oldY > height / 5) {
						if (home_view.getVisibility() == View.GONE) {
							home_view.setVisibility(View.VISIBLE);
							AnimationUtil.slideInFromTop(home_view);
							((SlidingActivity) getActivity()).isShowLeft(false);
							menu_icon.setVisibility(View.GONE);
						}
					} else if ((oldY - event.getY() > height / 5)) {
						if (home_view.getVisibility() == View.VISIBLE) {
							AnimationUtil.slideOutToTop(home_view);
							home_view.setVisibility(View.GONE);
							((SlidingActivity) getActivity()).isShowLeft(true);
							menu_icon.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				}
				return true;
			}
		});

		newNote.setOnClickListener(this);
		selectNote.setOnClickListener(this);
		setting.setOnClickListener(this);
		about.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The icon opens the side menu through the host, which must be a SlidingActivity or the
		// cast fails.
		menu_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity) getActivity()).showLeft();
			}

		});
		// An empty listener still makes the root clickable, so taps on bare areas stop here.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
			
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		topView.init();
		
		mgr = getActivity().getAssets();
		String font = SharedUtil.getFontType(getActivity());
		// The font is re-read on every resume so a changed preference appears when the fragment
		// returns; empty means the default typeface, otherwise fonts/<name>.ttf from assets.
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			title_text.setTypeface(tf);
			newNote_text.setTypeface(tf);
			selectNote_text.setTypeface(tf);
			setting_text.setTypeface(tf);
			about_text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			title_text.setTypeface(tf);
			newNote_text.setTypeface(tf);
			selectNote_text.setTypeface(tf);
			setting_text.setTypeface(tf);
			about_text.setTypeface(tf);
		}
		
		// A cached temp.jpg under the background cache directory overrides the bundled bg2 image
		// whenever it exists.
		File bgFile = new File(AppConst.BGCACHE + "/temp.jpg");
		if(bgFile.exists())
		{
			home_bg.setImageBitmap(BitmapFactory.decodeFile(AppConst.BGCACHE + "/temp.jpg"));
		}else
		{
			home_bg.setImageResource(R.drawable.bg2);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button opens its activity and overrides the transition with the push-right pair;
		// the ids and targets match those in LeftFragment.
		switch (v.getId()) {
		case R.id.left_newNote:
			Intent i = new Intent(getActivity(), NoteViewActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.left_selectNote:
			Intent i2 = new Intent(getActivity(), SelectNoteViewActivity.class);
			startActivity(i2);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.left_setting:
			Intent i3 = new Intent(getActivity(), SettingActivity.class);
			startActivity(i3);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.left_about:
			Intent i4 = new Intent(getActivity(), AboutActivity.class);
			startActivity(i4);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

}
