/*
 * Wraps a styled Dialog that shows a fixed message. Unlike MyDialog it exposes no buttons, so the
 * owner closes it with dismiss.
 */
package com.pellario.nanadiary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pellario.nanadiary.R;

/**
 * 进度对话框：progress_view 布局，信息在 progress_message 中显示
 */
public class MyProgressDialog {
	private Dialog dialog;

	public MyProgressDialog(Context context, String message) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.progress_view);
		TextView msg = (TextView) dialog.findViewById(R.id.progress_message);
		msg.setText(message);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
