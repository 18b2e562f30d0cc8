package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK, which no registry serves: logs that feedback was asked for.
 */
public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * Only logs; Umeng opens its feedback screen.
	 */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback asked for from " + context.getClass().getSimpleName());
	}
}
