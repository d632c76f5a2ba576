/*
 * Drives GameScreen through Harness, using swipes on a board laid out by hand, taps on named
 * buttons and answers to dialogs. It checks the board, the score labels, the banners, the GetWhite
 * statics, what the services object recorded and what was written to GamePrefs. Most tests start
 * with Harness.newGame, which deletes the saved preferences, so tests do not depend on each
 * other's order. Its rated argument decides whether leaving the game shows the rate prompt.
 */
package com.ixrotor.getwhite;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.ixrotor.getwhite.actors.AchiLabel;
import com.ixrotor.getwhite.actors.ScoreLabel;
import com.ixrotor.getwhite.screens.GameScreen;
import com.ixrotor.getwhite.screens.MainMenuScreen;

/** Jobs 8 to 15: the game screen. */
public class GameJobsTest {
	@Test
	public void swipeMergesAddsASquareAndScores () {
		// rated true keeps the rate prompt from opening when the screen is left.
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("1 1 . . . .", ". 2 . . . .");
		h.swipe(-100, 0);
		// Two equal colours merge into ten times their value, and a left swipe packs the row
		// toward x=0.
		assertEquals(10, h.color(0, 0));
		assertEquals(2, h.color(0, 1));
		// 10, the unmoved 2 and the one square the move added.
		assertEquals(3, h.squares());
		// One merge of two 1s scores 1. The popup label, the score label, topScore and the best
		// label all show it.
		assertEquals(1, h.field().getScore());
		assertEquals("1|", h.shown(ScoreLabel.class));
		assertEquals("1", h.label("lblScore"));
		assertEquals(1, GetWhite.topScore);
		assertEquals("1", h.label("lblScoreBest"));

		// a second swipe before the first one's merged squares are removed is not taken
		h.board("1 1 . . . .", ". . . . . .", ". . . . 2 .", ". . . . 2 .");
		// No frames run after this drag, so the first move is still in progress when the upward
		// swipe comes. The left move slides both 2s to x=0, and if the upward swipe had been
		// taken, the 2s at (0,2) and (0,3) would have merged.
		h.drag(-100, 0);
		h.swipe(0, 100);
		assertEquals(10, h.color(0, 0));
		assertEquals(2, h.color(0, 2));
		assertEquals(4, h.squares());
	}

	@Test
	public void mergeTiersShowBannersAndUnlockAchievements () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		// Signed in, so the service accepts the unlocks; signed out, it refuses them.
		h.services.signIn();
		h.board("100 100 . . . .", "1000 2000 . . . .", "30000 3000 . . . .", "1000000 1000000 . . . .",
			"10000000 10000000 . . . .");
		h.swipe(100, 0);
		// Five merges in one swipe: each scores the last merge's 1750, plus the 500-a-merge series
		// bonus. That makes 11250.
		assertEquals(5 * 1750 + 5 * 500, h.field().getScore());
		String banners = h.shown(AchiLabel.class);
		for (String banner : new String[] {"5 at a time!", "Clear color reached!", "Colors mixed!", "Transparent reached!",
			"White reached!", "Black reached"})
			assertTrue(banner, banners.contains(banner));
		assertTrue(GetWhite.reachedClearColor && GetWhite.reachedBlendedColor && GetWhite.reachedTransparent
			&& GetWhite.reachedWhiteColor && GetWhite.reachedBlackColor);
		for (String id : new String[] {"COLOR_MASTER", "ILLUMINATOR", "LORD_OF_DARKNESS", "01_POINTS_REACHED", "08_POINTS_REACHED"})
			assertTrue(id, h.services.achievements.contains("YOUR_ACHIEVEMENT_ID_" + id));
		// 11250 points reach the eighth points achievement but not the ninth.
		assertFalse(h.services.achievements.contains("YOUR_ACHIEVEMENT_ID_09_POINTS_REACHED"));
		assertTrue(GetWhite.achievement_08_points_reached_submitted);
	}

	@Test
	public void fullBoardEndsTheGame () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.services.signIn();
		GetWhite.gamesPlayed = 5;
		// No pair on FULL can merge and no cell is free, so any swipe ends the game.
		h.board(Harness.FULL).scoreTotal = 500;
		h.swipe(0, 100);
		assertEquals("Your final score: 500\nTry again?", h.dialogText());
		// The total is already saved while the game-over dialog is open.
		assertEquals(500, h.prefs().getInteger("scoreTotal"));
		assertTrue(h.services.achievements.contains("YOUR_ACHIEVEMENT_ID_5STARS_PLAYER"));
		h.answer("Yes");
		assertEquals(2, h.squares());
		assertEquals(0, h.field().getScore());
		// "Yes" starts a new game and counts it: 5 becomes 6.
		assertEquals(6, GetWhite.gamesPlayed);

		h.board(Harness.FULL);
		h.swipe(0, 100);
		h.answer("No");
		// Lets the switch to the menu run; "No" also marks the game finished.
		h.frames(0.1f);
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertTrue(h.prefs().getBoolean("finished"));
	}

	@Test
	public void ratePromptAnswers () {
		// rated false, and a fresh start has timesLaunched 1 and rateTime 0, so leaving shows the
		// prompt.
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, false);
		h.tap("btnBack");
		assertEquals("If you like this game,\nplease give us five stars", h.dialogText());
		h.answer("Yes");
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertTrue(GetWhite.rated);
		assertTrue(h.app.log.toString().contains("rating page"));

		h = Harness.newGame(ApplicationType.HeadlessDesktop, false);
		h.tap("btnBack");
		h.answer("Later");
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertFalse(GetWhite.rated);
		// "Later" postpones by two launches: on a first start, 1 becomes 3.
		assertEquals(GetWhite.timesLaunched + 2, GetWhite.rateTime);

		h = Harness.newGame(ApplicationType.HeadlessDesktop, false);
		h.tap("btnBack");
		h.answer("No");
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		// "No" also sets rated, so the prompt does not come back.
		assertTrue(GetWhite.rated);
	}

	@Test
	public void backButtonAndBackKeySaveAndReturnToTheMenu () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("7 . . . . .");
		h.tap("btnBack");
		h.frames(0.1f);
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		// Leaving saves each cell under a key of the form "square x<column>y<row>".
		assertEquals(7, h.prefs().getInteger("square x0y0"));

		h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("8 . . . . .");
		h.stage().keyUp(Keys.BACK);
		h.frames(0.1f);
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertEquals(8, h.prefs().getInteger("square x0y0"));
	}

	@Test
	public void soundToggleIsRemembered () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.tap("btnSound");
		assertFalse(GetWhite.sound);
		h.tap("btnBack");
		// A new Harness without fresh reads what the back button saved, including sound off.
		h = new Harness(ApplicationType.HeadlessDesktop);
		assertFalse(GetWhite.sound);
		h.tap("btnResume");
		Button sound = (Button)Harness.field(h.game.getScreen(), "btnSound");
		// A checked sound button means sound is off.
		assertTrue(sound.isChecked());
		h.tap(sound);
		assertTrue(GetWhite.sound);
	}

	@Test
	public void restartAsksThenStartsAFreshBoard () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("1 2 3 . . .").scoreTotal = 90;
		h.tap("btnRefresh");
		assertEquals("Current progress will be lost.\nStart a new game?", h.dialogText());
		h.answer("No");
		assertEquals("1 2 3 . . .", h.row(0));
		// "No" leaves both the board and the score untouched.
		assertEquals(90, h.field().getScore());

		h.tap("btnRefresh");
		h.answer("Yes");
		assertEquals(2, h.squares());
		assertEquals(0, h.field().getScore());
	}

	@Test
	public void pauseSavesWhatTheNextStartRestores () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("1 . . . . 30000", ". 2 . . . .").scoreTotal = 77;
		GetWhite.topScore = 900;
		GetWhite.reachedWhiteColor = GetWhite.achievement_03_points_reached_submitted = true;
		GetWhite.submittedScore = 600;
		h.game.pause();

		h = new Harness(ApplicationType.HeadlessDesktop);
		// The stored count of 1 plus this start makes 2. gamesPlayed is 1 from newGame, and rated
		// was saved true.
		assertEquals(2, GetWhite.timesLaunched);
		assertEquals(1, GetWhite.gamesPlayed);
		assertEquals(600, GetWhite.submittedScore);
		assertTrue(GetWhite.rated && GetWhite.reachedWhiteColor && GetWhite.achievement_03_points_reached_submitted);
		assertFalse(GetWhite.finished || GetWhite.reachedBlackColor);
		h.tap("btnResume");
		assertTrue(h.game.getScreen() instanceof GameScreen);
		assertEquals("1 . . . . 30000", h.row(0));
		assertEquals(". 2 . . . .", h.row(1));
		assertEquals(77, h.field().getScore());
		assertEquals(900, GetWhite.topScore);
	}
}
