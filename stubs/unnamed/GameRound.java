package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game round: the gameplay is not part of this code and is not rebuilt. This
 * round only lets the menus' hand-offs run. It starts when the mode choice asks for the start
 * jingle (sound 24), counts the time and scores the player's keys (a digit d scores d x 500, the
 * other game keys 100), opens the in-game menu on the back key and ends on the top soft key, which
 * leads to the name entry.
 */
public class GameRound {
	private final MenuScreen menu;
	private final int mode;
	private final Player player;
	public MenuScreen pauseMenu;
	
	public GameRound(final MenuScreen menu) {
		this.menu = menu;
		mode = menu.cursorIndex;
		player = new Player(GameContext.current.stores[mode]);
		GameContext.current.player = player;
		MenuScreen.nameSaved = false;
		player.beginPlay();
	}
	
	/**
	 * Shows state 10 while the round starts.
	 */
	public static void soundAsked(final int sound) {
		final MenuScreen menu = ((GameRenderer)GameContext.current).menu;
		if (sound == 24 && menu.screenState == 3) {
			menu.setState(10);
		}
	}
	
	public void updateFrame() {
		if (!player.playing) {
			pauseMenu.updateFrame();
			return;
		}
		player.time += GameContext.frameMs;
		final int key = GameContext.current.getKey();
		if (key == 29) {
			player.playing = false;
			pauseMenu = new MenuScreen(GameContext.current);
			while (pauseMenu.advanceLoadStep(1, mode)) {
			}
			pauseMenu.loadMode();
		}
		else if (key == 27) {
			GameContext.current.stopMusic();
			player.finishRound();
			((GameRenderer)GameContext.current).round = null;
			menu.setEntryScore(player.score);
			menu.setEntrySlot(mode);
			menu.setSecondsPlayed((int)(player.time / 1000L));
			menu.setState(5);
		}
		else if (key >= 16 && key <= 25) {
			player.score += (key - 16) * 500;
		}
		else if (key != -1) {
			player.score += 100;
		}
	}
	
	public void paint(final Graphics graphics) {
		if (!player.playing) {
			pauseMenu.paintScreen(graphics);
			return;
		}
		final GameRenderer renderer = (GameRenderer)GameContext.current;
		renderer.FontSize(renderer, 2);
		renderer.drawText(graphics, renderer.getText((mode == 2) ? 75 : 70 + mode), 160, 40, 17);
		renderer.drawText(graphics, new StringBuffer(renderer.getText(39)).append(": ").append(SystemUtil.formatScore(player.score)).toString(), 160, 90, 17);
		renderer.drawText(graphics, new StringBuffer(renderer.getText(40)).append(": ").append(menu.formatTime(player.time)).toString(), 160, 115, 17);
		renderer.FontSize(renderer, 0);
		renderer.drawText(graphics, "Keys score. Left soft key: end. Right: menu.", 160, 180, 17);
	}
}
