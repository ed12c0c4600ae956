/*
 * Tests the slide-out menu and the windows it reaches. open taps the menu button, checks the menu
 * slid out, taps an entry and checks it slid back; menuOut reads backView's x position. Further
 * tests cover swipe thresholds, dropped window switches during a slide, theme and all-items lists,
 * back buttons, the help and about items and the mail link, each checked through curView and the
 * texts the rows show.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppDriver {
	void open(View entry) {
		tap(app.menuBtn);
		assertTrue(menuOut());
		tap(entry);
		assertFalse(menuOut());
	}

	@Test
	public void menuButtonSlidesTheMenuAndEachEntryOpensItsWindow() {
		startPastCard();
		tap(app.menuBtn);
		// With the menu out, backView sits at minus 30% of the screen width.
		assertEquals(-app.scrSize.x * 0.3f, app.viewPos(app.backView).x, 1);
		assertTrue(app.menuThemesBtn.isEnabled());
		tap(app.menuBtn);
		assertFalse(menuOut());

		// entries and wins pair up by index; themes comes last, so the loop ends back on the
		// themes window.
		View[] entries = {app.menuFoneticsBtn, app.menuDialogsBtn, app.menuTasksBtn, app.menuStatBtn,
				app.menuHelpBtn, app.menuAboutBtn, app.menuFindBtn, app.menuThemesBtn};
		Win[] wins = {app.foneticsWin, app.allDialogListWin, app.allTaskListWin, app.statWin,
				app.helpWin, app.aboutWin, app.findWin, app.themesWin};
		for (int i = 0; i < entries.length; i++) {
			open(entries[i]);
			assertSame(wins[i].view, app.curView);
			assertSame(app.backView, app.curView.getParent());
		}

		tap(app.menuBtn);
		// The stars entry opens the store page, as a like with four or more stars does.
		tap(app.menuStarsBtn);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.jalnerex.ast"));
	}

	@Test
	public void swipesOpenAndCloseTheMenuOnlyPastTheirThresholds() {
		startPastCard();
		// On the header's title, which takes no taps, and over the disabled window once the menu is out.
		float w = app.scrSize.x, h = app.scrSize.y, y = app.menuBtnSize * 0.5f;
		// 13% of the width is under the 14% threshold; the second swipe is long but drifts 11% of
		// the height, over the 10% limit; the third moves 15% with 9% drift and opens the menu;
		// the left swipe from 90% closes it.
		swipe(w * 0.2f, y, w * 0.33f, y);
		assertFalse("under 14% of the width", menuOut());
		swipe(w * 0.2f, 1, w * 0.6f, 1 + h * 0.11f);
		assertFalse("10% of the height of drift", menuOut());
		swipe(w * 0.2f, y, w * 0.35f, y + h * 0.09f);
		assertTrue(menuOut());
		swipe(w * 0.9f, w * 0.25f, w * 0.7f, w * 0.25f);
		assertFalse(menuOut());
		assertSame(app.themesWin.view, app.curView);

		// hideMenu with the menu already in starts no slide.
		app.hideMenu();
		assertEquals(null, app.backView.getAnimation());
	}

	@Test
	public void windowSwitchAskedForDuringASlideIsDropped() {
		startPastCard();
		// Both clicks run in one looper turn, so the second comes while the first slide runs and
		// is dropped: help shows and about is never attached.
		app.menuHelpBtnClick();
		app.menuAboutBtnClick();
		idle(300);
		assertSame(app.helpWin.view, app.curView);
		assertEquals(null, app.aboutWin.view.getParent());
	}

	@Test
	public void themeOpensItsDialogueAndTaskRowsAndBackReturns() {
		startPastCard();
		tap(app.themeListItem[1].btn);
		assertSame(app.dialogListWin.view, app.curView);
		assertEquals("В гостинице", app.dialogListWin.title.getText().toString());
		// The hotel theme lists four rows; the first two are dialogues whose first two texts are
		// titles in both languages, and the last is a task row with one text.
		assertEquals(4, app.dialogItemsListContent.getChildCount());
		assertEquals(Arrays.asList("Booking", "Бронь"), texts(app.dialogItemsListContent.getChildAt(0)).subList(0, 2));
		assertEquals(Arrays.asList("Breakfast", "Завтрак"), texts(app.dialogItemsListContent.getChildAt(1)).subList(0, 2));
		assertEquals(Arrays.asList("Упражнение 2. Гостиница на слух"), texts(app.dialogItemsListContent.getChildAt(3)));

		tap(app.dialogTaskBtn[1]);
		assertSame(app.taskWin.view, app.curView);
		assertEquals("t-2-2", app.convNam);
		tap(app.taskWin.backBtn);
		assertSame(app.dialogListWin.view, app.curView);
		tap(app.dialogListWin.backBtn);
		assertSame(app.themesWin.view, app.curView);
	}

	@Test
	public void allDialoguesAndAllTasksListEveryOneAndOpenIt() {
		startPastCard();
		open(app.menuDialogsBtn);
		assertEquals(4, app.allDialogItemsListContent.getChildCount());
		assertEquals(Arrays.asList("Boarding", "Посадка"), texts(app.allDialogItemsListContent.getChildAt(1)));
		// Index 2 opens dialogue 2-1, after the airport theme's two dialogues.
		tap(app.allDialogListItem[2].btn);
		assertSame(app.dialogWin.view, app.curView);
		assertEquals("2-1", app.convNam);
		tap(app.translateHintBtn);
		tap(app.dialogWin.backBtn);
		assertSame(app.allDialogListWin.view, app.curView);

		open(app.menuTasksBtn);
		assertEquals(4, app.allTaskItemsListContent.getChildCount());
		assertEquals(Arrays.asList("Упражнение 1. Гостиница"), texts(app.allTaskItemsListContent.getChildAt(2)));
		// Index 3 of the all-tasks list opens task t-2-2.
		tap(app.allTaskListItem[3].btn);
		assertEquals("t-2-2", app.convNam);
		tap(app.taskWin.backBtn);
		assertSame(app.allTaskListWin.view, app.curView);
	}

	@Test
	public void backFromFindAndFromOtherWindowsReturnsToThemes() {
		startPastCard();
		View[] entries = {app.menuHelpBtn, app.menuFindBtn, app.menuFoneticsBtn, app.menuStatBtn};
		Win[] wins = {app.helpWin, app.findWin, app.foneticsWin, app.statWin};
		for (int i = 0; i < entries.length; i++) {
			open(entries[i]);
			// Back from each of these windows, find included, goes to the themes window.
			tap(wins[i].backBtn);
			assertSame(app.themesWin.view, app.curView);
		}
	}

	@Test
	public void helpAndAboutItemsOpenOneAtATime() {
		startPastCard();
		open(app.menuHelpBtn);
		assertEquals(5, app.helpListContent.getChildCount());
		tap(app.helpItem[1].btn);
		assertEquals(1, app.helpItem[1].open);
		tap(app.helpItem[3].btn);
		assertEquals(0, app.helpItem[1].open);
		assertEquals(1, app.helpItem[3].open);
		// Rows stay 37% of the screen width apart at i * h, so an open item does not move the rows
		// below it.
		int h = (int) (app.scrSize.x * 0.37f);
		for (int i = 0; i < 5; i++)
			assertEquals(i * h, app.getViewY(app.helpItem[i].btn));
		tap(app.helpItem[3].btn);
		assertEquals(0, app.helpItem[3].open);

		open(app.menuAboutBtn);
		assertEquals(3, app.aboutItem.length);
		tap(app.aboutItem[2].btn);
		assertEquals(1, app.aboutItem[2].open);
		// Opening the third about item loads its page from the app's assets and gives it a header
		// picture.
		assertEquals("file:///android_asset/texts/about-3.htm", shadowOf(app.aboutItem[2].info).getLastLoadedUrl());
		assertNotNull(app.aboutItem[2].pic.getDrawable());
	}

	@Test
	public void aboutWriteOpensTheMailChooserOrAToast() {
		startPastCard();
		open(app.menuAboutBtn);
		tap(app.aboutWriteBtn);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getScheme());
		assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());

		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the second tap finds no mail app and shows a toast instead.
		shadowOf(app.getApplication()).checkActivities(true);
		tap(app.aboutWriteBtn);
		assertEquals("Не найдено почтовое приложение", ShadowToast.getTextOfLatestToast());
	}
}
