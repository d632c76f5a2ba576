/*
 * Covers what GameScreen decides beyond the board: when the rate prompt opens, when a tier banner
 * shows, and how achievements and the best score are retried until the service accepts them.
 * finish ends a game on a full board and starts a new one, the point at which these submissions
 * are tried.
 */
package com.ixrotor.getwhite.screens;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Application.ApplicationType;
import com.ixrotor.getwhite.GetWhite;
import com.ixrotor.getwhite.Harness;
import com.ixrotor.getwhite.actors.AchiLabel;

/** The rules of the game screen: the rate prompt, the banners, the retried achievements and scores. */
public class GameScreenTest {
	/** Ends the game on a full board, answers "Yes" and leaves a fresh board. */
	static void finish (Harness h) {
		h.board(Harness.FULL);
		h.swipe(0, 100);
		h.answer("Yes");
	}

	@Test
	public void ratePromptOnlyWhenNotRatedAndThePostponementRanOut () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, false);
		// One launch early, so leaving the game skips the prompt.
		GetWhite.rateTime = GetWhite.timesLaunched + 1;
		h.tap("btnBack");
		h.frames(0.1f);
		assertNull(h.dialogText());
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);

		h.tap("btnResume");
		// Equal to timesLaunched, so the prompt opens.
		GetWhite.rateTime = GetWhite.timesLaunched;
		h.tap("btnBack");
		h.frames(0.1f);
		assertNotNull(h.dialogText());
	}

	@Test
	public void bannersOnlyAtTheirExactTierAndOnceAProcess () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("10 10 . . . .", "100000 100000 . . . .");
		h.swipe(100, 0);
		// These merges reach no banner tier, so only the series bonus is scored.
		assertEquals(2 * 500, h.field().getScore());
		assertEquals("", h.shown(AchiLabel.class));
		h.board("100 100 . . . .");
		h.swipe(100, 0);
		assertEquals("Clear color reached!\nMix colors|", h.shown(AchiLabel.class));
		// Three seconds let the banner go away; the same tier shows no banner again in this
		// process.
		h.frames(3);
		h.board("100 100 . . . .");
		h.swipe(100, 0);
		assertEquals("", h.shown(AchiLabel.class));
	}

	@Test
	public void achievementsAreRetriedUntilTheServiceAccepts () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		GetWhite.gamesPlayed = 5;
		h.field().scoreTotal = 1200;
		h.frames(0.1f);
		finish(h);
		// Signed out, neither achievement is accepted, so both flags stay false for the next try.
		assertFalse(GetWhite.achievement_01_points_reached_submitted || GetWhite.achievement_5stars_player_submitted);

		h.services.signIn();
		h.field().scoreTotal = 1300;
		h.frames(0.1f);
		finish(h);
		assertTrue(GetWhite.achievement_01_points_reached_submitted && GetWhite.achievement_5stars_player_submitted);
		// Exactly the two achievements tried again are accepted.
		assertEquals(2, h.services.achievements.size);
	}

	@Test
	public void androidSubmitsABetterScoreUntilAccepted () {
		Harness h = Harness.newGame(ApplicationType.Android, true);
		GetWhite.topScore = 300;
		finish(h);
		assertEquals(0, GetWhite.submittedScore);

		h.services.signIn();
		finish(h);
		// Once signed in, 300 is better than the 0 submitted before, so it is sent and remembered.
		assertEquals(300, GetWhite.submittedScore);
		assertEquals(300, h.services.bestScore);

		h.services.bestScore = 0;
		finish(h);
		// 300 is no longer better than submittedScore, so it is not sent again.
		assertEquals(0, h.services.bestScore);
	}

	@Test
	public void desktopSubmitsNoScore () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.services.signIn();
		GetWhite.topScore = 300;
		finish(h);
		// On desktop no score is sent, even when signed in.
		assertEquals(0, h.services.bestScore);
	}
}
