package com.ixrotor.getwhite;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.ixrotor.getwhite.screens.MainMenuScreen;

/** Job 1: the start. */
public class MenuJobsTest {
	@Test
	public void startShowsTheMenuAndCountsTheLaunch () {
		Harness h = Harness.fresh(ApplicationType.HeadlessDesktop);
		h.frames(0.1f);
		assertTrue(h.game.getScreen() instanceof MainMenuScreen);
		assertEquals(6, h.stage().getActors().size);
		assertEquals(1, GetWhite.timesLaunched);
		assertTrue(GetWhite.sound);
		assertTrue(((Button)Harness.field(h.game.getScreen(), "btnResume")).isDisabled());

		h.prefs().putInteger("timesLaunched", 4).putInteger("gamesPlayed", 9).putBoolean("finished", false).flush();
		new Harness(ApplicationType.HeadlessDesktop);
		assertEquals(5, GetWhite.timesLaunched);
		assertEquals(9, GetWhite.gamesPlayed);
		assertFalse(GetWhite.finished);
	}
}
