/*
 * Lets the user pick one of four text sizes (15, 17, 19 or 21) and saves the choice as the int
 * "size" in the private "user" preferences. onCreate reads the stored size (17 when unset), ticks
 * the matching row's icon and applies the chosen font to the row labels. onClick writes the tapped
 * row's size, redraws the ticks, commits and closes the dialog. The rows, labels and icons are
 * parallel fields named a to d, which map in that order to 15, 17, 19 and 21.
 */
package com.pellario.nanadiary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;

/**
 * 字体大小选择对话框
 */
public class FontSizeDialogAcitvity extends Activity implements OnClickListener {
	
	/**
	 * Opened in onCreate and reused by onClick to write the size, so onClick depends on onCreate
	 * having run first.
	 */
	private SharedPreferences shared;
	
	/**
	 * Rows a to d map to sizes 15, 17, 19 and 21 in both methods; a new size needs a row, label,
	 * icon and a branch in each method, all in the same order.
	 */
	private LinearLayout font_a,font_b,font_c,font_d;
	private TextView font_a_text,font_b_text,font_c_text,font_d_text;
	private ImageView font_a_icon,font_b_icon,font_c_icon,font_d_icon;
	
	private AssetManager mgr ;
	private Typeface tf;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_size_dialog);
		// Touching outside does not dismiss the dialog, so the intended way out is tapping a row,
		// which reaches finish in onClick.
		setFinishOnTouchOutside(false);
		
		shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		// With no stored value this yields 17, so row b starts ticked.
		int fontSize = shared.getInt("size", 17); // 获取字体大小
		
		font_a = (LinearLayout) findViewById(R.id.font_dialog_a);
		font_b = (LinearLayout) findViewById(R.id.font_dialog_b);
		font_c = (LinearLayout) findViewById(R.id.font_dialog_c);
		font_d = (LinearLayout) findViewById(R.id.font_dialog_d);
		
		font_a_text = (TextView) findViewById(R.id.font_dialog_a_text);
		font_b_text = (TextView) findViewById(R.id.font_dialog_b_text);
		font_c_text = (TextView) findViewById(R.id.font_dialog_c_text);
		font_d_text = (TextView) findViewById(R.id.font_dialog_d_text);
		
		font_a_icon = (ImageView) findViewById(R.id.font_dialog_a_ico);
		font_b_icon = (ImageView) findViewById(R.id.font_dialog_b_ico);
		font_c_icon = (ImageView) findViewById(R.id.font_dialog_c_ico);
		font_d_icon = (ImageView) findViewById(R.id.font_dialog_d_ico);
		
		// 设置字体
		mgr = getAssets();
		String font = SharedUtil.getFontType(this);
		// A non-empty font name is loaded from assets as fonts/<name>.ttf; an empty name falls
		// back to the system default typeface.
		if(!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
			font_a_text.setTypeface(tf);
			font_b_text.setTypeface(tf);
			font_c_text.setTypeface(tf);
			font_d_text.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			font_a_text.setTypeface(tf);
			font_b_text.setTypeface(tf);
			font_c_text.setTypeface(tf);
			font_d_text.setTypeface(tf);
		}
		
		font_a.setOnClickListener(this);
		font_b.setOnClickListener(this);
		font_c.setOnClickListener(this);
		font_d.setOnClickListener(this);
		
		// Each branch sets exactly one icon to the checked drawable. A stored size other than 15,
		// 17, 19 or 21 matches no branch and leaves every icon as the layout defines it.
		if(fontSize == 15) {
			font_a_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
		} else if(fontSize == 17) {
			font_b_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
		} else if(fontSize == 19) {
			font_c_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
		} else if(fontSize == 21) {
			font_d_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
		}
	}

	@Override
	public void onClick(View v) {
		// One editor is used per tap; whatever the switch puts is committed after it.
		SharedPreferences.Editor editor = shared.edit();
		switch (v.getId()) {
		case R.id.font_dialog_a:
			editor.putInt("size", 15);
			
			font_a_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.font_dialog_b:
			editor.putInt("size", 17);
			
			font_b_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.font_dialog_c:
			editor.putInt("size", 19);
			
			font_c_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_d_icon.setImageResource(R.drawable.login_checkbox_no);
			break;
		case R.id.font_dialog_d:
			editor.putInt("size", 21);
			
			font_d_icon.setImageResource(R.drawable.login_checkbox_yes);
			font_a_icon.setImageResource(R.drawable.login_checkbox_no);
			font_b_icon.setImageResource(R.drawable.login_checkbox_no);
			font_c_icon.setImageResource(R.drawable.login_checkbox_no);
			break;
		// Any other view id writes nothing, but the empty editor is still committed and the dialog
		// still closes.
		default:
			break;
		}
		// commit writes synchronously, so the new size is stored before the activity finishes.
		editor.commit();
		finish();
	}
}
