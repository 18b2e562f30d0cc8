/*
 * Feeds a grid with thumbnails of the picture paths in the public list, plus a trailing add-button
 * cell while flag is false. Thumbnails load in the background through WebImageManagerRetriever.
 * Each cell's ImageView carries its path as a tag, so a late result for a recycled cell is
 * dropped. Callers change list or flag directly and then have to notify the grid themselves.
 */
package com.pellario.nanadiary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellario.nanadiary.R;
import com.pellario.nanadiary.view.WebImageManagerRetriever;

import java.util.List;

/**
 * Grid of photo thumbnails. While flag is false one more cell, the add button, stands at
 * position list.size().
 */
public class AddPicAdapter extends BaseAdapter {
	private Context context;
	public List<String> list;
	public boolean flag = false;// true: 不显示添加按钮
	private LayoutInflater inflater;

	public AddPicAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, three paths give four cells while flag is false, and three cells when it is
		// true.
		return list.size() + (flag ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		// Item and id are just the position; callers reach the path through list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		final ImageView pic = (ImageView) convertView.findViewById(R.id.grid_item_pic);
		// When flag is true, getCount equals list.size(), so this branch is never reached.
		if (position == list.size()) {
			// 添加按钮
			pic.setTag(null);
			pic.setImageResource(R.drawable.add_pic_button);
		} else {
			final String path = list.get(position);
			pic.setTag(path);
			// Removes the old bitmap so a recycled cell does not show the previous picture while
			// the new one loads.
			pic.setImageDrawable(null);
			// 缩略图在后台线程加载，回来时该格子仍显示此路径才设置
			new WebImageManagerRetriever(context, path, -1,
					new WebImageManagerRetriever.OnWebImageLoadListener() {
						@Override
						public void onWebImageError() {
						}

						@Override
						public void onWebImageLoad(String URLString, Bitmap bitmap) {
							if (path.equals(pic.getTag())) {
								pic.setImageBitmap(bitmap);
							}
						}
					}, 200).execute();
		}
		return convertView;
	}
}
