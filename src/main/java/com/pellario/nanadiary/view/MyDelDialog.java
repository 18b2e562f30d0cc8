/*
 * Only the message view is exposed; show and dismiss go straight to the wrapped Dialog, which uses
 * the shared dialog style.
 */
package com.pellario.nanadiary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pellario.nanadiary.R;

/**
 * 长按删除对话框：dialog_message 即“删除”，由调用者设置监听；点击外部关闭
 */
public class MyDelDialog {
	private Dialog dialog;
	public TextView dialog_message;

	public MyDelDialog(Context context) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.del_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
