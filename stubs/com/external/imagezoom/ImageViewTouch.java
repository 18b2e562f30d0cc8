package com.external.imagezoom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Stand-in for the zoomable image view library, which no registry serves: pinch to zoom
 * (1x to 4x), double tap to zoom in 2x or back, drag to scroll while zoomed. A single tap sends
 * message {@link #MSG_SINGLE_TAP} to parentHandler when one is set.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	public static final int MSG_SINGLE_TAP = 0;
	private static final float MAX_SCALE = 4f;

	public Handler parentHandler;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (parentHandler != null) {
					parentHandler.sendEmptyMessage(MSG_SINGLE_TAP);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/** zooms to scale (kept within 1..4) about the focus point */
	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		if (scale == 1f) {
			suppMatrix.reset();
		} else {
			float by = scale / getScale();
			suppMatrix.postScale(by, by, focusX, focusY);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	// while zoomed the image scrolls; otherwise a pager around it may take the swipe
	@Override
	public boolean canScrollHorizontally(int direction) {
		return getScale() > 1f;
	}
}
