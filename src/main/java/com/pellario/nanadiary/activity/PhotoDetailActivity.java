/*
 * Shows one photo at full size, decoded from the "path" extra. The delete button returns RESULT_OK
 * with the caller's "id" extra, so the caller knows which photo to remove. Every finish uses a
 * custom fade and scale exit animation.
 */
package com.pellario.nanadiary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pellario.nanadiary.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑日记时查看一张照片；删除时把照片的位置"id"带回
 */
public class PhotoDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);

		ImageView image = (ImageView) findViewById(R.id.photo_detail_bigImage);
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));

		findViewById(R.id.photo_detail_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The id goes back unchanged; when the starting intent has no "id" extra, it falls
				// back to 0.
				data.putExtra("id", getIntent().getIntExtra("id", 0));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// This has to run right after finish to replace the default exit animation. Because finish
		// is overridden, the delete button gets the same animation as any other close.
		overridePendingTransition(R.anim.my_alpha_action, R.anim.my_scale_finish);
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
