/*
 * Checks the two cards laid over the screen, the stars rating card and the get-book card, through
 * taps and the intents they start. The stars tests reach the card either by saving a finished task
 * or by calling showStars directly, then check which stars are lit and where the like button sends
 * the user. The get-book tests read the remind time kept in the app's preferences and compare it,
 * within a minute, with the delay expected from now.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class CardsTest extends AppDriver {
	/**
	 * Checks all STARS_LIMIT stars, so a star lit earlier and not covered by count must be grey
	 * again.
	 */
	void assertLit(int count) {
		for (int i = 0; i < MainActivity.STARS_LIMIT; i++) {
			int col = i < count ? app.rgba(255, 230, 0, 255) : app.rgba(230, 230, 230, 255);
			assertEquals(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_ATOP), app.stars[i].getColorFilter());
		}
	}

	@Test
	public void starsCardLightsTheTappedStarsAndLikeUnderFourOpensTheMail() {
		startPastCard();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
		tap(app.themeListItem[0].btn);
		tap(app.dialogTaskBtn[0]);
		// -1 matches no line, so every blank is answered right at the first try.
		playToTheEnd(-1);
		tap(app.winTaskSaveBtn);
		assertSame(app.backView, app.starsView.getParent());
		assertLit(5);
		// The card holds the gestures: a right swipe over it leaves the menu in.
		float y = app.menuBtnSize * 0.5f;
		swipe(app.scrSize.x * 0.2f, y, app.scrSize.x * 0.6f, y);
		assertFalse(menuOut());

		// Index 2 is the third star, so three light; under four stars, like leads to a mail
		// chooser rather than the store.
		tap(app.starsBtn[2]);
		assertLit(3);
		tap(app.starsLikeBtn);
		assertNull(app.starsView.getParent());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void likeWithFourOrMoreStarsOpensTheStorePage() {
		startPastCard();
		app.showStars();
		tap(app.starsBtn[3]);
		assertLit(4);
		tap(app.starsLikeBtn);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.jalnerex.ast"));
	}

	SharedPreferences remind() {
		return app.getSharedPreferences(MainActivity.GET_BOOK_PREFERENCES_KEY, Context.MODE_PRIVATE);
	}

	long remindIn() {
		// A remind time in the past gives a negative value, and a missing key gives minus the
		// current time.
		return remind().getLong(MainActivity.GET_BOOK_REMIND_TIME_KEY, 0) - System.currentTimeMillis();
	}

	@Test
	public void getBookOpensTheBookLinkAndRemindsInSevenDays() {
		start();
		tap(app.getBookGetBtn);
		assertNull(app.getBookView.getParent());
		assertEquals(0, app.gesturesBlocked);
		Intent book = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, book.getAction());
		assertEquals("https://example.com/book", book.getDataString());
		// Seven days is 604,800,000 ms; the 60 s tolerance absorbs the time the taps and idles
		// take.
		assertEquals(7L * 24 * 60 * 60 * 1000, remindIn(), 60000);
	}

	@Test
	public void getBookCardRemindsAfterItsTimeOnly() {
		start();
		tap(app.getBookLaterBtn);
		assertNull(app.getBookView.getParent());
		assertEquals(3L * 24 * 60 * 60 * 1000, remindIn(), 60000);
		// The remind time is three days ahead, so a pause and resume must not bring the card back.
		controller.pause().resume();
		assertNull("not before its time", app.getBookView.getParent());

		// Once the remind time has passed, coming back shows the card.
		remind().edit().putLong(MainActivity.GET_BOOK_REMIND_TIME_KEY, System.currentTimeMillis() - 1).commit();
		controller.pause().resume();
		assertSame(app.backView, app.getBookView.getParent());
		tap(app.getBookCloseBtn);
		// Closing the card pushes the reminder 100000 days out, so it does not come back on
		// resume.
		assertEquals(100000L * 24 * 60 * 60 * 1000, remindIn(), 60000);
		controller.pause().resume();
		assertNull(app.getBookView.getParent());
	}
}
