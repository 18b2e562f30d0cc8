/*
 * Shows one saved text diary entry, picked by the integer "id" intent extra, and lets the user
 * edit or delete it. onCreate binds the views, applies the stored font and theme colour, and wires
 * the click and swipe listeners. onResume reloads the entry from TxtNoteModel every time the page
 * comes to the front, so changes made in UpdateTxtActivity appear on return. The flag field tracks
 * whether the bottom action panel (view plus the dimming bg image) is open. onClick and onKeyDown
 * keep flag in step with that panel's visibility, and the analytics resume and pause calls are
 * paired in onResume and onPause.
 */
package com.pellario.nanadiary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.TXTBEAN;
import com.pellario.nanadiary.util.AnimationUtil;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

public class TxtDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back, set, bg;
	private TextView top_title, update, delete;
	private TextView title, title_text, cont, cont_text, time, time_text;
	private LinearLayout view;
	/**
	 * True while the bottom action panel is shown. The set button toggles it; tapping bg, the back
	 * key and the update action clear it.
	 */
	private boolean flag = false;
    private Typeface tf;
	private AssetManager mgr;
	private SharedPreferences shared;
	/**
	 * Refilled from the model in each onResume, not in onCreate.
	 */
	private TXTBEAN txt;
	private TxtNoteModel txtModel;
	/**
	 * Row id used for both select and delete; it is 0 when the intent carries no "id" extra.
	 */
	private int id;
	/**
	 * X coordinate captured on ACTION_DOWN and compared with the X at ACTION_UP to detect a
	 * rightward swipe.
	 */
	float old = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_detail);
		id = getIntent().getIntExtra("id", 0);
		// Created here so the model is ready before onResume first calls select.
		txtModel = new TxtNoteModel(this);
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TxtDetailActivity.this.finish();
			}
		});
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("文字日记");
		title = (TextView) findViewById(R.id.txt_detail_title);
		title_text = (TextView) findViewById(R.id.txt_detail_title_text);
		cont = (TextView) findViewById(R.id.txt_detail_cont);
		cont_text = (TextView) findViewById(R.id.txt_detail_cont_text);
		time = (TextView) findViewById(R.id.txt_detail_time);
		time_text = (TextView) findViewById(R.id.txt_detail_time_text);
		bg = (ImageView) findViewById(R.id.txt_detail_bg);
		set = (ImageView) findViewById(R.id.top_view_set);
		set.setVisibility(View.VISIBLE);
		view = (LinearLayout) findViewById(R.id.txt_detail_view);
		update = (TextView) findViewById(R.id.txt_detail_update);
		delete = (TextView) findViewById(R.id.txt_detail_del);
		mgr = getAssets();
        // An empty type keeps the system default typeface. Any other value T loads the asset
        // "fonts/T.ttf". Both branches apply the chosen face to the same nine text views.
        String type = SharedUtil.getFontType(this);
        if (!type.equals("")) {
        	tf = Typeface.createFromAsset(mgr,"fonts/"+type+".ttf");
        	top_title.setTypeface(tf);
        	title.setTypeface(tf);
        	title_text.setTypeface(tf);
        	cont.setTypeface(tf);
        	cont_text.setTypeface(tf);
        	time.setTypeface(tf);
        	time_text.setTypeface(tf);
        	update.setTypeface(tf);
        	delete.setTypeface(tf);
        } else {
        	tf = Typeface.DEFAULT;
        	top_title.setTypeface(tf);
        	title.setTypeface(tf);
        	title_text.setTypeface(tf);
        	cont.setTypeface(tf);
        	cont_text.setTypeface(tf);
        	time.setTypeface(tf);
        	time_text.setTypeface(tf);
        	update.setTypeface(tf);
        	delete.setTypeface(tf);
        }
		// The theme is read from the private "user" preferences under "themeColor", falling back
		// to "default" when unset.
		shared = this.getSharedPreferences("user", MODE_PRIVATE);
		String color = shared.getString("themeColor", "default");
		// "default" and any unrecognised value (the final else) give a light background with dark
		// text and the plain paste/icon_del icons. Each letter a to h sets its own background
		// colour with white text and the _a icon variants.
		if (color.equals("default")) {
			view.setBackgroundColor(Color.parseColor("#fcfcfc"));
			update.setTextColor(Color.parseColor("#444444"));
			delete.setTextColor(Color.parseColor("#444444"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste);  
			// setCompoundDrawables draws nothing without bounds, so each icon is sized to its
			// minimum width and height first.
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if(color.equals("a")) {
			view.setBackgroundColor(Color.parseColor("#50c3a6"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if(color.equals("b")) {
			view.setBackgroundColor(Color.parseColor("#ef2e5d"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("c")) {
			view.setBackgroundColor(Color.parseColor("#08c603"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("d")) {
			view.setBackgroundColor(Color.parseColor("#c8920a"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("e")) {
			view.setBackgroundColor(Color.parseColor("#926d38"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("f")) {
			view.setBackgroundColor(Color.parseColor("#fe6697"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("g")) {
			view.setBackgroundColor(Color.parseColor("#f309c4"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else if (color.equals("h")) {
			view.setBackgroundColor(Color.parseColor("#3762f0"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		} else {
			view.setBackgroundColor(Color.parseColor("#fcfcfc"));
			update.setTextColor(Color.parseColor("#444444"));
			delete.setTextColor(Color.parseColor("#444444"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste);  
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());  
			update.setCompoundDrawables(d1, null, null,null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del);  
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());  
			delete.setCompoundDrawables(d2, null, null,null);
		}
		// The back button has its own listener above; these four views route through onClick
		// below.
		set.setOnClickListener(this);
		bg.setOnClickListener(this);
		update.setOnClickListener(this);
		delete.setOnClickListener(this);
		
		// The panel starts closed, matching its initial hidden state.
		flag = false;
		LinearLayout root = (LinearLayout) findViewById(R.id.view);
		// Listens on the page's root layout so a horizontal swipe anywhere on it can close the
		// page.
		root.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	old = e.getX();
                	
                    break;
                
                case MotionEvent.ACTION_UP:
                	// a swipe to the right over more than half the screen closes the page
                	DisplayMetrics dm = TxtDetailActivity.this.getResources().getDisplayMetrics();
    				int width = dm.widthPixels;
                	// For example, on a 1080-pixel-wide screen the finger must end more than 540
                	// pixels to the right of where it went down. Leftward drags give a negative
                	// difference and never close the page.
                	if (e.getX() - old > width/2) {
						finish();
					}
                	break;
                default:
                    break;
            }
				// Consuming ACTION_DOWN is what makes the root keep receiving the rest of the
				// gesture, including the ACTION_UP checked above.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_set:
			// The set button opens the panel when closed and closes it when open, flipping flag
			// each time so the next tap does the opposite.
			if (!flag) {
				bg.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				flag = true;
				AnimationUtil.slideInFromBottom(view);
			} else {
				bg.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				flag = false;
				AnimationUtil.slideOutToBottom(view);
			}
			break;
		// Tapping the dimmed background closes the panel the same way as the second set tap.
		case R.id.txt_detail_bg:
			bg.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			flag = false;
			AnimationUtil.slideOutToBottom(view);
			break;
		case R.id.txt_detail_del:
			// Deletion needs confirmation: only the dialog's positive button removes the entry,
			// and the negative button just dismisses it.
			final MyDialog m = new MyDialog(this, "您确定要删除该条日志？");
			m.positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					/**
					 * 纯文字删除信息统计
					 */
					MobclickAgent.onEvent(getApplicationContext(), "10007");

					// Finishing right after the delete means onResume never runs again for this
					// id, so it does not try to reload a removed row.
					txtModel.delete(id);
					TxtDetailActivity.this.finish();
					m.dismiss();
				}
			});
			m.negative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m.dismiss();
				}
			});
			m.show();
			break;
		case R.id.txt_detail_update:
			// Opens the editor on the same id. When the user returns, onResume reloads the entry,
			// so the edited text shows without extra wiring.
			Intent intent = new Intent(this, UpdateTxtActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			// The panel is hidden without animation so it is already closed when this page comes
			// back.
			bg.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			flag = false;
			break;
		default:
			break;
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Reselecting on every resume, not only once, is what picks up edits. The three fields
		// fill the title, content and time views.
		txt = txtModel.select(id);
		title.setText(txt.title);
		cont.setText(txt.cont);
		time.setText(txt.time);
		
		// Paired with MobclickAgent.onPause in onPause so analytics session time covers only the
		// visible period.
		MobclickAgent.onResume(this);
	}

    /**
     * With the panel open, the back key only closes it and reports the key as handled. With the
     * panel closed, it finishes the page. All other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if (flag) {
        		bg.setVisibility(View.GONE);
    			view.setVisibility(View.GONE);
    			flag = false;
    			AnimationUtil.slideOutToBottom(view);
    			handled = true;
        	} else {
        		// The page is finished here directly. Returning false also leaves the key to any
        		// default back handling.
        		finish();
        		handled = false;
        	}
        }else{  
            handled = super.onKeyDown(keyCode, event);
        }  

        return handled;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
}
