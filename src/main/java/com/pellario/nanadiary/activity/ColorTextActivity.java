/*
 * A six-slot hex keypad that sets the colour of diary text. Digit and letter keys fill the slots
 * left to right through setContent, and the delete key clears the rightmost filled slot through
 * delContent. Preview and done both go through showPreview. It outlines empty slots and, only once
 * all six are filled, either tints the sample text or saves the code under "textColor" in the
 * "user" preferences and closes. isShowView records that a full code has been shown, so the next
 * key press starts a new code. Every key vibrates on touch-down, and the underlined label opens
 * ColorImageActivity.
 */
package com.pellario.nanadiary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.ToastView;
import com.umeng.analytics.MobclickAgent;

public class ColorTextActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView color;
	private TextView preview;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;
	private Button btn_0;
	private Button btn_a;
	private Button btn_b;
	private Button btn_c;
	private Button btn_d;
	private Button btn_e;
	private Button btn_f;
	private Button btn_del;
	private Button btn_preview;
	private Button btn_done;
	
	private TextView title;
	private ImageView back;
	
	/**
	 * True after showPreview has accepted a full six-character code; the next setContent then
	 * wipes all slots before writing, and the delete key resets it to false.
	 */
	private boolean isShowView = false;
	
	private AssetManager mgr = null;
	private Typeface tf = null;
	
	//震动
	private Vibrator vibrator;
	private long time = 30;									//震动持续30ms
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_color_view);	
        
        back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ColorTextActivity.this.finish();
			}
		});
		
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("文本颜色设置");
        
        color = (TextView) findViewById(R.id.color_text);
        preview = (TextView) findViewById(R.id.preview);
        text1 = (TextView) findViewById(R.id.input_textView1);
        text2 = (TextView) findViewById(R.id.input_textView2);
        text3 = (TextView) findViewById(R.id.input_textView3);
        text4 = (TextView) findViewById(R.id.input_textView4);
        text5 = (TextView) findViewById(R.id.input_textView5);
        text6 = (TextView) findViewById(R.id.input_textView6);
        btn_1 = (Button) findViewById(R.id.input_btn_1);
        btn_2 = (Button) findViewById(R.id.input_btn_2);
        btn_3 = (Button) findViewById(R.id.input_btn_3);
        btn_4 = (Button) findViewById(R.id.input_btn_4);
        btn_5 = (Button) findViewById(R.id.input_btn_5);
        btn_6 = (Button) findViewById(R.id.input_btn_6);
        btn_7 = (Button) findViewById(R.id.input_btn_7);
        btn_8 = (Button) findViewById(R.id.input_btn_8);
        btn_9 = (Button) findViewById(R.id.input_btn_9);
        btn_0 = (Button) findViewById(R.id.input_btn_0);
        btn_a = (Button) findViewById(R.id.input_btn_a);
        btn_b = (Button) findViewById(R.id.input_btn_b);
        btn_c = (Button) findViewById(R.id.input_btn_c);
        btn_d = (Button) findViewById(R.id.input_btn_d);
        btn_e = (Button) findViewById(R.id.input_btn_e);
        btn_f = (Button) findViewById(R.id.input_btn_f);
        btn_del = (Button) findViewById(R.id.input_btn_del);
        btn_preview = (Button) findViewById(R.id.input_btn_preview);
        btn_done = (Button) findViewById(R.id.input_btn_done);
        
        // Must run after every findViewById above, because it sets typefaces on these fields and
        // would fail on fields still null.
        setTestStyle();
        
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);
        btn_c.setOnClickListener(this);
        btn_d.setOnClickListener(this);
        btn_e.setOnClickListener(this);
        btn_f.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        
        // The touch listeners return false, so the click listeners registered just above still
        // receive each tap after the vibration.
        setOnTouch();
        
        color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ColorTextActivity.this,ColorImageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});
        
        // The touch listeners only read vibrator when a touch arrives, after onCreate has
        // returned, so assigning it last still works.
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    }
    
    @Override
    public void onClick(View v) {
	    // One handler serves all 19 keypad buttons; the clicked view's id selects the character or
	    // action.
	    switch(v.getId()) {
	    	case R.id.input_btn_1: setContent("1");break;
	    	case R.id.input_btn_2: setContent("2");break;
	    	case R.id.input_btn_3: setContent("3");break;
	    	case R.id.input_btn_4: setContent("4");break;
	    	case R.id.input_btn_5: setContent("5");break;
	    	case R.id.input_btn_6: setContent("6");break;
	    	case R.id.input_btn_7: setContent("7");break;
	    	case R.id.input_btn_8: setContent("8");break;
	    	case R.id.input_btn_9: setContent("9");break;
	    	case R.id.input_btn_0: setContent("0");break;
	    	case R.id.input_btn_a: setContent("A");break;
	    	case R.id.input_btn_b: setContent("B");break;
	    	case R.id.input_btn_c: setContent("C");break;
	    	case R.id.input_btn_d: setContent("D");break;
	    	case R.id.input_btn_e: setContent("E");break;
	    	case R.id.input_btn_f: setContent("F");break;
	    	// Resetting isShowView here means that after a preview, delete edits the shown code
	    	// instead of letting the next key wipe it.
	    	case R.id.input_btn_del: isShowView = false;delContent();break;
	    	case R.id.input_btn_preview: showPreview(false);break;
	    	case R.id.input_btn_done: showPreview(true);break;
	    	default:break;
	    }
	}
    
    /**
     * Writes str into the first empty slot, so the slots always hold a contiguous run from slot
     * one. For example, slots "FF0" followed by A become "FF0A". When all six slots are full the
     * key is ignored.
     */
    private void setContent(String str){
    	if(isShowView){
    		isShowView = false;
    		text1.setText("");
    		text2.setText("");
    		text3.setText("");
    		text4.setText("");
    		text5.setText("");
    		text6.setText("");
    	}
    	// Removes the edit_null outlines that showPreview puts on empty slots; #00000000 is ARGB
    	// with zero alpha, i.e. fully transparent.
    	text1.setBackgroundColor(Color.parseColor("#00000000"));
		text2.setBackgroundColor(Color.parseColor("#00000000"));
		text3.setBackgroundColor(Color.parseColor("#00000000"));
		text4.setBackgroundColor(Color.parseColor("#00000000"));
		text5.setBackgroundColor(Color.parseColor("#00000000"));
		text6.setBackgroundColor(Color.parseColor("#00000000"));
		if(text1.getText().equals("")){
			text1.setText(str);
		}else if(text2.getText().equals("")){
			text2.setText(str);
		}else if(text3.getText().equals("")){
			text3.setText(str);
		}else if(text4.getText().equals("")){
			text4.setText(str);
		}else if(text5.getText().equals("")){
			text5.setText(str);
		}else if(text6.getText().equals("")){
			text6.setText(str);
		}
    }
    
    /**
     * Clears the rightmost filled slot by checking from slot six down, which keeps the filled
     * slots contiguous from slot one. For example, "FF0A" becomes "FF0". With every slot empty
     * nothing changes.
     */
    private void delContent(){
    	text1.setBackgroundColor(Color.parseColor("#00000000"));
		text2.setBackgroundColor(Color.parseColor("#00000000"));
		text3.setBackgroundColor(Color.parseColor("#00000000"));
		text4.setBackgroundColor(Color.parseColor("#00000000"));
		text5.setBackgroundColor(Color.parseColor("#00000000"));
		text6.setBackgroundColor(Color.parseColor("#00000000"));
		if(!text6.getText().equals("")){
			text6.setText("");
		}else if(!text5.getText().equals("")){
			text5.setText("");
		}else if(!text4.getText().equals("")){
			text4.setText("");
		}else if(!text3.getText().equals("")){
			text3.setText("");
		}else if(!text2.getText().equals("")){
			text2.setText("");
		}else if(!text1.getText().equals("")){
			text1.setText("");
		}
    }
    
    /**
     * Every empty slot gets the edit_null background so the user can see how many characters are
     * still missing; setContent and delContent clear these outlines again.
     */
    private void showPreview(boolean b_done){
    	if(text6.getText().equals("")){
			text6.setBackgroundResource(R.drawable.edit_null);
		}
		if(text5.getText().equals("")){
			text5.setBackgroundResource(R.drawable.edit_null);
		}
		if(text4.getText().equals("")){
			text4.setBackgroundResource(R.drawable.edit_null);
		}
		if(text3.getText().equals("")){
			text3.setBackgroundResource(R.drawable.edit_null);
		}
		if(text2.getText().equals("")){
			text2.setBackgroundResource(R.drawable.edit_null);
		}
		if(text1.getText().equals("")){
			text1.setBackgroundResource(R.drawable.edit_null);
		}
		// Only slot six needs checking: slots fill left to right and clear right to left, so a
		// filled slot six means all six are filled. Otherwise nothing is previewed or saved.
		if(!text6.getText().equals("")){
			isShowView = true;
			if(b_done){
				// The six characters are joined without '#'. For example, F,F,0,0,0,0 is stored as
				// "FF0000" under the key "textColor".
				String content = (text1.getText().toString()) + (text2.getText().toString()) + (text3.getText().toString()) + (text4.getText().toString()) + (text5.getText().toString()) + (text6.getText().toString());
				SharedPreferences shared = getSharedPreferences("user", MODE_PRIVATE);
				SharedPreferences.Editor editor=shared.edit();
				editor.putString("textColor", content);
				// commit() writes synchronously, so the value is saved before the toast appears
				// and the page finishes.
				editor.commit();
				ToastView toastView = new ToastView(getApplicationContext(), "设定成功");
        		toastView.setGravity(Gravity.CENTER, 0, 0);
        		toastView.show();
        		finish();
			}else{
				String color = (text1.getText().toString()) + (text2.getText().toString()) + (text3.getText().toString()) + (text4.getText().toString()) + (text5.getText().toString()) + (text6.getText().toString());
				// The '#' is added only here; "FF0000" becomes "#FF0000", which parseColor reads
				// as RRGGBB red. The keypad offers only 0-9 and A-F, so the string is always six
				// hex digits.
				preview.setTextColor(Color.parseColor("#"+color));
			}
		}
    }
    
    /**
     * Picks the stored font (assets/fonts/<name>.ttf when the name is non-empty, the default
     * typeface otherwise) and applies it to the title, the labels, the six slots and all 19
     * buttons.
     */
    private void setTestStyle(){
		// 字体设置
    	mgr = getAssets();
		String fontStr = SharedUtil.getFontType(ColorTextActivity.this);
		if(!fontStr.equals("")){
			tf = Typeface.createFromAsset(mgr, "fonts/"+fontStr+".ttf");
		}else{
			tf = Typeface.DEFAULT;
		}
		title.setTypeface(tf);
    	
    	color.setTypeface(tf);
    	preview.setTypeface(tf);
	    text1.setTypeface(tf);
	    text2.setTypeface(tf);
	    text3.setTypeface(tf);
	    text4.setTypeface(tf);
	    text5.setTypeface(tf);
	    text6.setTypeface(tf);
	    btn_1.setTypeface(tf);
	    btn_2.setTypeface(tf);
	    btn_3.setTypeface(tf);
	    btn_4.setTypeface(tf);
	    btn_5.setTypeface(tf);
	    btn_6.setTypeface(tf);
	    btn_7.setTypeface(tf);
	    btn_8.setTypeface(tf);
	    btn_9.setTypeface(tf);
	    btn_0.setTypeface(tf);
	    btn_a.setTypeface(tf);
	    btn_b.setTypeface(tf);
	    btn_c.setTypeface(tf);
	    btn_d.setTypeface(tf);
	    btn_e.setTypeface(tf);
	    btn_f.setTypeface(tf);
	    btn_del.setTypeface(tf);
	    btn_preview.setTypeface(tf);
	    btn_done.setTypeface(tf);
		
		// Only the delete key is drawn in fake bold, which sets it apart from the character keys.
		btn_del.getPaint().setFakeBoldText(true);
    	
    	// Html.fromHtml turns the <u> tag into underline styling, so the label looks like a link;
    	// its click listener opens ColorImageActivity.
    	color.setText(Html.fromHtml("<u>颜色对照表</u>"));
    }
    
	/**
	 * Reports the page to the analytics agent; paired with the onPause call below.
	 */
	@Override

	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

	}



	@Override

	protected void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);

	}
	
	//设置震动反馈
	private void setOnTouch(){
		// Gives each of the 19 keys the same listener: it vibrates for time ms on ACTION_DOWN
		// only, so a tap buzzes once rather than on every move or release. Returning false leaves
		// the event unconsumed, so the button still shows its pressed state and fires onClick.
		btn_1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_6.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_7.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_8.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_9.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_0.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_a.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_b.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_c.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_d.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_e.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_f.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_del.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		btn_preview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
		// The done key also buzzes on touch-down, before its click saves the code and closes the
		// page.
		btn_done.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					vibrator.vibrate(time);
				}
				return false;
			}
		});
	}
}
