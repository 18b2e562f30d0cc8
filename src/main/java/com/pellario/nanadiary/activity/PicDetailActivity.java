/*
 * Shows one picture-diary entry chosen by the "id" intent extra and lets the user view, edit or
 * delete it. onCreate wires the views once and applies the saved font and theme colours. onResume
 * reloads the entry from PicNoteModel every time the screen becomes visible, so edits made in
 * UpdatePicActivity appear on return. The comma-separated image paths are split into list and
 * shown by AddPicAdapter in the grid. flag records whether the bottom settings panel and its
 * backdrop are open; onClick and onKeyDown both read and reset it to decide between closing the
 * panel and acting.
 */
package com.pellario.nanadiary.activity;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.adapter.AddPicAdapter;
import com.pellario.nanadiary.model.PicNoteModel;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.AnimationUtil;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PicDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Entry key from the intent, 0 when the extra is missing; it is passed on unchanged to the
	 * gallery and update screens and used for deletion.
	 */
	private int id;
	private PICBEAN pic;
	private PicNoteModel picModel;

	private ImageView back;
	private TextView top_title;// 标题
	private TextView title, title_text;
	private TextView cont, cont_text;
	private TextView time, time_text;
	private ImageView bg;
	private ImageView set;
	private LinearLayout view;
	private TextView update, delete;

	private GridView gridView;
	/**
	 * Reused across resumes: onResume clears it before refilling, so coming back from another
	 * screen never duplicates the grid cells.
	 */
	private List<String> list = new ArrayList<String>();
	private AddPicAdapter picAdapter;

	private SharedPreferences shared;

	/**
	 * True only while bg and the settings panel are visible; every path that hides them sets it
	 * back to false.
	 */
	private boolean flag = false;

	private AssetManager mgr;// 管理器
	private Typeface tf;// 字体

	// 按下时的x坐标
	float old = 0.0F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_detail);

		// Read before onResume runs, which depends on it to load the entry.
		id = getIntent().getIntExtra("id", 0);

		picModel = new PicNoteModel(this);

		//  上一层
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();// 杀死该Activity
			}
		});
		top_title = (TextView) findViewById(R.id.top_view_text);
		top_title.setText("图文日记");

		title = (TextView) findViewById(R.id.pic_detail_title);// 标题
		title_text = (TextView) findViewById(R.id.pic_detail_title_text);// 标题内容
		cont = (TextView) findViewById(R.id.pic_detail_cont);// 内容
		cont_text = (TextView) findViewById(R.id.pic_detail_cont_text);// 内容
		time = (TextView) findViewById(R.id.pic_detail_time);// 时间
		time_text = (TextView) findViewById(R.id.pic_detail_time_text);// 时间
		bg = (ImageView) findViewById(R.id.pic_detail_bg);// 背景透明色图片
		set = (ImageView) findViewById(R.id.top_view_set);// 设置
		set.setVisibility(View.VISIBLE);
		view = (LinearLayout) findViewById(R.id.pic_detail_view);// 设置布局
		update = (TextView) findViewById(R.id.pic_detail_update);// 修改功能
		delete = (TextView) findViewById(R.id.pic_detail_del);// 删除功能

		gridView = (GridView) findViewById(R.id.pic_detail_Grid);// 显示图片的GridView

		//***********************字体查看***************************//
		mgr = getAssets();
		// An empty font name means no custom font; otherwise the name picks the asset
		// fonts/<name>.ttf, e.g. "kai" loads fonts/kai.ttf.
		String font = SharedUtil.getFontType(this);
		// Both branches style the same nine text views; only the typeface differs.
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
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

		//***********************皮肤切换***************************//
		shared = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Falls back to "default" when no theme was saved. Keys "a" to "h" give a coloured panel
		// with white text and the *_a icons; "default" and any unknown key give the light panel
		// with dark text and plain icons.
		String themeColor = shared.getString("themeColor", "default");
		if (themeColor.equals("default")) {
			view.setBackgroundColor(Color.parseColor("#fcfcfc"));
			update.setTextColor(Color.parseColor("#444444"));
			delete.setTextColor(Color.parseColor("#444444"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste);
			// Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
			// variant, draws nothing for a drawable without bounds.
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("a")) {
			view.setBackgroundColor(Color.parseColor("#50c3a6"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("b")) {
			view.setBackgroundColor(Color.parseColor("#ef2e5d"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("c")) {
			view.setBackgroundColor(Color.parseColor("#08c603"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("d")) {
			view.setBackgroundColor(Color.parseColor("#c8920a"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("e")) {
			view.setBackgroundColor(Color.parseColor("#926d38"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("f")) {
			view.setBackgroundColor(Color.parseColor("#fe6697"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("g")) {
			view.setBackgroundColor(Color.parseColor("#f309c4"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else if (themeColor.equals("h")) {
			view.setBackgroundColor(Color.parseColor("#3762f0"));
			update.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextColor(Color.parseColor("#ffffff"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste_a);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del_a);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		} else {
			view.setBackgroundColor(Color.parseColor("#fcfcfc"));
			update.setTextColor(Color.parseColor("#444444"));
			delete.setTextColor(Color.parseColor("#444444"));
			Drawable d1 = this.getResources().getDrawable(R.drawable.paste);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			update.setCompoundDrawables(d1, null, null, null);
			Drawable d2 = this.getResources().getDrawable(R.drawable.icon_del);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			delete.setCompoundDrawables(d2, null, null, null);
		}

		set.setOnClickListener(this);
		bg.setOnClickListener(this);
		update.setOnClickListener(this);
		delete.setOnClickListener(this);

		// Starts with the panel closed, matching the first toggle in onClick, which opens it.
		flag = false;

		//*****************************为GridView添加点击事件***********************************//
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				//*****************************查看图片***************************//
				Intent intent = new Intent(PicDetailActivity.this, GalleryImageActivity.class);
				// position indexes the grid, whose cells follow the comma order of the entry's
				// path string.
				intent.putExtra("id", id);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});

		//**************************** 通过向右滑动返回上一层***************************//
		LinearLayout view = (LinearLayout) findViewById(R.id.view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // A swipe is measured between the down and up events. With a 1080 px wide screen
                // the threshold is 540; pressing at x=100 and releasing at x=700 gives 600 > 540
                // and closes the screen. Leftward or shorter moves do nothing.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取到按下时的x坐标
                        old = arg1.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        DisplayMetrics dm = getResources()
                                .getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        float x = arg1.getX();
                        if (x - old > (screenWidth / 2)) {
                             finish();
                        }
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the view deliver the
                // later ACTION_UP of the same gesture to this listener.
                return true;
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_set:// 点击“设置”
			// The same button both opens and closes the panel, keyed on flag.
			if (!flag) {
				bg.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				flag = true;
				// The slide-in starts after the panel is made visible, so the animation is drawn.
				AnimationUtil.slideInFromBottom(view);
			} else {
				bg.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				flag = false;
				AnimationUtil.slideOutToBottom(view);
			}
			break;
		// Tapping the dimmed backdrop only closes the panel; it never opens it.
		case R.id.pic_detail_bg:// 点击透明色背景
			bg.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			flag = false;
			AnimationUtil.slideOutToBottom(view);
			break;
		case R.id.pic_detail_update:// 点击修改
			// The panel is hidden without animation because the new screen covers this one;
			// changes show up when onResume reloads the entry.
			Intent i = new Intent(PicDetailActivity.this, UpdatePicActivity.class);
			i.putExtra("id", id);
			startActivity(i);
			bg.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			flag = false;
			break;
		case R.id.pic_detail_del:// 点击删除
			// Deletion happens only through the dialog's positive button; the negative button just
			// closes it.
			final MyDialog m = new MyDialog(PicDetailActivity.this, "您确定要删除该条日志？");
			m.positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    //MobclickAgent 友盟统计
                    MobclickAgent.onEvent(getApplicationContext(), "10008");
					// The entry is deleted before finishing, so the previous screen no longer
					// finds it. finish() only schedules the close, so dismiss() still runs
					// afterwards.
					picModel.delete(id);
					finish();
					m.dismiss();
				}
			});
			m.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m.dismiss();
				}
			});
			m.show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        list.clear();
		// Reloaded on every resume so the title, text, time and images reflect any update. For
		// example, the path "a.jpg,b.jpg" gives two grid cells. An empty path still gives one cell
		// holding an empty string, because split returns a single element.
		pic = picModel.select(id);
        String[] pic_list = pic.path.split(",");
        for (int i = 0; i < pic_list.length; i++) {
            list.add(pic_list[i].toString());
        }
        title.setText(pic.title);
        cont.setText(pic.cont);
        time.setText(pic.time);

        // A new adapter is built around the refilled list each time, and its flag is set before
        // the grid receives it.
        picAdapter = new AddPicAdapter(this, list);
		picAdapter.flag = true;
		gridView.setAdapter(picAdapter);// 为GridView设置adapter

        //MobclickAgent 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击“返回键”关闭菜单或退出当前Activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open panel and consumes the key; only when the panel is closed
			// does it leave the screen.
			if (flag) {
				bg.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				flag = false;
				AnimationUtil.slideOutToBottom(view);
			} else {
                finish();
                return false;
            }
			return true;
		}
		// Keys other than Back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onPause() {
        // Paired with MobclickAgent.onResume in onResume, so each visible period is reported as
        // one session.
        super.onPause();

        //MobclickAgent 友盟统计
        MobclickAgent.onPause(this);
    }
}
