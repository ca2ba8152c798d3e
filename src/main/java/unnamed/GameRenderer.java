package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Resources by id, text, sprites, drawing and the screen flow. Resource id is the jar entry
 * "/res/id", and a sprite set's images are "/res/id/0.png", "/res/id/1.png" and so on. The frame
 * loop first loads the menus, then runs the menu, or the round while one is played, once a frame.
 */
public class GameRenderer extends GameContext implements Runnable {
	public MenuScreen menu;
	public GameRound round;
	public boolean running = true;
	private boolean loading = true;
	private Hashtable texts;
	private final Hashtable frameTables = new Hashtable();
	/**
	 * Sprite id to {frame table, animation, frame, ms into the frame, visible}.
	 */
	private final Hashtable sprites = new Hashtable();
	
	/**
	 * Loads the saved data and the saved language's texts, English when none was chosen yet.
	 */
	public GameRenderer() {
		this.setFullScreenMode(true);
		GameContext.current = this;
		GameContext.loadPending = true;
		this.loadGame();
		this.loadTextTable((textTableId == -1) ? 13323 : textTableId);
		this.setSoundEnabled(this.isSfxOn());
		menu = new MenuScreen(this);
	}
	
	public void run() {
		long last = SystemUtil.currentTimeMillis();
		while (running) {
			final long now = SystemUtil.currentTimeMillis();
			GameContext.frameMs = (int)(now - last);
			last = now;
			this.frame();
			this.repaint();
			this.serviceRepaints();
			this.delay(30);
		}
	}
	
	/**
	 * Loading ends on the language menu at the first run, later on the music question. A round
	 * starts once the mode choice shows state 10.
	 */
	public synchronized void frame() {
		this.takeKey();
		if (loading) {
			if (!menu.advanceLoadStep(0, 0)) {
				loading = false;
				if (textTableId == -1) {
					menu.openMenu(6);
				}
				else {
					menu.setState(7);
				}
			}
		}
		else if (round != null) {
			round.updateFrame();
		}
		else {
			menu.updateFrame();
			if (menu.screenState == 10) {
				round = new GameRound(menu);
			}
		}
	}
	
	protected synchronized void paint(final Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 240);
		graphics.setColor(16777215);
		if (loading) {
			return;
		}
		if (round != null) {
			round.paint(graphics);
		}
		else {
			menu.paintScreen(graphics);
		}
	}
	
	public byte[] readBytes(final int id) {
		try {
			final InputStream in = this.getClass().getResourceAsStream(new StringBuffer("/res/").append(id).toString());
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		}
		catch (final IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
	
	public static String decodeText(final byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		}
		catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e.toString());
		}
	}
	
	/**
	 * Loads text table id (13322 DE, 13323 EN, 13324 ES, 13325 FR, 13326 IT): after the BOM, one
	 * "id=text" line per text.
	 */
	public void loadTextTable(final int id) {
		final Vector lines = SystemUtil.split(decodeText(this.readBytes(id)).substring(1), '\n');
		texts = new Hashtable();
		for (int i = 0; i < lines.size(); ++i) {
			final String line = (String)lines.elementAt(i);
			final int index = line.indexOf('=');
			if (index > 0) {
				texts.put(new Integer(Integer.parseInt(line.substring(0, index))), line.substring(index + 1));
			}
		}
		locale = "DEENESFRIT".substring((id - 13322) * 2, (id - 13322) * 2 + 2);
	}
	
	public String getText(final int id) {
		return (String)texts.get(new Integer(id));
	}
	
	/**
	 * The numbers of a text resource, a row a line, separated by spaces.
	 */
	public int[][] readTable(final byte[] bytes, final int radix) {
		final Vector lines = SystemUtil.split(decodeText(bytes), '\n');
		final Vector rows = new Vector();
		for (int i = 0; i < lines.size(); ++i) {
			if (((String)lines.elementAt(i)).length() == 0) {
				continue;
			}
			final Vector numbers = SystemUtil.split((String)lines.elementAt(i), ' ');
			final int[] row = new int[numbers.size()];
			for (int j = 0; j < row.length; ++j) {
				row[j] = Integer.parseInt((String)numbers.elementAt(j), radix);
			}
			rows.addElement(row);
		}
		final int[][] table = new int[rows.size()][];
		rows.copyInto(table);
		return table;
	}
	
	public SpriteImage[] loadSprites(final int id) {
		final Vector vector = new Vector();
		try {
			while (true) {
				final InputStream in = this.getClass().getResourceAsStream(new StringBuffer("/res/").append(id).append('/').append(vector.size()).append(".png").toString());
				if (in == null) {
					break;
				}
				vector.addElement(new SpriteImage(Image.createImage(in)));
				in.close();
			}
		}
		catch (final IOException e) {
			throw new RuntimeException(e.toString());
		}
		final SpriteImage[] array = new SpriteImage[vector.size()];
		vector.copyInto(array);
		return array;
	}
	
	/**
	 * The images of set id recoloured by the palette: each line is an old and a new RGB colour in
	 * hex.
	 */
	public SpriteImage[] decodeSprites(final int id, final byte[] bytes) {
		final int[][] palette = this.readTable(bytes, 16);
		final SpriteImage[] array = this.loadSprites(id);
		for (int i = 0; i < array.length; ++i) {
			final int width = array[i].image.getWidth();
			final int height = array[i].image.getHeight();
			final int[] rgb = new int[width * height];
			array[i].image.getRGB(rgb, 0, width, 0, 0, width, height);
			for (int p = 0; p < rgb.length; ++p) {
				for (int j = 0; j < palette.length; ++j) {
					if ((rgb[p] & 16777215) == palette[j][0]) {
						rgb[p] = (rgb[p] & -16777216) | palette[j][1];
						break;
					}
				}
			}
			array[i] = new SpriteImage(Image.createRGBImage(rgb, width, height, true));
		}
		return array;
	}
	
	private int[] getFrames(final int[] sprite) {
		int[][] table = (int[][])frameTables.get(new Integer(sprite[0]));
		if (table == null) {
			table = this.readTable(this.readBytes(sprite[0]), 10);
			frameTables.put(new Integer(sprite[0]), table);
		}
		return table[sprite[1]];
	}
	
	/**
	 * Binds sprite id to animation anim of a frame table, whose lines are animations of frames
	 * "image dx dy ms".
	 */
	public void setSpriteFrame(final int id, final int table, final int anim) {
		sprites.put(new Integer(id), new int[] { table, anim, 0, 0, 1 });
	}
	
	/**
	 * Moves sprite id on by ms. False once its last frame has run out; it then keeps that frame.
	 */
	public boolean animateSprite(final int id, final int ms) {
		final int[] sprite = (int[])sprites.get(new Integer(id));
		final int[] frames = this.getFrames(sprite);
		sprite[3] += ms;
		while (sprite[3] >= frames[sprite[2] * 4 + 3]) {
			if (sprite[2] * 4 + 4 >= frames.length) {
				return false;
			}
			sprite[3] -= frames[sprite[2] * 4 + 3];
			++sprite[2];
		}
		return true;
	}
	
	public void drawSprite(final Graphics graphics, final SpriteImage[] array, final int id, final int x, final int y, final int anchor) {
		final int[] sprite = (int[])sprites.get(new Integer(id));
		final int[] frames = this.getFrames(sprite);
		if (sprite[4] == 1) {
			array[frames[sprite[2] * 4]].draw(graphics, x + frames[sprite[2] * 4 + 1], y + frames[sprite[2] * 4 + 2], anchor);
		}
	}
	
	public void resetFrame(final int table) {
		for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
			final int[] sprite = (int[])e.nextElement();
			if (sprite[0] == table) {
				sprite[2] = 0;
				sprite[3] = 0;
			}
		}
	}
	
	public void setSpriteVisible(final int table, final boolean visible) {
		for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
			final int[] sprite = (int[])e.nextElement();
			if (sprite[0] == table) {
				sprite[4] = visible ? 1 : 0;
			}
		}
	}
	
	public int getFontHeight() {
		return font.getHeight();
	}
	
	public int getFontAscent() {
		return font.getBaselinePosition();
	}
	
	public int getTextWidth(final String s) {
		return font.stringWidth(s);
	}
	
	public int getCharWidth(final char c) {
		return font.charWidth(c);
	}
	
	public void drawText(final Graphics graphics, final String s, final int x, final int y, final int anchor) {
		graphics.setFont(font);
		graphics.drawString(s, x, y, anchor);
	}
	
	public void drawChar(final Graphics graphics, final char c, final int x, final int y, final int anchor) {
		graphics.setFont(font);
		graphics.drawChar(c, x, y, anchor);
	}
}
