/*
 * Drives the app's task screen through AppDriver's taps, touches and clock idling, and checks
 * fill-in-the-blank playback, slider seeking, translation and text toggles, result scoring, saving
 * and the once-only stars card. Every test first starts the app, most of them through
 * openFirstTask, then reads app fields directly after each step. Time moves only through idle and
 * ShadowSystemClock, so the clip lengths from app.audioLen and getAudioLen decide how far the
 * clock must run.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class TaskTest extends AppDriver {
	/**
	 * Goes from the menu to the task list and opens its first task, which the task-window tests
	 * below rely on.
	 */
	void openFirstTask() {
		startPastCard();
		tap(app.menuBtn);
		tap(app.menuTasksBtn);
		tap(app.allTaskListItem[0].btn);
	}

	@Test
	public void playbackStopsAtEachBlankAndGoesOnAfterTheRightChoice() {
		openFirstTask();
		assertSame(app.taskWin.view, app.curView);
		assertEquals("Вставьте пропущенные слова. Учебник, стр. 10", app.taskSubTitle.getText().toString());
		assertEquals("I have a ______.", app.taskItems[1].fotxt.getText().toString());
		assertEquals("Your ____ is ____.", app.taskItems[2].fotxt.getText().toString());

		tap(app.taskPlayBtn);
		assertTrue(app.voice.isPlaying());
		idle(app.audioLen[0] + 500 + app.audioLen[1]);
		assertEquals(1, app.playNum);
		assertFalse(app.voice.isPlaying());
		assertEquals(1, app.onAns);
		assertEquals(View.VISIBLE, app.taskAnsView.getVisibility());
		assertEquals(new HashSet<>(Arrays.asList("ticket", "tablet", "jacket")), new HashSet<>(Arrays.asList(
				app.taskAnsLab[0].getText().toString(), app.taskAnsLab[1].getText().toString(), app.taskAnsLab[2].getText().toString())));
		assertEquals(View.GONE, app.taskAnsBtn[3].getVisibility());

		int right = app.taskItems[1].ans_Num[0];
		// Always differs from right and stays within the three visible buttons, since button 3 is
		// gone; for example right 2 gives wrong 0.
		int wrong = (right + 1) % 3;
		app.taskAnsBtn[wrong].performClick();
		assertEquals(Color.argb(255, 255, 100, 100), app.taskAnsBtnBack[wrong].getColor().getDefaultColor());
		// A wrong pick must leave the blank open and the answer panel waiting.
		idle(300);
		assertEquals(1, app.onAns);
		assertEquals("I have a ______.", app.taskItems[1].fotxt.getText().toString());

		app.taskAnsBtn[right].performClick();
		assertEquals(Color.argb(255, 100, 255, 100), app.taskAnsBtnBack[right].getColor().getDefaultColor());
		assertEquals("I have a ticket.", app.taskItems[1].fotxt.getText().toString());
		assertEquals(0, app.onAns);
		// No part follows the blank, so the next line plays after 500 ms.
		idle(600);
		assertEquals(2, app.playNum);
		assertTrue(app.voice.isPlaying());
		assertEquals(app.audioLen[2] - app.getAudioLen("voice/t-1-1_3-p2.mp3"), app.voice.getDuration());
	}

	@Test
	public void sliderPastABlankPlaysThePartAfterItFromThatPoint() {
		openFirstTask();
		int[] len = app.audioLen;
		// The slider button travels the screen width less its own width, so time maps to x in
		// proportion to audioLenTotal.
		float track = app.scrSize.x - app.slideBtnSize;
		// The point 200 ms into the part that follows the third line's first blank.
		float x = track * (len[0] + len[1] + app.getAudioLen("voice/t-1-1_3.mp3") + 200) / app.audioLenTotal
				+ app.slideBtnSize * 0.5f;
		int[] at = new int[2];
		app.taskSlideBtn.getLocationInWindow(at);
		float y = at[1] + app.slideBtnSize * 0.5f;
		// Press at the button's centre, drag to x, release; adding half the button width keeps the
		// finger on the button's centre.
		touch(MotionEvent.ACTION_DOWN, at[0] + app.slideBtnSize * 0.5f, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(2, app.playNum);
		app.taskPlayBtn.performClick();
		idle(10);
		assertTrue(app.voice.isPlaying());
		assertEquals(app.getAudioLen("voice/t-1-1_3-p2.mp3"), app.voice.getDuration());
		// Allows 15 ms of drift around the 200 ms seek point.
		assertEquals(200, app.voice.getCurrentPosition(), 15);
	}

	@Test
	public void lineTapTranslatesAndTheListeningTaskHidesItsTexts() {
		openFirstTask();
		tap(app.taskItems[0].btn);
		assertEquals(1, app.taskItems[0].lang);
		// A translated line's text sits at 12% of the screen width, within one pixel.
		assertEquals(app.scrSize.x * 0.12f, app.taskItems[0].mytxt.getX(), 1);
		tap(app.taskItems[0].btn);
		assertEquals(0, app.taskItems[0].lang);
		// The first task has no view button and shows its text fully opaque.
		assertNull(app.taskItems[0].viewBtn);
		assertEquals(1f, app.taskItems[0].fotxt.getAlpha(), 0);

		tap(app.taskWin.backBtn);
		tap(app.allTaskListItem[1].btn);
		assertEquals("t-1-2", app.convNam);
		// The second task hides its lines until the view button toggles them on, and a second tap
		// hides them again.
		assertEquals(0f, app.taskItems[1].fotxt.getAlpha(), 0);
		tap(app.taskItems[1].viewBtn);
		assertEquals(1f, app.taskItems[1].fotxt.getAlpha(), 0);
		assertEquals(1f, app.taskItems[1].mytxt.getAlpha(), 0);
		tap(app.taskItems[1].viewBtn);
		assertEquals(0f, app.taskItems[1].fotxt.getAlpha(), 0);
	}

	@Test
	public void resultShowsTheShareAndAgainRestartsAndSaveStoresAndReturns() {
		openFirstTask();
		playToTheEnd(1);
		// With argument 1, playToTheEnd ends on a score of 2 of 3, and the picture must be the one
		// getWinPicName(2, 3) names.
		assertEquals("2 / 3", app.winTaskVal.getText().toString());
		assertSame(app.imageNamed("app-pic/65.png"), ((BitmapDrawable) app.winTaskPic.getDrawable()).getBitmap());
		tap(app.winTaskWin.backBtn);
		assertSame(app.taskWin.view, app.curView);
		tap(app.taskWin.backBtn);
		tap(app.allTaskListItem[0].btn);

		playToTheEnd(-1);
		assertEquals("3 / 3", app.winTaskVal.getText().toString());
		// Again must clear taskFin and restore the underscores of every blank.
		tap(app.winTaskBeginBtn);
		assertSame(app.taskWin.view, app.curView);
		assertEquals(0, app.taskFin);
		assertEquals("Your ____ is ____.", app.taskItems[2].fotxt.getText().toString());

		playToTheEnd(2);
		tap(app.winTaskSaveBtn);
		assertEquals(1, app.stats.getInt("task-0-0", -1));
		assertSame(app.allTaskListWin.view, app.curView);
		assertNull("under 15 minutes of use", app.starsView.getParent());
	}

	@Test
	public void starsCardComesOnceAfterFifteenMinutesOfUse() {
		startPastCard();
		tap(app.themeListItem[1].btn);
		tap(app.dialogTaskBtn[0]);
		// Fourteen minutes is under the fifteen-minute mark, so this save shows no card.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
		playToTheEnd(-1);
		tap(app.winTaskSaveBtn);
		assertSame(app.dialogListWin.view, app.curView);
		assertEquals(3, app.stats.getInt("task-1-0", -1));
		assertNull(app.starsView.getParent());

		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		tap(app.dialogTaskBtn[0]);
		playToTheEnd(-1);
		tap(app.winTaskSaveBtn);
		// Saving at fifteen minutes attaches the card to backView and stores the shown flag as 1.
		assertSame(app.backView, app.starsView.getParent());
		assertEquals(1, app.stats.getInt(MainActivity.STARS_SHOWN_KEY, 0));
		tap(app.starsLaterBtn);
		assertNull(app.starsView.getParent());

		// Once the flag is stored, a later save leaves the card off.
		tap(app.dialogTaskBtn[0]);
		playToTheEnd(-1);
		tap(app.winTaskSaveBtn);
		assertNull(app.starsView.getParent());
	}

	@Test
	public void loadTaskAnsKeepsTheRightChoiceOfEachBlank() {
		openFirstTask();
		// The choices are compared as sets, so their order may change between calls; repeating
		// checks that ans_Num still points at the right word each time.
		for (int i = 0; i < 20; i++) {
			app.loadTaskAns(2);
			TaskItem item = app.taskItems[2];
			assertEquals(2, item.ansNumsCount);
			assertEquals("gate", item.ans[0][item.ans_Num[0]]);
			assertEquals("five", item.ans[1][item.ans_Num[1]]);
			assertEquals(new HashSet<>(Arrays.asList("five", "fine")), new HashSet<>(Arrays.asList(item.ans[1][0], item.ans[1][1])));
			// The second blank has only two choices, so its third slot stays null.
			assertNull(item.ans[1][2]);
		}
	}

	@Test
	public void setTaskTextShowRevealsBlanksLeftToRight() {
		openFirstTask();
		TaskItem item = app.taskItems[2];
		// Each nonzero ans_Fin entry shown here, 1 or 2, fills its blank, and zero leaves the
		// underscores.
		item.ans_Fin[0] = 1;
		app.setTaskTextShow(2);
		assertEquals("Your gate is ____.", item.fotxt.getText().toString());
		item.ans_Fin[0] = 0;
		item.ans_Fin[1] = 1;
		app.setTaskTextShow(2);
		assertEquals("Your ____ is five.", item.fotxt.getText().toString());
		item.ans_Fin[0] = 2;
		app.setTaskTextShow(2);
		assertEquals("Your gate is five.", item.fotxt.getText().toString());
	}

	@Test
	public void winPictureGoesInStepsOfFive() {
		start();
		// The expected names fit rounding the share to the nearest five percent: 2/3 is 66.7,
		// giving 65, and 1/3 is 33.3, giving 35; 0 of 0 still gives 0.png.
		assertEquals("65.png", app.getWinPicName(2, 3));
		assertEquals("35.png", app.getWinPicName(1, 3));
		assertEquals("100.png", app.getWinPicName(3, 3));
		assertEquals("0.png", app.getWinPicName(0, 3));
		assertEquals("0.png", app.getWinPicName(0, 0));
		// The computed name must resolve to an existing image.
		assertNotSame(null, app.imageNamed("app-pic/" + app.getWinPicName(1, 3)));
	}
}
