/*
 * Runs the side menu: a header image chosen by the current hour, four buttons that each open an
 * activity with a right-push transition, and menu labels in the preferred font. Image and font are
 * both reapplied in onResume, so they follow the clock and the font preference each time the menu
 * returns to the foreground. switchFragment passes a fragment to the host's switchContent only
 * while attached to a SlidingActivity.
 */
package com.pellario.nanadiary.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.activity.AboutActivity;
import com.pellario.nanadiary.activity.NoteViewActivity;
import com.pellario.nanadiary.activity.SelectNoteViewActivity;
import com.pellario.nanadiary.activity.SettingActivity;
import com.pellario.nanadiary.activity.SlidingActivity;
import com.pellario.nanadiary.util.SharedUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LeftFragment extends Fragment implements View.OnClickListener {
	private ImageView image, newNote, selectNote, setting, about;
	private TextView newNote_text, selectNote_text, setting_text, about_text;
	private AssetManager mgr;
	private Typeface tf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left, null);

		image = (ImageView) view.findViewById(R.id.left_image);

		newNote = (ImageView) view.findViewById(R.id.left_newNote);
		selectNote = (ImageView) view.findViewById(R.id.left_selectNote);
		setting = (ImageView) view.findViewById(R.id.left_setting);
		about = (ImageView) view.findViewById(R.id.left_about);

		newNote_text = (TextView) view.findViewById(R.id.left_newNote_text);
		selectNote_text = (TextView) view
				.findViewById(R.id.left_selectNote_text);
		setting_text = (TextView) view.findViewById(R.id.left_setting_text);
		about_text = (TextView) view.findViewById(R.id.left_about_text);

		// The root gets the same listener, which makes it clickable so taps on empty menu areas
		// are consumed.
		view.setOnClickListener(this);
		newNote.setOnClickListener(this);
		selectNote.setOnClickListener(this);
		setting.setOnClickListener(this);
		about.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Same id-to-activity mapping as HomeFragment's buttons, each followed by the push-right
		// transition.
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

	public void switchFragment(Fragment fragment) {
		// Called while detached, getActivity() is null, so this returns without switching; any
		// host other than SlidingActivity is ignored too.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof SlidingActivity) {
			SlidingActivity fca = (SlidingActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// data() gives a two-digit 24-hour string, so "07" parses to 7. Ranges: 6-9 picks a, 10-15
		// b, 16-18 c, and 19 through 5 (wrapping past midnight) d; for example 18:59 gives 18 and
		// c, 19:00 gives d.
		int hour = Integer.valueOf(data());
		if (hour >= 6 && hour < 10) {
			image.setImageResource(R.drawable.a);
		} else if (hour >= 10 && hour < 16) {
			image.setImageResource(R.drawable.b);
		} else if (hour >= 16 && hour < 19) {
			image.setImageResource(R.drawable.c);
		} else {
			image.setImageResource(R.drawable.d);
		}
		
		mgr = getActivity().getAssets();
		String font = SharedUtil.getFontType(getActivity());
		// Empty selects the default typeface, a name loads fonts/<name>.ttf from assets; only the
		// four labels get the font.
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			newNote_text.setTypeface(tf);
			selectNote_text.setTypeface(tf);
			setting_text.setTypeface(tf);
			about_text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			newNote_text.setTypeface(tf);
			selectNote_text.setTypeface(tf);
			setting_text.setTypeface(tf);
			about_text.setTypeface(tf);
		}
		
	}

	// 获取时间
	public String data() {
		// HH is the 00-23 hour in the device's default time zone, read at call time.
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		Date date = new Date();
		return sdf.format(date);
	}
}
