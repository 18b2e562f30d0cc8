/*
 * Backs a list view with PICBEAN entries, one row per element, filling a 1-based index, the title,
 * the content and a labelled creation time into the text-row layout. The font preference is read
 * once at construction into a typeface that every row receives when first inflated, so a later
 * preference change shows only in a newly built adapter. Recycled rows find their text views
 * through the holder kept in the view tag.
 */
package com.pellario.nanadiary.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.SharedUtil;

import java.util.List;

public class PicNoteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private AssetManager mgr;
	private Typeface tf;
	private String font;
	
	public List<PICBEAN> list;
	
	public PicNoteAdapter(Context context, List<PICBEAN> list) {
		super();
		this.context = context;
		this.list = list;

		mgr = context.getAssets();
		font = SharedUtil.getFontType(context);

		// Empty preference means the system typeface; any other name is loaded from the assets as
		// fonts/<name>.ttf.
		if (!font.equals("")) {
			tf = Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf");
		} else {
			tf = Typeface.DEFAULT;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义一个ViewHolder对象
		ViewHolder holder;
		// Lookups and typeface setup run only for fresh rows; reused rows skip straight to
		// rebinding data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_txt_list_item, null);
			holder.id = (TextView) convertView.findViewById(R.id.p_id);
			holder.title = (TextView) convertView.findViewById(R.id.p_title);
			holder.title_text = (TextView) convertView.findViewById(R.id.p_title_text);
			holder.cont = (TextView) convertView.findViewById(R.id.p_cont);
			holder.cont_text = (TextView) convertView.findViewById(R.id.p_cont_text);
			holder.time = (TextView) convertView.findViewById(R.id.p_time);
			
			holder.id.setTypeface(tf);
			holder.title.setTypeface(tf);
			holder.title_text.setTypeface(tf);
			holder.cont.setTypeface(tf);
			holder.cont_text.setTypeface(tf);
			holder.time.setTypeface(tf);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PICBEAN bnBean = list.get(position);
		// Position 2 is shown as "3.".
		holder.id.setText((position + 1) + ".");
		holder.title.setText(bnBean.title);
		holder.cont.setText(bnBean.cont);
		holder.time.setText("创建日期：" + bnBean.time);
		
		return convertView;
	}

	class ViewHolder {
		TextView id, title, title_text, cont, cont_text, time;
	}

}
