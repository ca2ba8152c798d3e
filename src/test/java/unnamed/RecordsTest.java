/*
 * Checks the mode choice, the per-mode score tables and statistics, the record reset and the music
 * and sound options, partly through the menus and partly by calling game methods directly. Figures
 * written into game.stores and saved with saveMode or saveGame are read back after restart or
 * loadGame, to show they were stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest extends Emulator {
	@Test
	public void theModeChoiceShowsEachModeAndLockedOnesOfferOnlyBack() {
		this.chooseLanguage(2);
		game.recordScore("ANN", 4200, 0);
		this.choose(7, "mode choice", () -> game.menu.screenState == 3);
		assertEquals(0, game.menu.cursorIndex);
		// Mode 0 is open and offers top soft key 52; locked mode 1 gives -1, so only back is
		// offered.
		assertEquals(52, game.menu.topSoftKey);
		this.key(RIGHT, "mode 1", () -> game.menu.cursorIndex == 1);
		assertEquals(-1, game.menu.topSoftKey);
		this.key(RIGHT, "mode 2", () -> game.menu.cursorIndex == 2);
		// With three modes, RIGHT from 2 wraps to 0 and LEFT from 0 wraps to 2.
		this.key(RIGHT, "wrap to mode 0", () -> game.menu.cursorIndex == 0);
		this.key(LEFT, "wrap to mode 2", () -> game.menu.cursorIndex == 2);
		this.key(FIRE);
		// FIRE on a locked mode leaves the mode choice, screen state 3, in place.
		assertEquals("a locked mode does not start", 3, game.menu.screenState);
		this.key(RIGHT, "mode 0", () -> game.menu.cursorIndex == 0);
		this.key(FIRE, "a round", () -> game.round != null);
	}

	@Test
	public void tablesKeepFiveRowsHighestFirst() {
		final int[] scores = { 300, 900, 100, 900, 500, 700 };
		for (int i = 0; i < scores.length; ++i) {
			game.recordScore("P" + i, scores[i], 1);
		}
		game.recordScore("LOW", 50, 1);
		// From 300, 900, 100, 900, 500, 700 for P0 to P5 plus LOW's 50, the top five remain: the
		// two 900s in recorded order, P1 then P3, then 700, 500 and 300. P2's 100 and LOW's 50
		// drop out.
		final String[] names = { "P1", "P3", "P5", "P4", "P0" };
		for (int row = 0; row < 5; ++row) {
			assertEquals(names[row], game.getSlotName(row, 1));
		}
		assertEquals("900", game.getSlotScoreText(0, 1));
		// A table with no entries shows UNKNOWN as its first name.
		assertEquals("UNKNOWN", game.getSlotName(0, 0));
		assertEquals("1,234,567", SystemUtil.formatScore(1234567));
	}

	@Test
	public void highScoresAndStatisticsShowTheSavedFiguresAfterARestart() {
		this.chooseLanguage(2);
		game.recordScore("BOB", 12500, 2);
		// 600000 ms of play must show as 10:00 and a count of 3 as 3; with no best score yet the
		// rank shows ----.
		game.stores[2].figures[ModeStore.TOTAL_TIME] = 600000L;
		game.stores[2].figures[ModeStore.COUNT] = 3L;
		game.saveMode(2);
		this.restart();
		this.waitFor("music question", () -> game.menu.screenState == 7);
		this.key(SOFT_BACK, "main menu", () -> game.menu.screenState == 0);
		this.choose(8, "records", () -> game.menu.currentMenu == 3);
		this.choose(20, "high score menu", () -> game.menu.currentMenu == 4);
		// Text 75 is the third mode's entry, the one for mode 2.
		this.choose(75, "third table", () -> game.menu.screenState == 4);
		assertEquals("BOB", game.getSlotName(0, 2));
		assertEquals("12,500", game.getSlotScoreText(0, 2));
		this.key(SOFT_BACK, "high score menu", () -> game.menu.screenState == 0);
		this.key(SOFT_BACK, "records", () -> game.menu.currentMenu == 3);
		this.choose(21, "statistics menu", () -> game.menu.currentMenu == 5);
		this.choose(75, "third mode's statistics", () -> game.menu.screenState == 1);
		assertTrue(game.menu.infoRows.contains("10:00"));
		assertTrue(game.menu.infoRows.contains("3"));
		assertTrue("no rank yet", game.menu.infoRows.contains("----"));
	}

	@Test
	public void resetRecordsEmptiesTablesAndStatistics() {
		this.chooseLanguage(2);
		game.recordScore("BOB", 12500, 0);
		game.stores[1].figures[ModeStore.COUNT] = 3L;
		game.saveGame();
		this.choose(9, "options", () -> game.menu.currentMenu == 1);
		this.choose(122, "confirmation", () -> game.menu.screenState == 2);
		this.key(SOFT_TOP, "reset", () -> game.menu.screenState == 0);
		// Loading again shows that the reset was written to storage, not only applied in memory.
		game.loadGame();
		assertEquals("UNKNOWN", game.getSlotName(0, 0));
		assertEquals(0, game.getPlayCount(1));
	}

	@Test
	public void musicAndSoundOptionsApplyAndAreKept() {
		this.chooseLanguage(2);
		game.playMusic();
		assertEquals(1, game.getMusicStatus());
		this.choose(9, "options", () -> game.menu.currentMenu == 1);
		// RIGHT on the music entry sets the level to 0, relabels the entry and stops the music
		// that was playing.
		this.key(RIGHT, "music off", () -> game.getMusicLevel() == 0 && game.menu.menuItems[0].equals("Music: Off"));
		assertEquals("the music stopped", 0, game.getMusicStatus());
		this.key(DOWN, "sound", () -> game.menu.selectedIndex == 1);
		this.key(LEFT, "sound off", () -> !game.isSfxOn());
		game.playMusic();
		assertEquals("nothing plays with music off", 0, game.getMusicStatus());
		this.key(SOFT_BACK, "main menu, which saves", () -> game.menu.currentMenu == 0);
		this.restart();
		this.waitFor("music question", () -> game.menu.screenState == 7);
		assertEquals(0, game.getMusicLevel());
		assertFalse(game.isSfxOn());
		this.key(SOFT_TOP, "yes: music on", () -> game.getMusicLevel() == 1);
	}

	@Test
	public void timesShowMinutesAndSeconds() {
		assertEquals("02:05", game.menu.formatTime(125000L));
		assertEquals("10:00", game.menu.formatTime(600000L));
		// 3669000 ms is 3669 s, which is 61 min 9 s: minutes run past 60 and no hour field is
		// added.
		assertEquals("61:09", game.menu.formatTime(3669000L));
	}
}
