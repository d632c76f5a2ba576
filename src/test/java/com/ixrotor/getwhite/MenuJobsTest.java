/*
 * Covers the start and each main-menu button. Harness.fresh gives a first start, while new Harness
 * reads what the last start saved. unfinishedGame leaves a saved, unfinished board with a score of
 * 42, which the Resume and New tests build on. Service calls are checked through the services
 * object's records and the application log.
 */
package com.ixrotor.getwhite;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.ixrotor.getwhite.screens.GameScreen;
import com.ixrotor.getwhite.screens.MainMenuScreen;

/** Jobs 1 to 7: the start and the main menu's buttons. */
public class MenuJobsTest {
	/** Plays a little and goes back to the menu: an unfinished game is saved. */
	static Harness unfinishedGame () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		// Rated, so leaving the game skips the prompt and goes straight back to the menu.
		GetWhite.rated = true;
		h.tap("btnNew");
		h.board("1 2 . . . 3");
		h.field().scoreTotal = 42;
		h.tap("btnBack");
		h.frames(0.1f);
		return h;
	}

	@Test
	public void startShowsTheMenuAndCountsTheLaunch () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		h.frames(0.1f);
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertEquals(6, h.stage().getActors().size);
		assertEquals(1, GetWhite.timesLaunched);
		assertTrue(GetWhite.sound);
		// A fresh start has finished true, so Resume is disabled.
		assertTrue(((Button)Harness.field(h.game.getScreen(), "btnResume")).isDisabled());

		// flush writes to disk so that the next start reads 4 and counts 5.
		h.prefs().putInteger("timesLaunched", 4).putInteger("gamesPlayed", 9).putBoolean("finished", false).flush();
		new Harness(ApplicationType.HeadlessDesktop);
		assertEquals(5, GetWhite.timesLaunched);
		assertEquals(9, GetWhite.gamesPlayed);
		assertFalse(GetWhite.finished);
	}

	@Test
	public void newGameWithoutUnfinishedGameCountsAndOpensTwoSquares () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		// Signing in first lets the games-played event be recorded.
		h.tap("btnSign");
		h.tap("btnNew");
		assertTrue(h.game.getScreen() instanceof GameScreen);
		assertEquals(2, h.squares());
		assertEquals(1, GetWhite.gamesPlayed);
		assertEquals(1, h.services.events.get(GetWhite.event_games_played, 0));
	}

	@Test
	public void newGameOverUnfinishedGameAsksFirst () {
		Harness h = unfinishedGame();
		h.tap("btnNew");
		assertEquals("Current progress will be lost.\nStart a new game or resume?", h.dialogText());
		h.answer("Resume");
		assertEquals("1 2 . . . 3", h.row(0));
		// Resuming does not count a game.
		assertEquals(1, GetWhite.gamesPlayed);

		// Reads the unfinished board saved by unfinishedGame again.
		h = new Harness(ApplicationType.HeadlessDesktop);
		h.tap("btnNew");
		h.answer("New");
		assertEquals(2, h.squares());
		assertEquals(0, h.field().getScore());
		// "New" drops the saved board and counts a second game.
		assertEquals(2, GetWhite.gamesPlayed);
	}

	@Test
	public void resumeOpensTheSavedBoardAndIsDisabledWithoutOne () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		// Resume is disabled, so the tap leaves the menu in place.
		h.tap("btnResume");
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);

		h = unfinishedGame();
		h.tap("btnResume");
		assertEquals("1 2 . . . 3", h.row(0));
		// The score label is checked only after two seconds of frames.
		h.frames(2);
		assertEquals(42, h.field().getScore());
		assertEquals("42", h.label("lblScore"));
	}

	@Test
	public void signButtonSignsInAndOutAndShowsSignOutOnAndroid () {
		Harness h = Harness.fresh(ApplicationType.Android);
		h.tap("btnSign");
		assertTrue(h.services.isSignedIn());
		GetWhite.rated = true;
		h.tap("btnNew");
		h.tap("btnBack");
		h.frames(0.1f);
		Button sign = (Button)Harness.field(h.game.getScreen(), "btnSign");
		// Back at the menu while signed in on Android, the sign button wears its sign-out style.
		assertSame(Harness.field(h.game.getScreen(), "btnSignOutStyle"), sign.getStyle());
		h.tap(sign);
		assertFalse(h.services.isSignedIn());
	}

	@Test
	public void leaderboardAndAchievementsButtonsAskTheService () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		h.tap("btnLeaderboard");
		// The services write to the application log, which the test reads.
		assertTrue(h.app.log.toString().contains("leaderboard"));
		h.tap("btnAchievements");
		assertTrue(h.app.log.toString().contains("achievements"));
	}

	@Test
	public void quitButtonAndBackKeyEndTheProgram () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		h.tap("btnQuit");
		// Frames let the quit request take effect before the test checks it.
		h.frames(0.1f);
		assertTrue(h.app.exited());

		h = Harness.fresh(ApplicationType.HeadlessDesktop);
		h.stage().keyUp(Keys.BACK);
		h.frames(0.1f);
		assertTrue(h.app.exited());
	}
}
