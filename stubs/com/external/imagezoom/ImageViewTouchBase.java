package com.external.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view library, which no registry serves: an ImageView that
 * places its image through an image Matrix, fitted to the view by the display type, with a
 * second matrix for the zoom and scroll that ImageViewTouch adds.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** the image at its own size, centred */
		NONE,
		/** scaled up or down to fit the view */
		FIT_TO_SCREEN,
		/** scaled down to fit when larger than the view, else its own size */
		FIT_IF_BIGGER
	}

	protected Matrix baseMatrix = new Matrix(); // fit to the view
	protected Matrix suppMatrix = new Matrix(); // the user's zoom and scroll
	private Matrix displayMatrix = new Matrix();
	private DisplayType displayType = DisplayType.FIT_TO_SCREEN;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
	}

	/** fits the image anew and drops any zoom */
	protected void resetMatrix() {
		Drawable d = getDrawable();
		// the super constructor may set an image before the fields exist
		if (suppMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
			scale = 1f;
		}
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		suppMatrix.reset();
		applyMatrix();
	}

	protected void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/** the zoom over the fitted size, 1 when not zoomed */
	protected float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
