/*
 * Pages through full-size pictures, one zoomable ImageViewTouch per path. Each page is inflated
 * when the pager asks for it and starts its own background load, sized by the screen width. The
 * page is removed from the container when it is destroyed. The page view itself is the key object
 * that the pager tracks.
 */
package com.pellario.nanadiary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.external.imagezoom.ImageViewTouch;
import com.external.imagezoom.ImageViewTouchBase;
import com.pellario.nanadiary.R;
import com.pellario.nanadiary.view.WebImageManagerRetriever;

import java.util.List;

/**
 * 图片浏览：每张图片一页，可缩放
 */
public class GalleryImageAdapter extends PagerAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels, read once at construction and passed to every retriever.
	 */
	private int width;

	public GalleryImageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so comparing identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.gallery_image_item, container, false);
		final ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.gallery_image_item_image);
		image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		new WebImageManagerRetriever(context, list.get(position), -1,
				new WebImageManagerRetriever.OnWebImageLoadListener() {
					@Override
					public void onWebImageError() {
					}

					@Override
					public void onWebImageLoad(String URLString, Bitmap bitmap) {
						// The callback holds this page's own freshly inflated view, which is never
						// reused for another position, so no tag check is needed.
						image.setImageBitmap(bitmap);
					}
				}, width).execute();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This pairs with addView in instantiateItem; without it, old pages would pile up in the
		// container.
		container.removeView((View) object);
	}
}
