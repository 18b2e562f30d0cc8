/*
 * Lists saved picture-style diary entries (CODEBEAN rows from CodeNoteModel) in a ListView.
 * Tapping an entry opens its details and a long press offers deletion. A search dialog replaces
 * the rows with selectlike results. Every reload (onResume, search, delete) assigns a fresh list
 * to the list field and to the adapter's list before notifying, so ListView positions always index
 * into that field. The header font comes from SharedUtil, and a rightward swipe of more than half
 * the screen width closes the activity.
 */
package com.pellario.nanadiary.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.adapter.CodeNoteAdapter;
import com.pellario.nanadiary.model.CodeNoteModel;
import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyDelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCodeNoteActivity extends BaseActivity{
	private CodeNoteAdapter codeAdapter;
	private CodeNoteModel codeModel;
	private ListView listView;
	/**
	 * Backing rows for the list; item click and long-click positions are looked up here, so it
	 * must be the same list the adapter currently shows.
	 */
	private List<CODEBEAN> list = new ArrayList<CODEBEAN>();
	private ImageView back,search;
	private TextView title;
	private FrameLayout null_view;
	private AssetManager mgr;
	private Typeface tf;
	public Dialog mDialog ;//搜索弹出的提示框
	private Vibrator vibrator;
	/**
	 * Vibration length in milliseconds for the long-press feedback.
	 */
	private long time=50;
	/**
	 * X coordinate of the last ACTION_DOWN on the root layout, kept so ACTION_UP can measure how
	 * far the finger moved.
	 */
	float old = 0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_code_list);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		back = (ImageView)findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		title = (TextView)findViewById(R.id.top_view_text);
		title.setText("二维码日记");
		search = (ImageView)findViewById(R.id.top_view_search);
		search.setVisibility(View.VISIBLE);
		
		listView = (ListView)findViewById(R.id.codelistview);
		null_view = (FrameLayout)findViewById(R.id.null_view);
		mgr = getAssets();
		String font = SharedUtil.getFontType(SelectCodeNoteActivity.this);
		// A non-empty stored font name such as "abc" loads the asset fonts/abc.ttf; an empty name
		// falls back to the system default face.
		if(!font.equals("")){
			tf = Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");
			title.setTypeface(tf);
		}else{
			tf = Typeface.DEFAULT;
			title.setTypeface(tf);
		}
		//空视图的点击事件，空方法
		null_view.setOnClickListener(null);
		//上面搜索控件的点击事件，弹出搜索提示框
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(SelectCodeNoteActivity.this).inflate(R.layout.like, null);
				mDialog = new Dialog(SelectCodeNoteActivity.this, R.style.dialog);
				mDialog.setContentView(view);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				
				final EditText ed = (EditText)view.findViewById(R.id.like);
				Button sel = (Button)view.findViewById(R.id.sel);
				String font = SharedUtil.getFontType(SelectCodeNoteActivity.this);
				if(!font.equals("")){
					tf = Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");
					ed.setTypeface(tf);
					sel.setTypeface(tf);
				}else{
					tf = Typeface.DEFAULT;
					ed.setTypeface(tf);
					sel.setTypeface(tf);
				}
				sel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						list.clear();
						// The search result replaces the shown rows; an empty result shows the
						// empty view but, unlike onResume, leaves the search icon visible.
						list = codeModel.selectlike(ed.getText().toString());
						if(list.size() == 0){
							null_view.setVisibility(View.VISIBLE);
						}else{
							null_view.setVisibility(View.GONE);
						}
						codeAdapter.list = list;
						codeAdapter.notifyDataSetChanged();
						
						
					}
				});
			}
		});
		// Created after the listeners are attached but before onResume, which is the first caller
		// of select().
		codeModel = new CodeNoteModel(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(SelectCodeNoteActivity.this, CodeDetailActivity.class);
				// Sends the tapped entry's id, title, path and time to the detail screen, all read
				// from the list at the clicked position.
				intent.putExtra("id", list.get(arg2).id);
				intent.putExtra("title", list.get(arg2).title);
				intent.putExtra("path", list.get(arg2).path);
				intent.putExtra("time", list.get(arg2).time);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//"震动效果"
                vibrator.vibrate(time);
				final MyDelDialog del = new MyDelDialog(SelectCodeNoteActivity.this);

				del.show();
				del.dialog_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//友盟统计
						MobclickAgent.onEvent(getApplicationContext(), "10009");
						del.dismiss();
						// Deletes by the stored id of the long-pressed row, then reruns onResume
						// to reload the list and recompute the empty state.
						codeModel.delete(list.get(position).id);
						
						onResume();
						
					}
				});
				// Returning true consumes the long press, so the item click handler does not also
				// open the detail screen.
				return true;
			}
		});
		//右滑超过半屏关闭页面
				final LinearLayout view = (LinearLayout)findViewById(R.id.view);
				view.setOnTouchListener(new View.OnTouchListener() {
										
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							old = event.getX();
							break;
						case MotionEvent.ACTION_UP:
							DisplayMetrics dm = getResources().getDisplayMetrics();
							int w_screen = dm.widthPixels;
							// Example: on a 1080-pixel-wide screen the threshold is 540, so a
							// press at x=100 released at x=700 (600 pixels) closes the page;
							// leftward or shorter moves do nothing.
							if(event.getX()-old>w_screen/2){
								finish();
							}
							break;
						default:
							break;
						}
						// Returning true for ACTION_DOWN is what lets this listener keep receiving
						// the gesture's later events, including ACTION_UP.
						return true;
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		list = codeModel.select();
		// With no entries the empty view covers the list and the search icon is hidden, since
		// there is nothing to search.
		if(list.size() == 0){
			null_view.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
		}else{
			null_view.setVisibility(View.GONE);
			search.setVisibility(View.VISIBLE);
			
		}
		// The adapter is built once; later reloads only swap in the fresh list and notify it.
		if(codeAdapter == null){
			codeAdapter = new CodeNoteAdapter(this,list);
			listView.setAdapter(codeAdapter);
		}else{
			codeAdapter.list = list;
			codeAdapter.notifyDataSetChanged();
		}
		
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is in front.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
