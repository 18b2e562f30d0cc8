/*
 * Hosts the main screen: a home fragment in the center frame and a menu fragment in a left frame
 * that starts hidden. Opening the menu shows the left frame and shifts the center frame right by
 * 70% of the screen width; closing undoes both. Fragments can forbid the menu through isShowLeft.
 * switchContent and the back key both close the menu.
 */
package com.pellario.nanadiary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.fragment.HomeFragment;
import com.pellario.nanadiary.fragment.LeftFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：中间为首页，左侧为侧滑菜单
 */
public class SlidingActivity extends FragmentActivity {

	private FrameLayout leftFrame, centerFrame;
	// 是否允许打开侧滑菜单
	private boolean canShowLeft = true;
	/**
	 * True while the menu is open; showLeft, closeLeft and onKeyDown keep it in step with the
	 * frame visibility and the center offset.
	 */
	private boolean leftShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		leftFrame = (FrameLayout) findViewById(R.id.left_frame);
		centerFrame = (FrameLayout) findViewById(R.id.center_frame);
		leftFrame.setVisibility(View.GONE);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_frame, new LeftFragment())
				.replace(R.id.center_frame, new HomeFragment()).commit();
	}

	// 打开侧滑菜单，已打开时关闭
	public void showLeft() {
		if (leftShown) {
			closeLeft();
		} else if (canShowLeft) {
			leftShown = true;
			leftFrame.setVisibility(View.VISIBLE);
			// For example, on a 1080 px wide screen the center moves 756 px, which leaves 324 px
			// of it visible on the right.
			centerFrame.setTranslationX(getResources().getDisplayMetrics().widthPixels * 0.7f);
		}
	}

	private void closeLeft() {
		leftShown = false;
		centerFrame.setTranslationX(0);
		leftFrame.setVisibility(View.GONE);
	}

	// 是否允许打开侧滑菜单
	public void isShowLeft(boolean show) {
		canShowLeft = show;
		if (!show) {
			// Forbidding the menu also closes it if it is open, so it never stays shown while
			// disallowed.
			closeLeft();
		}
	}

	// 切换中间的内容
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.center_frame, fragment).commit();
		closeLeft();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu and is consumed; otherwise it goes on to the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && leftShown) {
			closeLeft();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
