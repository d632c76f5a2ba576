/*
 * Lays out boards by hand and swipes them to check the merge rules. Equal colours merge into ten
 * times their value, and some unequal pairs blend. It also checks the scoring with its series
 * bonus, that each square merges at most once a swipe, packing in all four directions, that only a
 * swipe that changes the board adds a square, and when isCanMove reports that no move is left.
 */
package com.ixrotor.getwhite.actors;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Application.ApplicationType;

import com.ixrotor.getwhite.Harness;

/** The rules of the board: merges, new squares, the series bonus and the end of the game. */
public class PlayFieldTest {
	@Test
	public void mergeRules () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		// Row 0 and row 1 merge equal pairs, row 2 blends 1000 with 2000, and row 3's 1000s stay
		// apart. Row 4 blends three pairs into 100000 each, and row 5's 100000000s stay apart.
		// That makes six merges.
		h.board("1 1 . . . .", "100000 100000 . . . .", "1000 2000 . . . .", "1000 1000 . . . .",
			"30000 3000 50000 1000 40000 2000", "100000000 100000000 . . . .");
		h.swipe(100, 0);
		assertEquals(10, h.color(5, 0));
		assertEquals(1000000, h.color(5, 1));
		assertEquals(30000, h.color(5, 2));
		assertEquals(1000, h.color(4, 3));
		assertEquals(1000, h.color(5, 3));
		assertEquals(". . . 100000 100000 100000", h.row(4));
		assertEquals(100000000, h.color(4, 5));
		assertEquals(100000000, h.color(5, 5));
		// six merges: the last one's 150 points for each, and the series bonus
		assertEquals(6 * 150 + 6 * 500, h.field().getScore());
	}

	@Test
	public void aSquareMergesOnceASwipeAndTheBonusStartsAtThreeMerges () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("1 1 1 1 . .");
		h.swipe(100, 0);
		// The four 1s give two 10s, not one 100.
		assertEquals(10, h.color(4, 0));
		assertEquals(10, h.color(5, 0));
		// Two merges score 2 and no bonus.
		assertEquals(2, h.field().getScore());

		h.board("1 1 . . . .", "2 2 . . . .", "3 3 . . . .");
		h.swipe(100, 0);
		// The score carries over from the first swipe; three merges in one swipe add the
		// 500-a-merge bonus.
		assertEquals(2 + 3 + 3 * 500, h.field().getScore());
	}

	@Test
	public void everyDirectionPacksTowardItsSide () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board(". . . . . .", "2 . . . . .", ". . . . . .", "2 . . . . .");
		h.swipe(0, 100);
		// Row 0 is the top, so an upward swipe packs toward y=0.
		assertEquals(20, h.color(0, 0));

		h.board("3 . . . . .", ". . . . . .", "3 . . . . .");
		h.swipe(0, -100);
		assertEquals(30, h.color(0, 5));

		h.board(". . 1 . . 1");
		h.swipe(-100, 0);
		// Squares with gaps between them still merge after sliding together.
		assertEquals(10, h.color(0, 0));
	}

	@Test
	public void aSwipeThatChangesNothingAddsNoSquare () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		h.board("1 . . . . .");
		h.swipe(-100, 0);
		h.swipe(0, 100);
		// The square already sits in the top-left corner, so neither swipe moves it and no square
		// is added.
		assertEquals(1, h.squares());
		h.swipe(100, 0);
		assertEquals(2, h.squares());
	}

	@Test
	public void canMoveWhileAnyPairMergesOrACellIsFree () {
		Harness h = Harness.newGame(ApplicationType.HeadlessDesktop, true);
		// FULL alternates 1 and 2 across and down, so nothing merges and no cell is free.
		PlayField field = h.board(Harness.FULL);
		assertFalse(field.isCanMove());
		String[][] pairs = {{"10", "10"}, {"100000", "100000"}, {"1000", "2000"}, {"30000", "3000"}, {"50000", "1000"},
			{"40000", "2000"}, {".", "2"}};
		for (String[] pair : pairs) {
			String[] rows = Harness.FULL.clone();
			// Replaces the first two cells of row 0; substring(3) keeps the rest of the row with
			// its leading space.
			rows[0] = pair[0] + " " + pair[1] + rows[0].substring(3);
			assertTrue(pair[0] + " " + pair[1], h.board(rows).isCanMove());
			rows = Harness.FULL.clone();
			// Replaces the first cell of rows 4 and 5, testing the same pair vertically.
			rows[4] = pair[0] + rows[4].substring(1);
			rows[5] = pair[1] + rows[5].substring(1);
			assertTrue(pair[0] + " over " + pair[1], h.board(rows).isCanMove());
		}
		String[] rows = Harness.FULL.clone();
		// Equal neighbours that do not merge, such as 1000s or 100000000s, do not count as a move.
		rows[0] = "1000 1000 100000000 100000000" + rows[0].substring(7);
		assertFalse(h.board(rows).isCanMove());
	}
}
