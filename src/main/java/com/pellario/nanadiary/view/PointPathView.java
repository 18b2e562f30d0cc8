/*
 * Turns touches into a path over a 3×3 grid of points. onSizeChanged puts each point at the center
 * of its cell. A touch within a third of the cell side of a center adds that point once, and
 * onDraw draws the joined segments, a line from the last point to the finger while drawing, and
 * the nine rings. On lift the path goes to the listener. showCorrect only recolors it, and the
 * next touch-down clears it.
 */
package com.pellario.nanadiary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

/**
 * 解锁图案：3×3 九个点，按行编号 0 到 8。手指按下/滑过的点依次连成路径，抬起时交给 PointPathListener。
 */
public class PointPathView extends View {
	private static final int COLOR_POINT = 0xFFCCCCCC;
	private static final int COLOR_RIGHT = 0xFF33B5E5;
	private static final int COLOR_WRONG = 0xFFFF4444;

	private PointPathListener listener;
	private boolean connectCrossingPoint = false;// 是否连接经过的中间点
	private LinkedList<Integer> path = new LinkedList<Integer>();
	/**
	 * Point centers: index i sits in row i / 3 and column i % 3. onSizeChanged fills them, so all
	 * are 0 before the first layout.
	 */
	private float[] px = new float[9], py = new float[9];
	/**
	 * Used for the hit radius and all stroke and circle sizes, so these fit the narrower side.
	 */
	private float cell;// 每格的边长（取宽高较小者）
	private float fingerX, fingerY;
	private boolean drawing = false;// 手指是否正在绘制
	private boolean wrong = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointPathView(Context context) {
		super(context);
	}

	public PointPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initial(PointPathListener listener) {
		this.listener = listener;
	}

	public void setConnectCrossingPoint(boolean connect) {
		connectCrossingPoint = connect;
	}

	/** 显示路径正确（true）或错误（false），直到 refreshPath() */
	public void showCorrect(boolean correct) {
		wrong = !correct;
		invalidate();
	}

	/** 清除路径 */
	public void refreshPath() {
		path = new LinkedList<Integer>();
		wrong = false;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cw = w / 3f, ch = h / 3f;
		// Centers use cw and ch separately, so a view that is not square stretches the grid. For
		// example, 300×600 gives cw 100 and ch 200, point 4 at (150, 300), and a cell of 100.
		cell = Math.min(cw, ch);
		for (int i = 0; i < 9; i++) {
			px[i] = (i % 3 + 0.5f) * cw;
			py[i] = (i / 3 + 0.5f) * ch;
		}
	}

	// 返回 (x, y) 所在的点，不在任何点上时返回 -1
	private int pointAt(float x, float y) {
		// The hit radius is a third of cell, so 33 px for a 100 px cell. The lowest index within
		// reach wins.
		float r = cell / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - px[i], dy = y - py[i];
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	private void addPoint(int p) {
		// -1 (no point hit) and points already in the path are ignored, so each point is joined at
		// most once.
		if (p < 0 || path.contains(p)) {
			return;
		}
		if (connectCrossingPoint && !path.isEmpty()) {
			int last = path.getLast();
			// A point lies exactly midway between two grid points only when their row sum and
			// column sum are both even. For 0 and 8 the rows give 2 and the columns give 2, so mid
			// = 1*3+1 = 4. For 0 and 5 the row sum is 1, so there is no middle point.
			int rows = last / 3 + p / 3, cols = last % 3 + p % 3;
			// 两点正中间还有一个点（如 0 和 2 之间的 1），先把它连上
			if (rows % 2 == 0 && cols % 2 == 0) {
				int mid = rows / 2 * 3 + cols / 2;
				if (!path.contains(mid)) {
					path.add(mid);
				}
			}
		}
		path.add(p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh path and clears the wrong color left from the last
			// attempt.
			refreshPath();
			drawing = true;
			addPoint(pointAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only while drawing, so moves after ACTION_UP add nothing.
			if (drawing) {
				addPoint(pointAt(fingerX, fingerY));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// The lift position is checked too, in case no move event reached the final point.
				addPoint(pointAt(fingerX, fingerY));
				// A touch that never hit a point does not call the listener.
				if (!path.isEmpty() && listener != null) {
					listener.onPathSelected(path);
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One color serves both the lines and the selected points, red-marked only after
		// showCorrect(false).
		int color = wrong ? COLOR_WRONG : COLOR_RIGHT;
		// 路径连线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(cell / 20);
		paint.setColor(color);
		Integer prev = null;
		for (Integer p : path) {
			if (prev != null) {
				canvas.drawLine(px[prev], py[prev], px[p], py[p], paint);
			}
			prev = p;
		}
		// While the finger is down, a line runs from the last joined point to the finger.
		if (drawing && prev != null) {
			canvas.drawLine(px[prev], py[prev], fingerX, fingerY, paint);
		}
		// 九个点：选中的点显示为路径颜色的圆环和圆心
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(cell / 30);
			paint.setColor(selected ? color : COLOR_POINT);
			canvas.drawCircle(px[i], py[i], cell / 4, paint);
			paint.setStyle(Paint.Style.FILL);
			// Selected points keep the path color for their fill, so the center dot matches the
			// ring.
			if (!selected) {
				paint.setColor(Color.WHITE);
			}
			canvas.drawCircle(px[i], py[i], cell / 12, paint);
		}
	}
}
