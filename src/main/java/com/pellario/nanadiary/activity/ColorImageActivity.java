/*
 * Shows the bundled colour reference image (R.drawable.color_img) full screen in a zoomable
 * ImageViewTouch. ColorTextActivity opens it from its underlined colour-table label, and the back
 * key closes it with a custom exit animation.
 */
package com.pellario.nanadiary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.external.imagezoom.ImageViewTouch;
import com.external.imagezoom.ImageViewTouchBase;
import com.pellario.nanadiary.R;
import com.umeng.analytics.MobclickAgent;

public class ColorImageActivity extends BaseActivity {

	private ImageViewTouch photo;
	public Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_detail);
		
		photo = (ImageViewTouch) findViewById(R.id.color_image);
		photo.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		photo.setImageResource(R.drawable.color_img);

		// This handler does nothing with the messages it receives; it is only handed to the image
		// view as its parentHandler.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
			}
		};
		photo.parentHandler = messageHandler;
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag = true;
		// Back finishes with the alpha/scale exit animation and returns without calling super, so
		// the default back handling is skipped. Every other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.my_alpha_action, R.anim.my_scale_finish);
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);

	}

	/**
	 * Reports the page to the analytics agent; paired with the onPause call above.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

	}
}
