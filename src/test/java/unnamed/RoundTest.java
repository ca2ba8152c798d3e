/*
 * Plays rounds of mode 0 and checks the in-game menu, the multi-tap name entry and what a round's
 * end stores. In a round a digit key d scores d × 500 and any other game key scores 100. Back
 * pauses into a separate in-game menu, and the top soft key ends the round and opens name entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest extends Emulator {
	/** Plays mode 0 up to the name entry, scoring with the given keys. */
	private void playRound(final int... keys) {
		this.chooseLanguage(2);
		this.choose(7, "mode choice", () -> game.menu.screenState == 3);
		this.key(FIRE, "a round", () -> game.round != null && game.player.playing);
		for (int i = 0; i < keys.length; ++i) {
			final int score = game.player.score;
			// Each key must raise the score; a key that scores nothing would never meet this wait.
			this.key(keys[i], "a score", () -> game.player.score > score);
		}
	}

	@Test
	public void theInGameMenuShowsTheRoundAndContinues() {
		// '9' scores 4500 and UP scores 100, which gives the 4600 checked below.
		this.playRound('9', UP);
		this.key(SOFT_BACK, "in-game menu", () -> !game.player.playing && this.menu().screenVariant == 1);
		this.choose(23, "statistics", () -> this.menu().screenState == 1);
		assertEquals("4,600", this.menu().infoRows.elementAt(1));
		this.key(SOFT_BACK, "in-game menu", () -> this.menu().screenState == 0);
		this.key(UP, "continue", () -> this.menu().selectedIndex == 0);
		this.key(FIRE, "the round again", () -> game.player.playing);
		this.key(SOFT_BACK, "in-game menu", () -> !game.player.playing);
		// Back in the in-game menu resumes just like Continue, and neither pause changes the
		// score.
		this.key(SOFT_BACK, "back resumes too", () -> game.player.playing);
		assertEquals(4600, game.player.score);
	}

	@Test
	public void theInGameMenuUnlocksAllAndResetsTheBest() {
		game.stores[0].figures[ModeStore.BEST_SCORE] = 7000L;
		// The best score of 7000 is set first so the reset has something to clear; this round
		// scores only 500.
		this.playRound('1');
		this.key(SOFT_BACK, "in-game menu", () -> !game.player.playing);
		this.choose(24, "unlock question", () -> this.menu().screenState == 2);
		this.key(SOFT_TOP, "unlocked", () -> !game.modeLocked[1] && !game.modeLocked[2]);
		this.key(SOFT_BACK, "in-game menu", () -> this.menu().screenState == 0);
		this.choose(25, "reset question", () -> this.menu().screenState == 2);
		this.key(SOFT_TOP, "best reset", () -> game.getBestScore(0) == 0);
		game.loadGame();
		assertFalse("the unlock is saved", game.modeLocked[1]);
		assertEquals(0, game.getBestScore(0));
	}

	@Test
	public void aNameIsTypedByMultiTapAndABeatenThresholdOpensTheNextMode() {
		// Two nines make 9000, enough to open mode 1 once the name is saved.
		this.playRound('9', '9');
		this.key(SOFT_TOP, "name entry", () -> game.menu.screenState == 5);
		// Play count and last score are already stored when the round ends, before any name is
		// typed.
		assertEquals(1, game.getPlayCount(0));
		assertEquals(9000, game.getLastScore(0));
		this.key(SOFT_TOP);
		assertEquals("an empty name is refused", 5, game.menu.screenState);
		this.key('a', "A", () -> "A".equals(game.menu.getNameText()));
		// Pressing the same key again replaces A with that key's next sign, %; a different key
		// keeps it and starts a new letter.
		this.key('a', "multi-tap", () -> "%".equals(game.menu.getNameText()));
		this.key('e', "next letter", () -> "%E".equals(game.menu.getNameText()));
		this.key(BACKSPACE, "deleted", () -> "%".equals(game.menu.getNameText()));
		this.key('b', "B", () -> "%B".equals(game.menu.getNameText()));
		this.key(BACKSPACE, "deleted", () -> "%".equals(game.menu.getNameText()));
		// Deleting ends the tap sequence, so pressing the same key again gives its first sign.
		this.key('b', "B typed again at once, not its second sign", () -> "%B".equals(game.menu.getNameText()));
		this.key(SOFT_TOP, "unlock message", () -> game.menu.topSoftKey == 55 && game.menu.bottomSoftKey == -1);
		assertEquals(game.getText(96), "Well done! A new mode is open.");
		assertFalse(game.modeLocked[1]);
		assertEquals("%B", game.getSlotName(0, 0));
		assertEquals(9000, game.getSlotValue(0, 0));
		this.key(SOFT_TOP, "main menu", () -> game.menu.screenState == 0 && game.menu.currentMenu == 0);
		game.loadGame();
		assertEquals("%B", game.getSlotName(0, 0));
		assertFalse(game.modeLocked[1]);
	}

	@Test
	public void aNameStopsAtFiveLetters() {
		this.playRound();
		this.key(SOFT_TOP, "name entry", () -> game.menu.screenState == 5);
		// Six keys are typed, but only five letters are kept, and nameFull is then set.
		final String letters = "qwertz";
		for (int i = 0; i < letters.length(); ++i) {
			this.key(letters.charAt(i));
		}
		assertEquals("QWERT", game.menu.getNameText());
		assertTrue(game.menu.nameFull);
		this.key(SOFT_TOP, "main menu", () -> game.menu.screenState == 0);
		// This round scored 0, so mode 1 stays locked.
		assertTrue("a score below the threshold opens nothing", game.modeLocked[1]);
	}
}
