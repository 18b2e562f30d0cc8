/*
 * PointPathView passes its live list, which refreshPath replaces instead of clearing, so a kept
 * reference still holds the old path.
 */
package com.pellario.nanadiary.view;

import java.util.Queue;

/**
 * Hears of a pattern drawn on a PointPathView: the points, 0 to 8, in the order they were joined.
 */
public interface PointPathListener {
	boolean onPathSelected(Queue<Integer> path);
}
