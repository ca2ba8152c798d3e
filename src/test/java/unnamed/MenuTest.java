/*
 * Drives the menu screens with key presses from the main menu and checks menu fields, drawn pixels
 * and settings that must survive a restart. Each test first picks a language. Each step then
 * passes a condition on game.menu that names the screen expected next.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MenuTest extends Emulator {
	@Test
	public void startsIntoTheMainMenuWhereTheSelectionWraps() {
		this.chooseLanguage(2);
		final MenuScreen menu = game.menu;
		// Text ids of the main menu's seven entries in display order; each shown entry must equal
		// the text for its id in the chosen language.
		final int[] ids = { 7, 124, 8, 9, 10, 11, 12 };
		for (int i = 0; i < ids.length; ++i) {
			assertEquals(game.getText(ids[i]), menu.menuItems[i]);
		}
		this.key(DOWN, "second entry", () -> menu.selectedIndex == 1);
		this.key(UP, "first entry", () -> menu.selectedIndex == 0);
		// With seven entries, UP from index 0 wraps round to index 6.
		this.key(UP, "wrap to the last entry", () -> menu.selectedIndex == 6);
	}

	@Test
	public void aListTallerThanItsAreaScrollsWithTheSelection() {
		this.chooseLanguage(2);
		final MenuScreen menu = game.menu;
		// Sets the smaller area and reopens the main menu in one block synchronized on game, so
		// both changes happen together for any code that also locks game.
		synchronized (game) {
			menu.setArea(163, 7, 240, 80);
			menu.openMenu(0);
		}
		// rows[0] stays 0; rows 1 to 6 hold the cursor's y after each DOWN.
		final int[] rows = new int[7];
		for (int i = 1; i < 7; ++i) {
			final int next = i;
			this.key(DOWN, "entry " + i, () -> menu.selectedIndex == next);
			rows[i] = this.cursorRow();
		}
		// Entries 1 to 3 still fit, so the bar itself moves down; from entry 4 on the list scrolls
		// instead and the bar stays on entry 3's row, through entry 6.
		assertTrue("the cursor moves down the window", rows[1] < rows[2] && rows[2] < rows[3]);
		assertEquals("then the window moves with it", rows[3], rows[4]);
		assertEquals(rows[3], rows[6]);
	}

	/** The y of the cursor bar's left cap, drawn at x 16. */
	private int cursorRow() {
		final int[] rgb = this.pixels();
		for (int y = 0; y < 240; ++y) {
			// Masking with 16777215 keeps only the low 24 colour bits, so the alpha byte does not
			// affect the match; the buffer is 320 pixels wide, so row y starts at y * 320.
			if ((rgb[y * 320 + 17] & 16777215) == 12607488) {
				return y;
			}
		}
		return -1;
	}

	@Test
	public void aSelectedEntryRunsOnlyOnceTheCursorHasSlidAcross() {
		this.chooseLanguage(2);
		final int[] still = this.pixels();
		// The wait needs the picture to differ from the frame before the choice while soft key 52
		// shows, which marks the start of the slide.
		this.choose(9, "soft key fired", () -> !Arrays.equals(still, this.pixels()) && game.menu.topSoftKey == 52);
		final long start = System.currentTimeMillis();
		this.waitFor("options menu", () -> game.menu.currentMenu == 1);
		// Elapsed time counts from when the slide was first seen, so the options menu must open
		// more than 500 ms later.
		assertTrue("slid for " + (System.currentTimeMillis() - start) + " ms", System.currentTimeMillis() - start > 500);
		this.key(SOFT_BACK, "back to the main menu", () -> game.menu.currentMenu == 0);
	}

	@Test
	public void languagesSwitchEveryTextAndAreKept() {
		this.chooseLanguage(3);
		assertEquals("FR", game.getLocale());
		assertEquals("Jouer", game.menu.menuItems[0]);
		this.choose(9, "options", () -> game.menu.currentMenu == 1);
		this.choose(13, "languages", () -> game.menu.currentMenu == 6);
		this.key(UP, "Deutsch", () -> game.menu.selectedIndex == 0);
		this.key(FIRE, "German options", () -> game.menu.currentMenu == 1 && "DE".equals(game.getLocale()));
		assertEquals("Musik: An", game.menu.menuItems[0]);
		this.key(SOFT_BACK, "main menu, which saves", () -> game.menu.currentMenu == 0);
		// Leaving options with back saves, so the locale must still be DE once the music question
		// (screen state 7) follows the restart.
		this.restart();
		this.waitFor("music question", () -> game.menu.screenState == 7);
		assertEquals("DE", game.getLocale());
	}

	@Test
	public void helpPanelsOpenAndALongOneScrolls() {
		this.chooseLanguage(2);
		this.choose(10, "help", () -> game.menu.currentMenu == 2);
		this.choose(27, "help text", () -> game.menu.screenState == 1);
		assertTrue(game.menu.infoText.startsWith("Keys:$"));
		assertTrue(game.menu.infoText.endsWith("Credits:$Menus and stand-ins: the developers"));
		this.key(SOFT_BACK, "help menu", () -> game.menu.screenState == 0);
		this.choose(29, "scoring", () -> game.menu.screenState == 1);
		// The scoring text is long enough to scroll: DOWN must change the picture and UP must
		// restore exactly the same pixels.
		final int[] top = this.pixels();
		this.key(DOWN);
		assertFalse("scrolled down", Arrays.equals(top, this.pixels()));
		this.key(UP);
		assertArrayEquals("back at the top", top, this.pixels());
	}

	@Test
	public void aboutShowsTheSuiteDescriptionAndVersion() {
		this.chooseLanguage(2);
		this.choose(11, "about", () -> game.menu.screenState == 1);
		assertEquals("\"Maze game\"$1.0.0$$Thank you for playing!", game.menu.infoText);
	}

	@Test
	public void exitAsksFirstAndQuitsOnYes() {
		this.chooseLanguage(2);
		// At the main menu back asks the exit question (screen state 2) and back again answers no;
		// the entry with text 12 asks the same question.
		this.key(SOFT_BACK, "exit question", () -> game.menu.screenState == 2);
		this.key(SOFT_BACK, "no: main menu", () -> game.menu.screenState == 0);
		this.choose(12, "exit question", () -> game.menu.screenState == 2);
		this.key(SOFT_TOP, "quit", () -> !game.running);
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}

	@Test
	public void theTrialScreenRefusesAPurchaseAndBackLeavesIt() {
		this.chooseLanguage(2);
		this.choose(124, "trial screen", () -> game.menu.screenState == 6);
		final int[] offer = this.pixels();
		// FIRE asks for the purchase, which is refused; the picture changes to show it, and modes
		// 1 and 2 stay locked.
		this.key(FIRE);
		assertFalse("the refusal is shown", Arrays.equals(offer, this.pixels()));
		assertTrue(game.modeLocked[1] && game.modeLocked[2]);
		this.key(SOFT_BACK, "main menu", () -> game.menu.screenState == 0 && game.menu.currentMenu == 0);
	}
}
