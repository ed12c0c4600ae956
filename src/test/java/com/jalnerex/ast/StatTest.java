package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StatTest extends AppDriver {
	static final int GREY = Color.argb(255, 235, 235, 235);
	static final int RED = Color.argb(255, 255, 80, 0);
	static final int YELLOW = Color.argb(255, 255, 205, 0);
	static final int GREEN = Color.argb(255, 0, 235, 50);

	@Test
	public void barsShowSavedScoresAndCleanAsksFirst() {
		startPastCard();
		tap(app.themeListItem[0].btn);
		tap(app.dialogTaskBtn[0]);
		playToTheEnd(1);
		tap(app.winTaskSaveBtn);
		// The theme's second task keeps a score of its own, which counts in the total only.
		tap(app.dialogTaskBtn[1]);
		playToTheEnd(-1);
		tap(app.winTaskSaveBtn);
		tap(app.menuBtn);
		tap(app.menuStatBtn);
		assertSame(app.statWin.view, app.curView);
		assertEquals("Упражнение 1. Аэропорт", app.statItem[0].title.getText().toString());
		assertEquals("2 / 3", app.statItem[0].valText.getText().toString());
		assertEquals(6666, app.statItem[0].valBack.getLevel());
		assertEquals(YELLOW, app.statItem[0].valFill.getColor().getDefaultColor());
		assertEquals("0 / 3", app.statItem[1].valText.getText().toString());
		assertEquals(0, app.statItem[1].valBack.getLevel());
		assertEquals("Все задания", app.statTotalItem.title.getText().toString());
		assertEquals("41%", app.statTotalItem.valText.getText().toString());
		assertEquals(YELLOW, app.statTotalItem.valFill.getColor().getDefaultColor());

		tap(app.statCleanBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertEquals("2 / 3", app.statItem[0].valText.getText().toString());
		// The score stored under "task-0-0" in the stats preferences stays 2 after cancel.
		assertEquals(2, app.stats.getInt("task-0-0", 0));

		tap(app.statCleanBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("0 / 3", app.statItem[0].valText.getText().toString());
		assertEquals(0, app.statItem[0].valBack.getLevel());
		// After clearing, the total reads 0% and its bar turns grey.
		assertEquals("0%", app.statTotalItem.valText.getText().toString());
		assertEquals(GREY, app.statTotalItem.valFill.getColor().getDefaultColor());
	}

	@Test
	public void statColourBands() {
		start();
		assertEquals(GREY, app.getStatCol(0));
		// NaN, as from 0 out of 0, is grey like 0; above 0 and under 0.25 is red, 0.25 up to under
		// 0.75 yellow, 0.75 and up green.
		assertEquals(GREY, app.getStatCol(0f / 0f));
		assertEquals(RED, app.getStatCol(0.2f));
		assertEquals(YELLOW, app.getStatCol(0.25f));
		assertEquals(YELLOW, app.getStatCol(0.74f));
		assertEquals(GREEN, app.getStatCol(0.75f));
		assertEquals(GREEN, app.getStatCol(1));
	}
}
