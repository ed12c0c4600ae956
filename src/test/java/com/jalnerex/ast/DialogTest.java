/*
 * Drives the dialogue window: opening it from a theme list, its header and lines, the translate
 * toggle, whole-dialogue and single-line playback, the seek slider, and pausing when the app is
 * left. Timing tests read app.audioLen, each line's clip length in milliseconds, and idle the main
 * looper by sums of those so each assertion lands inside a line, in the gap between lines or past
 * the end. openFirstDialog closes the translate hint so the gestures are no longer blocked before
 * a test starts.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

public class DialogTest extends AppDriver {
	/** Opens the first dialogue of the first theme from its list and closes the hint. */
	void openFirstDialog() {
		startPastCard();
		tap(app.themeListItem[0].btn);
		tap(app.dialogListItem[0].btn);
		tap(app.translateHintBtn);
	}

	/**
	 * Tests compare this bitmap by identity with the app's shared icons; the cast fails if the
	 * view holds another kind of drawable.
	 */
	static Bitmap image(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void dialogueShowsItsHeaderAndLinesAndTranslatesATappedLine() {
		startPastCard();
		tap(app.themeListItem[0].btn);
		tap(app.dialogListItem[0].btn);
		assertSame(app.dialogWin.view, app.curView);
		assertEquals("Check-in", app.dialogTitleFo.getText().toString());
		assertEquals("Регистрация", app.dialogTitleMy.getText().toString());
		assertEquals("Диалог, стр. 8", app.dialogWin.title.getText().toString());
		assertTrue(app.dialogBackImg.getDrawable() != null);
		assertEquals(3, app.dialogCount);
		assertEquals(Arrays.asList("Good morning! Your passport, please.", "Here it is.", "Window or aisle?"),
				Arrays.asList(app.dialogItems[0].fotxt.getText().toString(), app.dialogItems[1].fotxt.getText().toString(),
						app.dialogItems[2].fotxt.getText().toString()));
		assertEquals("Tom", app.dialogItems[1].nam.getText().toString());
		assertSame(app.imageNamed("pic/ava/tom.png"), image(app.dialogItems[1].ava));

		// The first dialogue ever opened shows the translate hint, which blocks the gestures.
		assertSame(app.backView, app.translateHintView.getParent());
		assertEquals(1, app.gesturesBlocked);
		tap(app.translateHintBtn);
		assertNull(app.translateHintView.getParent());
		assertEquals(0, app.gesturesBlocked);

		// The first tap shows the translation: lang 1, a yellow bubble and the translation slid to
		// 10% of the width; the second reverts to lang 0, grey, with the translation at 110%, past
		// the right edge.
		tap(app.dialogItems[1].btn);
		assertEquals(1, app.dialogItems[1].lang);
		assertEquals(Color.argb(255, 255, 199, 0), app.dialogItems[1].back.getColor().getDefaultColor());
		assertEquals(app.scrSize.x * 0.1f, app.dialogItems[1].mytxt.getX(), 1);
		tap(app.dialogItems[1].btn);
		assertEquals(0, app.dialogItems[1].lang);
		assertEquals(Color.argb(255, 241, 241, 241), app.dialogItems[1].back.getColor().getDefaultColor());
		assertEquals(app.scrSize.x * 1.1f, app.dialogItems[1].mytxt.getX(), 1);
	}

	@Test
	public void translateHintIsShownOnlyOnce() {
		openFirstDialog();
		tap(app.dialogWin.backBtn);
		tap(app.dialogListItem[1].btn);
		assertNull(app.translateHintView.getParent());

		// A new activity opens another theme's first dialogue, so no hint there shows the
		// shown-once flag outlives the activity.
		controller.pause().stop().destroy();
		startPastCard();
		tap(app.themeListItem[1].btn);
		tap(app.dialogListItem[0].btn);
		assertNull(app.translateHintView.getParent());
		assertEquals(0, app.gesturesBlocked);
	}

	@Test
	public void playButtonPlaysTheLinesInTurnAndParksTheSliderAtTheEnd() {
		openFirstDialog();
		int[] len = app.audioLen;
		// The timing below needs a first clip longer than zero and a second one longer than the
		// first.
		assertTrue(len[0] > 0 && len[1] > len[0]);

		app.dialogPlayBtn.performClick();
		idle(len[0] / 2);
		assertTrue(app.voice.isPlaying());
		assertSame(app.pauseImg, image(app.dialogPlayBtn));
		assertSame(app.pauseImgSmall, image(app.dialogItems[0].pic));
		assertTrue(app.getViewX(app.dialogSlideBtn) > 0);
		assertTrue(app.dialogItems[0].state.getLevel() > 0);

		// 500 ms between the lines.
		idle(len[0] / 2 + 250);
		assertEquals(1, app.playNum);
		assertFalse(app.voice.isPlaying());
		idle(400);
		assertTrue(app.voice.isPlaying());
		assertEquals(10000, app.dialogItems[0].state.getLevel());
		assertSame(app.pauseImgSmall, image(app.dialogItems[1].pic));

		idle(len[1] + 500 + len[2] + 100);
		assertEquals(0, app.playing);
		assertFalse(app.voice.isPlaying());
		assertEquals(app.scrSize.x - app.slideBtnSize, app.getViewX(app.dialogSlideBtn));
		assertSame(app.playImg, image(app.dialogPlayBtn));
		assertSame(app.playImgSmall, image(app.dialogItems[2].pic));
	}

	@Test
	public void linePlayIconPlaysThatLineOnlyAndPausePauses() {
		openFirstDialog();
		tap(app.dialogItems[1].pic);
		assertTrue(app.voice.isPlaying());
		assertEquals(1, app.playNum);
		tap(app.dialogItems[1].pic);
		assertFalse(app.voice.isPlaying());

		// A line played from its own icon stops at its end instead of running on, yet playNum
		// moves to the next line.
		tap(app.dialogItems[1].pic);
		idle(app.audioLen[1]);
		assertFalse(app.voice.isPlaying());
		assertEquals(0, app.playing);
		assertEquals("the next play starts at the following line", 2, app.playNum);
		idle(1000);
		assertFalse(app.voice.isPlaying());

		tap(app.dialogPlayBtn);
		assertTrue(app.voice.isPlaying());
		tap(app.dialogPlayBtn);
		assertFalse(app.voice.isPlaying());
		assertSame(app.playImg, image(app.dialogPlayBtn));
	}

	@Test
	public void draggingTheSliderPicksTheLineAndThePointInIt() {
		openFirstDialog();
		tap(app.dialogPlayBtn);
		int[] len = app.audioLen;
		// The track is how far the knob's left edge travels; its position maps linearly onto the
		// dialogue's total audio, so x is track * (len[0] + 200) / audioLenTotal, plus half the
		// knob because the touch is at its centre.
		float track = app.scrSize.x - app.slideBtnSize;
		// The point 200 ms into the second line.
		float x = track * (len[0] + 200) / app.audioLenTotal + app.slideBtnSize * 0.5f;
		int[] at = new int[2];
		app.dialogSlideBtn.getLocationInWindow(at);
		float y = at[1] + app.slideBtnSize * 0.5f;
		touch(MotionEvent.ACTION_DOWN, at[0] + app.slideBtnSize * 0.5f, y);
		assertEquals(1, app.slideTouched);
		assertFalse(app.voice.isPlaying());
		touch(MotionEvent.ACTION_MOVE, x, y);
		assertEquals(1, app.playNum);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(10);
		assertTrue(app.voice.isPlaying());
		assertEquals(200, app.voice.getCurrentPosition(), 15);
		assertEquals(len[1], app.voice.getDuration());
	}

	@Test
	public void sliderMapsItsPositionOverLinesOfDifferentLengths() {
		openFirstDialog();
		int[] len = app.audioLen;
		float track = app.scrSize.x - app.slideBtnSize;

		app.slidePos = track * (len[0] + len[1] * 0.5f) / app.audioLenTotal;
		float offset = app.updateDialogSlide(1);
		assertEquals(len[1] * 0.5f, offset, 2);
		assertEquals(1, app.playNum);
		assertEquals(10000, app.dialogItems[0].state.getLevel());
		assertEquals(5350, app.dialogItems[1].state.getLevel(), 10);
		assertEquals(0, app.dialogItems[2].state.getLevel());

		// Exactly on a line's end, that line is still the current one.
		app.slidePos = track * len[0] / app.audioLenTotal;
		app.updateDialogSlide(1);
		assertEquals(0, app.playNum);

		// With doVoice 0 the bars follow but the current line stays.
		app.slidePos = track * (len[0] + len[1] + 10) / app.audioLenTotal;
		assertEquals(10, app.updateDialogSlide(0), 2);
		assertEquals(0, app.playNum);

		// At the track's right end the returned offset is 0 and playNum reads 0 although doVoice
		// is 1.
		app.slidePos = track;
		assertEquals(0, app.updateDialogSlide(1), 0);
		assertEquals(0, app.playNum);
	}

	@Test
	public void getAudioLenOfAMissingClipIsZero() {
		start();
		// A missing asset gives length 0 rather than an exception, and clip 2 is longer than clip
		// 1.
		assertEquals(0, app.getAudioLen("voice/9-9_9.mp3"));
		assertTrue(app.getAudioLen("voice/1-1_2.mp3") > app.getAudioLen("voice/1-1_1.mp3"));
	}

	@Test
	public void leavingPausesAPlayingClipAndComingBackResumesIt() {
		openFirstDialog();
		tap(app.dialogItems[1].pic);
		idle(200);
		int at = app.voice.getCurrentPosition();
		// Pausing stops the clip and stores a positive total time under TIME_KEY; resuming
		// restarts it within 15 ms of where it stopped.
		controller.pause();
		assertFalse(app.voice.isPlaying());
		long stored = app.stats.getLong(MainActivity.TIME_KEY, 0);
		assertTrue(stored > 0);
		idle(1000);
		controller.resume();
		assertTrue(app.voice.isPlaying());
		assertEquals(at, app.voice.getCurrentPosition(), 15);
		assertNull("the get-book card waits", app.getBookView.getParent());

		// A second stay away adds its time to the stored total.
		idle(app.audioLen[1]);
		controller.pause();
		assertTrue(app.stats.getLong(MainActivity.TIME_KEY, 0) > stored);
		controller.resume();
		assertFalse("nothing was playing", app.voice.isPlaying());
	}
}
