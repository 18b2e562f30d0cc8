/*
 * Feeds a list view with CODEBEAN entries, one row per list element, each showing a 1-based index,
 * the title and the creation time behind fixed labels. The typeface is resolved once in the
 * constructor from the stored font preference and applied to each row when its view is first
 * inflated; recycled rows keep it, along with their text views, through a view holder stored in
 * the row's tag.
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
import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.util.SharedUtil;

import java.util.List;

public class CodeNoteAdapter extends BaseAdapter {
	private Context context;
	public List<CODEBEAN> list;
	private LayoutInflater inflater;

	private AssetManager mgr;
	private Typeface tf;
	private String font;

	public CodeNoteAdapter(Context context, List<CODEBEAN> list) {
		super();
		this.context = context;
		this.list = list;

		mgr = context.getAssets();
		font = SharedUtil.getFontType(context);

		// An empty preference selects the system default; any other name maps to an asset path,
		// e.g. "kaiti" becomes fonts/kaiti.ttf.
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
		ViewHolder holder;
		// Rows are inflated and set up only when no recycled view is supplied; a reused row
		// already carries its holder and typeface.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_code_list_item, null);
			holder.id = (TextView) convertView.findViewById(R.id.code_item_id);
			holder.title = (TextView) convertView.findViewById(R.id.code_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.code_item_time);
			
			holder.id.setTypeface(tf);
			holder.title.setTypeface(tf);
			holder.time.setTypeface(tf);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CODEBEAN bnBean = list.get(position);
		
		// Numbering is 1-based: position 0 shows as "1.".
		holder.id.setText((position + 1) + ".");
		holder.title.setText("标题：" + bnBean.title);
		holder.time.setText("创建日期：" + bnBean.time);
		
		return convertView;
	}

	class ViewHolder {
		TextView id, title, time;
	}

}
