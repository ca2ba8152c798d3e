package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the host starts: it shows the game's canvas and runs its frame loop.
 */
public class GameMIDlet extends MIDlet {
	private GameRenderer renderer;
	
	protected void startApp() {
		if (renderer == null) {
			GameContext.midlet = this;
			renderer = new GameRenderer();
			Display.getDisplay(this).setCurrent(renderer);
			new Thread(renderer).start();
		}
	}
	
	protected void pauseApp() {
	}
	
	protected void destroyApp(final boolean unconditional) {
		renderer.running = false;
	}
}
