/*
 * Tests the phonetics list: section headings come before their rows, five rows in all; a row with
 * a translation toggles it on tap, a row without one plays its clip with a progress bar, and the
 * play icon plays any row to its end.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

import org.junit.Test;

public class PhoneticsTest extends AppDriver {
	@Test
	public void rowsToggleTheirTranslationOrPlayTheirClip() {
		startPastCard();
		tap(app.menuBtn);
		tap(app.menuFoneticsBtn);
		assertSame(app.foneticsWin.view, app.curView);
		List<String> shown = texts(app.foneticsListContent);
		assertTrue(shown.indexOf("Гласные") < shown.indexOf("[iː] see, tea"));
		assertTrue(shown.indexOf("[æ] cat, bag") < shown.indexOf("Согласные"));
		assertEquals(5, app.foneticsTotal);

		// A row with a translation toggles it.
		tap(app.foneticsItem[0].btn);
		assertEquals(1, app.foneticsItem[0].lang);
		// The shown translation sits at 5% of the screen width, and no clip plays.
		assertEquals(app.scrSize.x * 0.05f, app.foneticsItem[0].mytxt.getX(), 1);
		assertFalse(app.voice.isPlaying());
		tap(app.foneticsItem[0].btn);
		assertEquals(0, app.foneticsItem[0].lang);

		// A row without one plays its clip with a progress bar; tapping it again stops it.
		app.foneticsItem[2].btn.performClick();
		// Halfway through the clip the bar's level, out of 10000, lies between 3000 and 8000;
		// tapping the row again stops it and resets the level to 0.
		idle(app.getAudioLen("voice/0-1_3.mp3") / 2);
		assertTrue(app.voice.isPlaying());
		assertEquals(app.getAudioLen("voice/0-1_3.mp3"), app.voice.getDuration());
		assertSame(app.pauseImgSmall, ((BitmapDrawable) app.foneticsItem[2].pic.getDrawable()).getBitmap());
		int level = app.foneticsItem[2].state.getLevel();
		assertTrue(level > 3000 && level < 8000);
		tap(app.foneticsItem[2].btn);
		assertFalse(app.voice.isPlaying());
		assertEquals(0, app.foneticsItem[2].state.getLevel());

		// The play icon plays any row, to its end.
		tap(app.foneticsItem[4].pic);
		assertTrue(app.voice.isPlaying());
		// Playing from the icon leaves lang at 0, so the translation stays hidden.
		assertEquals(0, app.foneticsItem[4].lang);
		idle(app.voice.getDuration());
		assertFalse(app.voice.isPlaying());
		assertEquals(0, app.playing);
		assertSame(app.playImgSmall, ((BitmapDrawable) app.foneticsItem[4].pic.getDrawable()).getBitmap());
	}
}
