package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas, of which one GameRenderer is the only instance, and the state the menus read:
 * keys, settings, sound, the locks of the three play modes and their score tables and statistics.
 * Record 1 of the record store "save" holds the settings and records 2 to 4 the three modes.
 */
public abstract class GameContext extends Canvas {
	public static GameContext current;
	public static MIDlet midlet;
	/**
	 * True at start; step 1 of MenuScreen.advanceLoadStep clears it.
	 */
	public static boolean loadPending = true;
	/**
	 * The last frame's duration in ms, stored by the frame loop.
	 */
	public static int frameMs;
	/**
	 * Debug switch. It stays false.
	 */
	public static boolean debugFlag = false;
	/**
	 * Set by every key press. Name entry reads the key character only while it is set.
	 */
	public static boolean keyDown = false;
	/**
	 * The key that leaves the trial screen: the back key.
	 */
	public static int trialKey = 29;
	/**
	 * resetData's id for the per-mode statistics; 20 is the score tables.
	 */
	public static int statsDataId = 21;
	/**
	 * The loaded text table's resource, or -1 while no language was chosen.
	 */
	public int textTableId = -1;
	public boolean dirtyFlag;
	public String locale;
	public Font font = Font.getDefaultFont();
	/**
	 * The LOCKED flag of each play mode.
	 */
	public boolean[] modeLocked = { false, true, true };
	/**
	 * Mode m opens when a score in mode m - 1 beats unlockThreshold[m], while unlockActive[m] is set.
	 */
	public boolean[] unlockActive = { false, true, true };
	public int[] unlockThreshold = { 0, 5000, 20000 };
	public ModeStore[] stores = { new ModeStore(0), new ModeStore(1), new ModeStore(2) };
	public Player player;
	public byte musicVolume;
	public byte sfxVolume;
	private int musicLevel = 1;
	private boolean sfxOn = true;
	private final SoundManager soundManager = new SoundManager();
	private int nextKey = -1;
	private int nextChar = -1;
	private int key = -1;
	private int keyChar = -1;
	
	/**
	 * Digits give 16..25, the soft keys 27 and 29, Enter 34, Backspace 4, and the other keys
	 * their game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8). The character is the key code
	 * itself when it is printable.
	 */
	protected synchronized void keyPressed(final int keyCode) {
		keyDown = true;
		final int action = this.getGameAction(keyCode);
		nextChar = (keyCode >= 32 && keyCode < 127) ? keyCode : -1;
		if (keyCode >= 48 && keyCode <= 57) {
			nextKey = keyCode - 48 + 16;
		}
		else if (keyCode == -6 || keyCode == -7) {
			nextKey = (keyCode == -6) ? 27 : 29;
		}
		else if (keyCode == 10 || keyCode == -8) {
			nextKey = (keyCode == 10) ? 34 : 4;
		}
		else {
			nextKey = (action == 0) ? -1 : action;
		}
	}
	
	/**
	 * Called by the frame loop: the key pressed since the last frame becomes this frame's key.
	 */
	public synchronized void takeKey() {
		key = nextKey;
		keyChar = nextChar;
		nextKey = -1;
		nextChar = -1;
	}
	
	public int getKey() {
		return key;
	}
	
	public int getKeyChar() {
		return keyChar;
	}
	
	/**
	 * Selects font size (0 small, 1 small bold, 2 medium bold, 3 medium) for the drawing and
	 * measuring that follow.
	 */
	public void FontSize(final GameContext gameContext, final int size) {
		gameContext.font = Font.getFont(Font.FACE_SYSTEM, (size == 1 || size == 2) ? Font.STYLE_BOLD : Font.STYLE_PLAIN, (size < 2) ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);
	}
	
	public String getLocale() {
		return locale;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * Screen 3 is the end: the program quits.
	 */
	public void enterScreen(final int screen) {
		if (screen == 3) {
			((GameMIDlet)midlet).destroyApp(true);
			midlet.notifyDestroyed();
		}
	}
	
	public void refreshMenu() {
		this.repaint();
	}
	
	public int getMusicLevel() {
		return musicLevel;
	}
	
	public void setMusicLevel(final int musicLevel) {
		this.musicLevel = musicLevel;
		if (musicLevel == 0) {
			this.stopMusic();
		}
	}
	
	public boolean isSfxOn() {
		return sfxOn;
	}
	
	public void setSoundOn(final boolean sfxOn) {
		this.sfxOn = sfxOn;
	}
	
	public void setSfxLevel(final int level) {
		sfxVolume = (byte)level;
	}
	
	/**
	 * Starts or stops all sound output.
	 */
	public void setSoundEnabled(final boolean enabled) {
		soundManager.enabled = enabled;
		if (!enabled) {
			soundManager.stop(0);
			soundManager.stop(1);
		}
	}
	
	public SoundManager getSoundManager() {
		return soundManager;
	}
	
	/**
	 * The music is sound 20480, looped on channel 0 while the music option is on.
	 */
	public void playMusic() {
		if (musicLevel != 0) {
			soundManager.play(0, 20480, true);
		}
	}
	
	public void stopMusic() {
		soundManager.stop(0);
	}
	
	public int getMusicStatus() {
		return soundManager.isPlaying(0) ? 1 : 0;
	}
	
	public void playSfx(final int sound) {
		if (sfxOn) {
			soundManager.play(1, sound, false);
		}
		GameRound.soundAsked(sound);
	}
	
	public void delay(final int ms) {
		try {
			Thread.sleep(ms);
		}
		catch (final InterruptedException e) {
		}
	}
	
	public String getSlotName(final int row, final int mode) {
		return stores[mode].names[row];
	}
	
	public String getSlotLabel(final int row, final int mode) {
		return this.getSlotName(row, mode);
	}
	
	public int getSlotValue(final int row, final int mode) {
		return stores[mode].scores[row];
	}
	
	public String getSlotScoreText(final int row, final int mode) {
		return SystemUtil.formatScore(stores[mode].scores[row]);
	}
	
	/**
	 * Inserts the score into the mode's table, below equal scores; one that beats no row is
	 * dropped.
	 */
	public void recordScore(final String name, final int score, final int mode) {
		final ModeStore store = stores[mode];
		final int row = store.findRow(score);
		for (int i = 4; i > row; --i) {
			store.names[i] = store.names[i - 1];
			store.scores[i] = store.scores[i - 1];
		}
		if (row < 5) {
			store.names[row] = name;
			store.scores[row] = score;
		}
	}
	
	public long getTotalTime(final int mode) {
		return stores[mode].figures[ModeStore.TOTAL_TIME];
	}
	
	public long getBestTime(final int mode) {
		return stores[mode].figures[ModeStore.BEST_TIME];
	}
	
	public int getBestScore(final int mode) {
		return (int)stores[mode].figures[ModeStore.BEST_SCORE];
	}
	
	public long getLastTime(final int mode) {
		return stores[mode].figures[ModeStore.LAST_TIME];
	}
	
	public int getPlayCount(final int mode) {
		return (int)stores[mode].figures[ModeStore.COUNT];
	}
	
	public int getLastScore(final int mode) {
		return (int)stores[mode].figures[ModeStore.LAST_SCORE];
	}
	
	public int getBestRank(final int mode) {
		return (int)stores[mode].figures[ModeStore.BEST_RANK];
	}
	
	public long getBestElapsed(final int mode) {
		return stores[mode].figures[ModeStore.BEST_ELAPSED];
	}
	
	/**
	 * Resets data set id to its defaults: 20 empties the score tables (rows named "UNKNOWN"),
	 * statsDataId zeroes the statistics.
	 */
	public void resetData(final int id) {
		for (int i = 0; i < stores.length; ++i) {
			if (id == 20) {
				for (int row = 0; row < 5; ++row) {
					stores[i].names[row] = "UNKNOWN";
					stores[i].scores[row] = 0;
				}
			}
			else if (id == statsDataId) {
				for (int j = 0; j < stores[i].figures.length; ++j) {
					stores[i].figures[j] = 0L;
				}
			}
		}
	}
	
	/**
	 * Writes the settings record: language, music, sound and locks.
	 */
	public void saveSettings() {
		this.writeRecord(1);
	}
	
	/**
	 * Writes the mode's score table and statistics.
	 */
	public void saveMode(final int mode) {
		this.writeRecord(mode + 2);
	}
	
	public void saveGame() {
		for (int i = 1; i <= 4; ++i) {
			this.writeRecord(i);
		}
	}
	
	private void writeRecord(final int record) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			if (record == 1) {
				out.writeInt(textTableId);
				out.writeInt(musicLevel);
				out.writeBoolean(sfxOn);
				for (int i = 0; i < modeLocked.length; ++i) {
					out.writeBoolean(modeLocked[i]);
				}
			}
			else {
				final ModeStore store = stores[record - 2];
				for (int row = 0; row < 5; ++row) {
					out.writeUTF(store.names[row]);
					out.writeInt(store.scores[row]);
				}
				for (int i = 0; i < store.figures.length; ++i) {
					out.writeLong(store.figures[i]);
				}
			}
			final RecordStore recordStore = RecordStore.openRecordStore("save", true);
			while (recordStore.getNumRecords() < record) {
				recordStore.addRecord(null, 0, 0);
			}
			recordStore.setRecord(record, bytes.toByteArray(), 0, bytes.size());
			recordStore.closeRecordStore();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads what saveSettings, saveMode and saveGame wrote; anything not saved yet keeps its
	 * default.
	 */
	public void loadGame() {
		this.resetData(20);
		this.resetData(statsDataId);
		try {
			final RecordStore recordStore = RecordStore.openRecordStore("save", true);
			for (int id = 1; id <= recordStore.getNumRecords(); ++id) {
				final byte[] record = recordStore.getRecord(id);
				if (record == null) {
					continue;
				}
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
				if (id == 1) {
					textTableId = in.readInt();
					musicLevel = in.readInt();
					sfxOn = in.readBoolean();
					for (int i = 0; i < modeLocked.length; ++i) {
						modeLocked[i] = in.readBoolean();
					}
				}
				else {
					final ModeStore store = stores[id - 2];
					for (int row = 0; row < 5; ++row) {
						store.names[row] = in.readUTF();
						store.scores[row] = in.readInt();
					}
					for (int i = 0; i < store.figures.length; ++i) {
						store.figures[i] = in.readLong();
					}
				}
			}
			recordStore.closeRecordStore();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
