/*
 * Builds a short Toast whose view is inflated from taost_view and shows the given text. setGravity
 * can be called before show to move it; the gravity and offsets go to Toast.setGravity unchanged.
 */
package com.pellario.nanadiary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.nanadiary.R;

/**
 * 自定义Toast：taost_view 布局，文字在 toast_text 中显示
 */
public class ToastView {
	private Toast toast;

	public ToastView(Context context, String text) {
		// Inflated with no parent, because the Toast holds the view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.taost_view, null);
		TextView t = (TextView) view.findViewById(R.id.toast_text);
		t.setText(text);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}
}
