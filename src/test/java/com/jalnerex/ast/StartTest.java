/*
 * Checks the first start: the themes window is current with one row per theme, titles in both
 * languages and a picture, and the get-book card lies over backView with gesturesBlocked at 1.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppDriver {
	@Test
	public void firstStartShowsOneRowPerThemeAndTheGetBookCard() {
		// start rather than startPastCard, so the get-book card stays up.
		start();

		assertSame(app.themesWin.view, app.curView);
		assertEquals(2, app.themeListContent.getChildCount());
		assertEquals(Arrays.asList("At the Airport", "В аэропорту"), texts(app.themeListContent.getChildAt(0)));
		assertEquals(Arrays.asList("At the Hotel", "В гостинице"), texts(app.themeListContent.getChildAt(1)));
		assertNotNull(app.themeListItem[0].pic.getDrawable());

		assertSame(app.backView, app.getBookView.getParent());
		assertTrue(texts(app.getBookView).contains("Учебник к курсу"));
		assertEquals(1, app.gesturesBlocked);
	}
}
