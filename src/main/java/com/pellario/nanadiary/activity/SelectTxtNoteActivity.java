/*
 * Lists the text diary entries from TxtNoteModel in a ListView and keeps the shared field list,
 * the adapter's list and the empty-state view in step. onResume reloads every entry. The search
 * dialog swaps in the selectlike result. A tap opens TxtDetailActivity with the entry's id. A long
 * press vibrates, offers deletion through MyDelDialog, and then reruns onResume to reload. A
 * rightward swipe longer than half the screen width finishes the activity.
 */
package com.pellario.nanadiary.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.adapter.TxtNoteAdapter;
import com.pellario.nanadiary.model.TxtNoteModel;
import com.pellario.nanadiary.protocol.TXTBEAN;
import com.pellario.nanadiary.util.SharedUtil;
import com.pellario.nanadiary.view.MyDelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectTxtNoteActivity extends BaseActivity {
	private ListView listView;
	private TxtNoteModel txtModel;
	private TxtNoteAdapter txtAdapter;
	/**
	 * Holds the rows currently shown. Each reload and search assigns a new object here and points
	 * the adapter's list field at it, so a click position always indexes the same data the adapter
	 * draws.
	 */
	private List<TXTBEAN> list = new ArrayList<TXTBEAN>();
	private Vibrator vibrator;
	private ImageView back;
	private TextView title;
	private ImageView search;
	private FrameLayout null_view;
	private AssetManager mgr;
	private Typeface tf;
	/**
	 * A new dialog is created on every search tap; the search button's listener dismisses it
	 * through this field, so the field always refers to the latest one.
	 */
	public Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_txt_list);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("文字日记");
		search = (ImageView) findViewById(R.id.top_view_search);
		search.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.txtlistview);
		null_view = (FrameLayout) findViewById(R.id.null_view);
		mgr = getAssets();
		// An empty font type means the system default; any other value loads "fonts/" + type +
		// ".ttf" from assets, so "a" loads fonts/a.ttf.
		String type = SharedUtil.getFontType(SelectTxtNoteActivity.this);
		if (!type.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + type + ".ttf");
			title.setTypeface(tf);
		} else {
			tf = Typeface.DEFAULT;
			title.setTypeface(tf);
		}
		// Registering even a null listener makes the empty view clickable, so taps on it are
		// consumed instead of reaching views beneath it.
		null_view.setOnClickListener(null);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				View view = LayoutInflater.from(SelectTxtNoteActivity.this)
						.inflate(R.layout.like, null);
				mDialog = new Dialog(SelectTxtNoteActivity.this, R.style.dialog);
				mDialog.setContentView(view);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				final EditText ed = (EditText) view.findViewById(R.id.like);
				final Button sel = (Button) view.findViewById(R.id.sel);
				// The font preference is read again on every dialog open, so a font changed
				// elsewhere also applies to the search field.
				String type = SharedUtil.getFontType(SelectTxtNoteActivity.this);
				if (!type.equals("")) {
					tf = Typeface.createFromAsset(mgr, "fonts/" + type + ".ttf");
					ed.setTypeface(tf);
					sel.setTypeface(tf);
				} else {
					tf = Typeface.DEFAULT;
					ed.setTypeface(tf);
					sel.setTypeface(tf);
				}
				sel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// Clearing empties the object the adapter still holds before the search
						// result replaces it.
						list.clear();
						list = txtModel
								.selectlike(ed.getText().toString());
						// Unlike onResume, the search icon stays visible when nothing matches, so
						// another search is still possible.
						if (list.size() == 0) {
							null_view.setVisibility(View.VISIBLE);
						} else {
							null_view.setVisibility(View.GONE);
						}
						txtAdapter.list = list;
						txtAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		// The model must exist before onResume, which runs after onCreate and calls
		// txtModel.select().
		txtModel = new TxtNoteModel(SelectTxtNoteActivity.this);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SelectTxtNoteActivity.this,
						TxtDetailActivity.class);
				// arg2 is the clicked row position in list, which matches the adapter rows because
				// both share the same list object.
				intent.putExtra("id", list.get(arg2).id);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Vibrates for time milliseconds, which is 50.
				vibrator.vibrate(time);
				final MyDelDialog del = new MyDelDialog(
						SelectTxtNoteActivity.this);
				del.show();
				del.dialog_message.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent
								.onEvent(getApplicationContext(), "10007");
						del.dismiss();
						txtModel.delete(list.get(position).id);
						// Calling onResume directly reruns the full reload, refreshing the rows,
						// the empty view and the search icon after the delete.
						onResume();

					}
				});
				// Returning true consumes the long press, so the item click handler does not also
				// open the detail screen.
				return true;
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.view);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下屏幕
				case MotionEvent.ACTION_DOWN:
					old = event.getX();

					break;
				// 放开屏幕
				case MotionEvent.ACTION_UP:

					DisplayMetrics dm = getResources().getDisplayMetrics();
					int w = dm.widthPixels;
					// On a 1080 px wide screen, a press at x=100 released at x=700 moves 600 > 540
					// and closes the screen; leftward moves never do.
					if (event.getX() - old > w / 2) {
						finish();
					}
					break;
				default:
					break;
				}
				// Returning true claims the gesture from ACTION_DOWN on, which is what lets this
				// listener receive the matching ACTION_UP.
				return true;
			}
		});

	}

	/**
	 * X position recorded at the last ACTION_DOWN, used as the swipe start.
	 */
	float old = 0;
	private long time = 50;// 震动时长

	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		list = txtModel.select();
		if (list.size() == 0) {
			null_view.setVisibility(View.VISIBLE);
			// Search is hidden when there are no entries at all, since it could only return
			// nothing.
			search.setVisibility(View.GONE);
		} else {
			null_view.setVisibility(View.GONE);
			search.setVisibility(View.VISIBLE);
		}
		// The adapter is built on the first resume only; later resumes reuse it and just swap in
		// the fresh list.
		if (txtAdapter == null) {
			txtAdapter = new TxtNoteAdapter(SelectTxtNoteActivity.this, list);
			listView.setAdapter(txtAdapter);
		} else {
			txtAdapter.list = list;
			txtAdapter.notifyDataSetChanged();

		}

		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示PopWindow
	 * 
	 * @param parent
	 */
	private void showPopWindow(View parent) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View vPopWindow = inflater.inflate(R.layout.taost_view, null, false);
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// Setting a background drawable, even an empty one, is what lets the outside-touchable
		// popup close on taps outside it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown,
		// which the centring offsets below need.
		vPopWindow.measure(w, h);

		int width = vPopWindow.getMeasuredWidth();
		int height = vPopWindow.getMeasuredHeight();

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 水平居中于屏幕，垂直位于parent上方
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// NO_GRAVITY makes x and y plain screen offsets. Example: 1080 px screen and a 300 px wide
		// popup give x = 540 - 150 = 390; y puts the popup's bottom edge at the parent's top.
		popWindow.showAtLocation(parent, Gravity.NO_GRAVITY, manager.getDefaultDisplay()
				.getWidth() / 2 - width / 2, location[1] - height);
	}

}
