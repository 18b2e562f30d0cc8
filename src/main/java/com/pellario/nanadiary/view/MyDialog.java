/*
 * Wraps a styled Dialog showing a message, with its yes and no views exposed as positive and
 * negative. Neither button does anything, not even close the dialog, until the caller sets its
 * listener, as BaseActivity.dialogFinish does.
 */
package com.pellario.nanadiary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pellario.nanadiary.R;

/**
 * 确认对话框：显示提示信息，positive（确定）和 negative（取消）由调用者设置监听
 */
public class MyDialog {
	private Dialog dialog;
	public TextView positive, negative;

	public MyDialog(Context context, String message) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		positive = (TextView) dialog.findViewById(R.id.yes);
		negative = (TextView) dialog.findViewById(R.id.no);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
