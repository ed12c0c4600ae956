package com.jalnerex.ast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives MainActivity as a user does: started by Robolectric, taps through performClick on the
 * views it built, swipes through dispatchTouchEvent, time through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
abstract class AppDriver {
	ActivityController<MainActivity> controller;
	MainActivity app;

	/** Starts the app as Android does and lets the first screen settle. */
	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		app = controller.get();
		idle(500);
	}

	/** Starts the app and answers the get-book card's "later", as on a first start. */
	void startPastCard() {
		start();
		tap(app.getBookLaterBtn);
	}

	static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the view and waits for the slides and fades (250 ms) to end. */
	void tap(View view) {
		assertTrue(view.performClick());
		idle(300);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void swipe(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		idle(300);
	}

	/** Plays the task to its end, answering each blank: wrong first where the line is wrongLine. */
	void playToTheEnd(int wrongLine) {
		tap(app.taskPlayBtn);
		for (int t = 0; t < 30000 && app.curView != app.winTaskWin.view; t += 50) {
			if (app.onAns > 0) {
				int right = app.taskItems[app.playNum].ans_Num[app.curAnsNum];
				if (app.playNum == wrongLine && app.taskItems[app.playNum].ans_Fin[app.curAnsNum] == 0)
					tap(app.taskAnsBtn[(right + 1) % app.taskItems[app.playNum].ansCount[app.curAnsNum]]);
				tap(app.taskAnsBtn[right]);
			}
			idle(50);
		}
		idle(300);
		assertSame(app.winTaskWin.view, app.curView);
	}

	boolean menuOut() {
		return app.viewPos(app.backView).x > -app.scrSize.x;
	}

	/** Texts of the text views under view, in drawing order. */
	static List<String> texts(View view) {
		List<String> res = new ArrayList<>();
		if (view instanceof TextView)
			res.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				res.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return res;
	}
}
