/*
 * Tests the find window: typing into findTextField lists matching themes, dialogue lines and task
 * lines as rows, each with the match highlighted and a label saying where it is, and tapping a row
 * opens that place with its back button returning to find. type sets the text and idles 10 ms so
 * the list is rebuilt before the asserts. The last test calls checkFindText directly to fill the
 * list up to MAX_FIND_ITEM rows.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

public class FindTest extends AppDriver {
	void openFind() {
		startPastCard();
		tap(app.menuBtn);
		tap(app.menuFindBtn);
		assertSame(app.findWin.view, app.curView);
	}

	void type(String text) {
		app.findTextField.setText(text);
		idle(10);
	}

	@Test
	public void typingListsMatchesAndTappingOneOpensItWithBackToFind() {
		openFind();
		// Matching ignores case: "HOTEL" finds a theme title and a dialogue line.
		type("HOTEL");
		assertEquals(2, app.findListContent.getChildCount());
		assertEquals(Arrays.asList("At the Hotel", "Тема «В гостинице»"), texts(app.findItem[0].btn));
		assertEquals(Arrays.asList("Welcome to our hotel!", "Тема 2, диалог 1"), texts(app.findItem[1].btn));
		Spanned match = (Spanned) app.findItem[1].txt.getText();
		BackgroundColorSpan span = match.getSpans(0, match.length(), BackgroundColorSpan.class)[0];
		// Characters 15 to 20 are "hotel" in "Welcome to our hotel!", highlighted in the find
		// colour.
		assertEquals(15, match.getSpanStart(span));
		assertEquals(20, match.getSpanEnd(span));
		assertEquals(Color.argb(255, 255, 205, 0), span.getBackgroundColor());
		assertEquals(View.VISIBLE, app.findCleanBtn.getVisibility());

		tap(app.findItem[1].btn);
		assertSame(app.dialogWin.view, app.curView);
		// convNam "2-1" fits the row's label of theme 2, dialogue 1.
		assertEquals("2-1", app.convNam);
		tap(app.translateHintBtn);
		tap(app.dialogWin.backBtn);
		assertSame(app.findWin.view, app.curView);

		// A theme row opens that theme's dialogue list, and back returns to find.
		tap(app.findItem[0].btn);
		assertSame(app.dialogListWin.view, app.curView);
		assertEquals("В гостинице", app.dialogListWin.title.getText().toString());
		tap(app.dialogListWin.backBtn);
		assertSame(app.findWin.view, app.curView);

		type("for two");
		assertEquals(2, app.findListContent.getChildCount());
		assertEquals(Arrays.asList("I need a ___ for two.", "Упражнение 1. Гостиница"), texts(app.findItem[0].btn));
		// A task row opens the task window; the second match is task t-2-2.
		tap(app.findItem[1].btn);
		assertSame(app.taskWin.view, app.curView);
		assertEquals("t-2-2", app.convNam);
		tap(app.taskWin.backBtn);
		assertSame(app.findWin.view, app.curView);

		tap(app.findCleanBtn);
		assertEquals("", app.findTextField.getText().toString());
		assertEquals(0, app.findListContent.getChildCount());
		assertEquals(View.INVISIBLE, app.findCleanBtn.getVisibility());
	}

	@Test
	public void taskLinesMatchWithTheirBlanksShownAndEmptyTextClears() {
		openFind();
		type("room");
		// Task lines are searched with their answers shown as blanks, so "room" finds nothing and
		// "___" finds eight task rows.
		assertEquals("the answer hides behind its blank", 0, app.findListContent.getChildCount());
		type("___");
		assertEquals(8, app.findListContent.getChildCount());
		for (int i = 0; i < 8; i++)
			assertEquals(MainActivity.FIND_KIND_TASK, app.findItem[i].kind);
		type("");
		assertEquals(0, app.findListContent.getChildCount());
		assertEquals(View.INVISIBLE, app.findCleanBtn.getVisibility());
	}

	@Test
	public void findListStopsAtMaxFindItemRows() {
		openFind();
		// findCount is reset so the loop starts from an empty list; each call returns the height
		// of the row it added, summed so the next row goes below it.
		app.findCount = 0;
		int height = 0;
		for (int i = 0; i < MainActivity.MAX_FIND_ITEM; i++)
			height += app.checkFindText("ok", "ok " + i, height, (byte) 1, (byte) 0, (byte) 0, (byte) i);
		assertEquals(MainActivity.MAX_FIND_ITEM, app.findListContent.getChildCount());
		// Once MAX_FIND_ITEM rows exist, a further match adds no row, returns height 0 and leaves
		// findCount at the limit.
		assertEquals(0, app.checkFindText("ok", "ok", height, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
		assertEquals(MainActivity.MAX_FIND_ITEM, app.findCount);
	}
}
