package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator without a window (a fresh record store each time) and drives
 * it with the device's key codes, painting each time it waits as the display would.
 */
public class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_TOP = -6, SOFT_BACK = -7, BACKSPACE = -8;
	GameRenderer game;
	Image screen;

	@Before
	public void start() {
		Headless.main(new String[] { "--resizableDevice", "320", "240", "--appclassloader", "system", "unnamed.GameMIDlet", "--propertiesjad", "unnamed.jad" });
		game = (GameRenderer)GameContext.current;
		screen = Image.createImage(320, 240);
		this.waitFor("language menu", () -> game.menu.currentMenu == 6 && game.menu.menuItems.length == 5);
	}

	@After
	public void stop() {
		game.running = false;
	}

	/** The menu that takes the keys: the in-game one while a round is paused. */
	MenuScreen menu() {
		return (game.round != null && !game.player.playing) ? game.round.pauseMenu : game.menu;
	}

	void waitFor(final String what, final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 20000;
		while (!this.holds(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			game.paint(screen.getGraphics());
			try {
				Thread.sleep(20);
			}
			catch (final InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Checks between two frames. */
	private boolean holds(final BooleanSupplier condition) {
		synchronized (game) {
			return condition.getAsBoolean();
		}
	}

	void key(final int code, final String what, final BooleanSupplier until) {
		game.keyPressed(code);
		this.waitFor(what, until);
	}

	/** Presses a key and gives the frame loop time to take it. */
	void key(final int code) {
		final long end = System.currentTimeMillis() + 150;
		this.key(code, "a key", () -> System.currentTimeMillis() > end);
	}

	/** Moves down to the entry whose label starts with text id and selects it. */
	void choose(final int id, final String what, final BooleanSupplier until) {
		final MenuScreen menu = this.menu();
		for (int i = 0; !menu.menuItems[menu.selectedIndex].startsWith(game.getText(id)); ++i) {
			assertTrue("no entry " + game.getText(id), i < menu.menuItems.length);
			final int next = (menu.selectedIndex + 1) % menu.menuItems.length;
			this.key(DOWN, "next entry", () -> menu.selectedIndex == next);
		}
		this.key(FIRE, what, until);
	}

	/** Language n (1 Deutsch .. 5 Italiano) at the first run, which leads to the main menu. */
	void chooseLanguage(final int n) {
		this.choose(n, "main menu", () -> game.menu.currentMenu == 0 && game.menu.screenState == 0);
	}

	/** Starts the program again on the same record store. */
	void restart() {
		game.running = false;
		game = new GameRenderer();
		new Thread(game).start();
	}

	int[] pixels() {
		game.paint(screen.getGraphics());
		final int[] rgb = new int[320 * 240];
		screen.getRGB(rgb, 0, 320, 0, 0, 320, 240);
		return rgb;
	}
}
