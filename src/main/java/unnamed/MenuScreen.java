/*
 * Runs a menu screen for a MIDP game as a state machine keyed by screenState. advanceLoadStep
 * loads sprite sets one stage per call and finishes by calling initScreen, which lays out the area
 * and builds a menu tree with buildMenus. The tree is two tables of int arrays: rows {menuId,
 * parentMenuId, firstEntry, entryCount, savedSelection} and entries {entryId, menuId, kind,
 * textId, value, extra}. Each frame updateFrame reads one key, dispatches it by state, then
 * advances held soft keys and the selection slide, and paintScreen draws what the same state
 * needs. Confirming a non-option entry starts the slide, and runEntry acts on that entry when the
 * slide ends. Soft-key commands run through handleCommand only after a 300 ms hold, and all
 * drawing, text and saving go through the static GameContext.current that the constructor sets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {
	/**
	 * Current mode of the screen: 0 menu list, 1 text panel, 2 and 7 confirmation panel, 3 mode
	 * choice, 4 score table, 5 name entry, 6 trial checker, 9 a one-frame save step that then
	 * switches to nextState. Change it through setState, which also sets soft keys and panels,
	 * except buildMenus, which resets it to 0 directly.
	 */
	public int screenState = 0;
	/**
	 * State that setState receives after state 9 has run its one-frame action.
	 */
	private int nextState;
	/**
	 * Selects the action state 9 performs in updateFrame: 0 saves the current mode, 1 resets two
	 * data stores and saves the game, 2 saves settings, 3 reloads a text table.
	 */
	private int subState;
	/**
	 * Text table id that state 9 with subState 3 loads and stores in
	 * GameContext.current.textTableId.
	 */
	private int resumeSlot;
	public String[] menuItems;
	/**
	 * What the next 127 or 128 command from a confirmation panel does; runEntry copies it from an
	 * entry's extra field for kind 5, command 53 sets 0 and state 7 sets 1.
	 */
	private int pendingAction = -1;
	/**
	 * Soft key being held: 1 for the top key, 2 for the bottom key, -1 for none. While it is set,
	 * handleKeyAction ignores every key, so one hold yields exactly one command.
	 */
	private int heldKey = -1;
	/**
	 * Time from SystemUtil.currentTimeMillis when the current hold began; fireHeldKey compares
	 * against it.
	 */
	private long keyHoldStart;
	/**
	 * Direction codes: 1 and 2 step an option's value back or forward in cycleOptionValue, 3 and 4
	 * move the cursor up or down in moveEntryCursor.
	 */
	private final byte previousChoiceCode;
	private final byte nextChoiceCode;
	private final byte previousEntryCode;
	private final byte nextEntryCode;
	/**
	 * All rows as int[5] {menuId, parentMenuId, index of first entry in entryTable, entry count,
	 * last selected index}; the last slot lets a menu reopen on the entry it was left on.
	 */
	public int[][] rowTable;
	/**
	 * Builder list for rows while buildMenus runs; buildMenus sets it to null at the end, so
	 * findRow may only be called with rebuild true during building.
	 */
	public Vector rowList;
	/**
	 * All entries as int[6] {entryId, menuId, kind, textId, value, extra}, ordered so each menu's
	 * entries are contiguous.
	 */
	public int[][] entryTable;
	public Vector entryList;
	/**
	 * Index in entryList of the last entry added, -1 before any; addMenuRow uses rowCounter + 1 as
	 * the new row's first entry index.
	 */
	public int rowCounter;
	public int lastEntryIndex;
	/**
	 * Entries of currentMenu. selectEntries copies array references, so writing an element such as
	 * the value slot [4] also changes the same entry in entryTable.
	 */
	private int[][] visibleEntries;
	public int currentMenu;
	/**
	 * Index into visibleEntries and menuItems of the highlighted entry.
	 */
	public int selectedIndex;
	/**
	 * First entry index shown; moveEntryCursor and openMenu set it so the selection is the last
	 * visible row, clamped at 0.
	 */
	private int visibleStart;
	/**
	 * Number of rows that fit in the list area, capped at the menu's entry count by layoutList.
	 */
	private int visibleCount;
	private boolean layoutReady;
	/**
	 * Vertical offset that centres the visible rows in the area, set by layoutList.
	 */
	private int listYOffset;
	public Vector tempVector;
	/**
	 * True while name entry shows the message panel instead of the typing fields; typing is
	 * ignored then and command 55 leaves the state.
	 */
	private boolean inMessage;
	/**
	 * Set by the first command 55 with a non-empty name; while true, later 55 commands skip
	 * recording the score and saving the mode.
	 */
	public static boolean nameSaved = false;
	private int indicatorTopId;
	private int slideSpriteId;
	private int rightCapSpriteId;
	private int indicatorMidId;
	private int indicatorBottomId;
	/**
	 * Text id of the top soft-key label, also the command fireHeldKey passes to handleCommand; -1
	 * hides the label and disables the command. bottomSoftKey works the same for the lower key.
	 */
	public int topSoftKey;
	public int bottomSoftKey;
	/**
	 * originX is the horizontal centre the list text is drawn on; originY and areaHeight bound the
	 * list vertically.
	 */
	private int originX;
	private int originY;
	private int areaHeight;
	private int areaWidth;
	/**
	 * Pixels between list rows; initScreen sets it to 0.
	 */
	private int itemSpacing;
	private int leftCapWidth;
	private int rightCapWidth;
	private int tickWidth;
	private int arrowHeight;
	private int arrowWidth;
	/**
	 * Distance in pixels the slide sprite has travelled from leftMargin; scrollText ends the slide
	 * and runs the entry once it reaches the right cap.
	 */
	private int scrollPixels;
	private int leftMargin;
	/**
	 * Baseline-adjusted y of the selected row, computed in paintList and used for the cursor
	 * sprites.
	 */
	private int cursorY;
	private long lastFrameTime;
	private long scrollDelayMs;
	/**
	 * True while the selection slide runs; beginKeyHold and handleKeyAction ignore input until it
	 * ends.
	 */
	private boolean scrollingActive;
	private char openBracket;
	private char closeBracket;
	private long elapsedMs;
	/**
	 * Pixels the slide advances per frame, chosen from the frame time by updateScrollStep.
	 */
	public int scrollStep;
	/**
	 * 0 builds the larger menu tree with a 195-pixel-high area, 1 the single-menu tree with a
	 * 175-pixel area; also picks panel heights and soft keys.
	 */
	public int screenVariant = 0;
	/**
	 * Panel shown by states 1, 2, 3, 7 and by name entry's message; paint methods skip it when
	 * null.
	 */
	public TextPanel currentPanel;
	public String infoText;
	/**
	 * Mode index 0 to 2 whose scores and stats are shown; runEntry sets it from an entry's extra
	 * field in menus 4 and 5.
	 */
	private int savedState;
	private int gameMode;
	private int selectedSlot;
	public int entryScore;
	private int entrySlot;
	private int secondsPlayed;
	/**
	 * Sprite sets are static, so they outlive a MenuScreen instance; advanceLoadStep fills them
	 * and releaseSprites drops them.
	 */
	public static SpriteImage[] mainSprites;
	public static SpriteImage[] secondSprites;
	public static SpriteImage[] thirdSprites;
	public static SpriteImage[] panelSprites;
	public static SpriteImage[] mapSprites;
	public static SpriteImage[] cursorSprites;
	public static SpriteImage[] arrowSprites;
	public static SpriteImage[] reserveSpritesA;
	public static SpriteImage[] reserveSpritesB;
	public static SpriteImage[] reserveSpritesC;
	public int frameArtId;
	public int bannerArtId;
	public int logoArtId;
	public static SpriteImage[] introSprites;
	public static SpriteImage[] introSpritesAlt;
	public static SpriteImage[] hudSprites;
	public static SpriteImage[] hudSpritesAlt;
	/**
	 * Stage advanceLoadStep runs next; it stops advancing at 5.
	 */
	public int loadStep;
	/**
	 * Mode shown in the mode choice, 0 to 2, wrapping in navigateModes.
	 */
	public int cursorIndex;
	public boolean panelDirty;
	private TrialChecker trialChecker;
	/**
	 * Cleared when the trial checker reports invalid; then the trial entry is left out of the root
	 * menu and state 6 does not start music.
	 */
	private boolean trialValid;
	private String[] musicLabels;
	private String[] onOffLabels;
	private String[] difficultyNames;
	/**
	 * List top and height to use for menu 6, computed in initScreen to leave two font heights for
	 * its heading.
	 */
	public int contentTop;
	public int contentBottom;
	/**
	 * Heights of fonts 1 and 3 measured by measureText for the name-entry layout; lineGap is the
	 * spare space split between its three groups.
	 */
	private int lineHeight;
	private int lineHeightAlt;
	private int padding;
	private int lineGap;
	/**
	 * Rows for the text panel built by buildInfoPanel; null when the panel uses infoText instead.
	 */
	public Vector infoRows;
	/**
	 * bounceOffset is how far an overlong selected label is shifted left or right inside its clip,
	 * and bounceForward whether it is currently moving left.
	 */
	public boolean bounceForward;
	public int bounceOffset;
	/**
	 * Width in pixels above which the selected label is clipped to this width and bounced.
	 */
	public int clipWidth;
	/**
	 * Unselected labels wider than this are cut to 14 characters plus "...".
	 */
	public int wideTextWidth;
	/**
	 * Overshoot in pixels past each end of the bounce: bounceSmallLimit when the overflow is under
	 * it, bounceLargeLimit otherwise.
	 */
	public int bounceSmallLimit;
	public int bounceLargeLimit;
	/**
	 * True until menu 1 is opened or a language is chosen; decides where a language choice returns
	 * and the soft keys of menu 6.
	 */
	public boolean firstVisit;
	/**
	 * One row per letter key, each holding the characters that repeated presses cycle through;
	 * rows with one character never change on repeat.
	 */
	private char[][] keyLetterTable;
	/**
	 * Name characters already committed; nameCandidate is nameText plus the pending multi-tap
	 * character, and is what gets shown and saved.
	 */
	public String nameText;
	public String nameCandidate;
	/**
	 * Time of the latest mapped key; previousKeyTime is the one before, and their difference
	 * decides whether a press cycles or starts a new letter.
	 */
	public long lastKeyTime;
	public long previousKeyTime;
	/**
	 * keyLetterTable row of the latest key; previousKeyGroup holds the row of the key before it.
	 */
	public int currentKeyGroup;
	public int previousKeyGroup;
	public int keyPressCount;
	/**
	 * Column within keyLetterTable of the pending character.
	 */
	public int letterIndex;
	public int scratchCount;
	/**
	 * Row chosen by the switch in onNameKey for the key just typed.
	 */
	public int keyGroupIndex;
	/**
	 * -1 after a backspace, telling onNameKey not to commit or cycle the previous key's character.
	 */
	public int letterReset;
	/**
	 * Longest name allowed; reaching it sets nameFull until a backspace.
	 */
	public int maxNameLength;
	/**
	 * Window in milliseconds in which pressing the same key again cycles the pending character;
	 * also the blink period of the cursor.
	 */
	public int letterTimeoutMs;
	/**
	 * Set when a new letter would exceed maxNameLength; onNameKey then ignores keys until
	 * backspaceName clears it.
	 */
	public boolean nameFull;
	public long scratchTime;
	public int lastOption;
	private char[] scratchChars;
	private byte scratchByte;
	
	/**
	 * Score shown in name entry and recorded by command 55; entrySlot is the mode it belongs to
	 * and secondsPlayed the value shown above it.
	 */
	public void setEntryScore(final int entryScore) {
		this.entryScore = entryScore;
	}
	
	public void setEntrySlot(final int entrySlot) {
		this.entrySlot = entrySlot;
	}
	
	public void setSecondsPlayed(final int secondsPlayed) {
		this.secondsPlayed = secondsPlayed;
	}
	
	/**
	 * Runs one loading stage per call and returns true after advancing loadStep, so a caller loops
	 * until false. Stage 2 has no case and just advances; stage 5 returns false without advancing,
	 * so later calls keep returning false. Stage 4 ends with initScreen, which reads sizes from
	 * the arrow and cursor sprites, so the stage-1 loads must have happened first.
	 */
	public boolean advanceLoadStep(final int n, final int n2) {
		switch (loadStep) {
			case 0: {
				// Stages 0 and 1 load only while GameContext.loadPending is set; stage 1 clears
				// it, so these sets are loaded once even if the screen is loaded again.
				if (GameContext.loadPending) {
					trialChecker = new TrialChecker(GameContext.midlet, GameContext.current.getLocale());
					trialValid = trialChecker.valid;
					// The checker is dropped when invalid, which is why later code tests
					// trialChecker for null before using it.
					if (!trialValid) {
						trialChecker = null;
					}
					// Each alternative set is decoded from the same sprite resource with an extra
					// byte resource, read just before it.
					final byte[] bytes = ((GameRenderer)GameContext.current).readBytes(16388);
					hudSprites = ((GameRenderer)GameContext.current).loadSprites(16384);
					hudSpritesAlt = ((GameRenderer)GameContext.current).decodeSprites(16384, bytes);
					introSprites = ((GameRenderer)GameContext.current).loadSprites(16385);
					final byte[] bytes2 = ((GameRenderer)GameContext.current).readBytes(16389);
					introSpritesAlt = ((GameRenderer)GameContext.current).decodeSprites(16385, bytes2);
					break;
				}
				break;
			}
			case 1: {
				if (GameContext.loadPending) {
					cursorSprites = ((GameRenderer)GameContext.current).loadSprites(18434);
					((GameRenderer)GameContext.current).resetFrame(18432);
					((GameRenderer)GameContext.current).setSpriteVisible(18432, true);
					arrowSprites = ((GameRenderer)GameContext.current).loadSprites(18433);
					GameContext.loadPending = false;
					break;
				}
				break;
			}
			case 3: {
				// Plain panel sprites for n2 of 0 or 2 or n of 0; any other combination uses the
				// decoded variant.
				if (n2 == 0 || n2 == 2 || n == 0) {
					panelSprites = ((GameRenderer)GameContext.current).loadSprites(17409);
					break;
				}
				final byte[] bytes = ((GameRenderer)GameContext.current).readBytes(17412);
				panelSprites = ((GameRenderer)GameContext.current).decodeSprites(17409, bytes);
				break;
			}
			case 4: {
				// n of 0 loads the three mode sprite sets and builds the full menu variant 0; any
				// other n builds variant 1 without them.
				if (n == 0) {
					mainSprites = ((GameRenderer)GameContext.current).loadSprites(4096);
					secondSprites = ((GameRenderer)GameContext.current).loadSprites(4097);
					thirdSprites = ((GameRenderer)GameContext.current).loadSprites(4098);
					initScreen(0);
					break;
				}
				initScreen(1);
				break;
			}
			case 5: {
				return false;
			}
		}
		++loadStep;
		return true;
	}
	
	/**
	 * n of 0 drops the mode sprite sets and the map and reserve sets; the panel sprites are
	 * dropped for any n. Cursor, arrow, intro and HUD sets stay loaded.
	 */
	public static void releaseSprites(final int n) {
		if (n == 0) {
			mainSprites = null;
			secondSprites = null;
			thirdSprites = null;
			mapSprites = null;
			reserveSpritesB = null;
			reserveSpritesC = null;
		}
		panelSprites = null;
	}
	
	/**
	 * Copies the stored mode index; buildInfoPanel case 8 uses it to choose between last-game rows
	 * and rank rows.
	 */
	public void loadMode() {
		gameMode = GameContext.current.getPlayer().getStore().getIndex();
	}
	
	/**
	 * Sets every field to its starting value and, last, stores current in the static
	 * GameContext.current that every other method reaches through.
	 */
	public MenuScreen(final GameContext current) {
		menuItems = null;
		// Direction codes fixed here and passed to cycleOptionValue and moveEntryCursor.
		previousChoiceCode = 1;
		nextChoiceCode = 2;
		previousEntryCode = 3;
		nextEntryCode = 4;
		rowTable = null;
		rowList = new Vector();
		entryTable = null;
		entryList = new Vector();
		rowCounter = -1;
		lastEntryIndex = -1;
		visibleEntries = null;
		currentMenu = 0;
		selectedIndex = 0;
		visibleStart = 0;
		visibleCount = 0;
		layoutReady = false;
		listYOffset = 0;
		tempVector = null;
		inMessage = false;
		topSoftKey = -1;
		bottomSoftKey = -1;
		originX = 0;
		originY = 0;
		areaHeight = 0;
		areaWidth = 0;
		itemSpacing = 0;
		scrollPixels = 0;
		// Starting margin; initScreen overwrites it with 16.
		leftMargin = 32;
		cursorY = 0;
		lastFrameTime = 0L;
		scrollDelayMs = 3L;
		scrollingActive = false;
		// The two characters are « and », wrapped around option rows in paintList and drawn beside
		// the mode sprite.
		openBracket = '\u00ab';
		closeBracket = '\u00bb';
		elapsedMs = 0L;
		scrollStep = 1;
		screenVariant = 0;
		currentPanel = null;
		infoText = null;
		savedState = -1;
		cursorIndex = 0;
		panelDirty = false;
		trialValid = true;
		musicLabels = null;
		onOffLabels = null;
		difficultyNames = null;
		contentTop = 0;
		contentBottom = 0;
		lineHeight = 0;
		lineHeightAlt = 0;
		padding = 2;
		lineGap = 0;
		infoRows = null;
		bounceForward = true;
		bounceOffset = 0;
		clipWidth = 150;
		wideTextWidth = 195;
		bounceSmallLimit = 10;
		bounceLargeLimit = 4;
		firstVisit = true;
		keyLetterTable = null;
		nameText = null;
		nameCandidate = null;
		lastKeyTime = 0L;
		previousKeyTime = 0L;
		currentKeyGroup = 0;
		previousKeyGroup = 0;
		keyPressCount = 0;
		letterIndex = 0;
		scratchCount = 0;
		keyGroupIndex = 0;
		letterReset = 0;
		maxNameLength = 0;
		// Multi-tap window of 700 ms.
		letterTimeoutMs = 700;
		nameFull = false;
		scratchTime = 0L;
		lastOption = -1;
		scratchChars = null;
		scratchByte = 0;
		GameContext.current = current;
	}
	
	/**
	 * Stores the list area; openMenu uses it to shrink the area for menu 6 and handleCommand 51
	 * undoes that.
	 */
	public void setArea(final int originX, final int originY, final int areaWidth, final int areaHeight) {
		this.originX = originX;
		this.originY = originY;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
	}
	
	/**
	 * Prepares the screen for variant 0 or 1: allocates sprite ids, sets the list area, reads
	 * sprite sizes, builds the menu tree and opens the root menu. Needs cursorSprites,
	 * arrowSprites and panelSprites loaded; runEntry and state 9 call it again to rebuild after a
	 * language change.
	 */
	public void initScreen(final int screenVariant) {
		this.screenVariant = screenVariant;
		slideSpriteId = SystemUtil.nextId();
		rightCapSpriteId = SystemUtil.nextId();
		frameArtId = SystemUtil.nextId();
		bannerArtId = SystemUtil.nextId();
		logoArtId = SystemUtil.nextId();
		((GameRenderer)GameContext.current).setSpriteFrame(slideSpriteId, 18432, 0);
		leftMargin = 16;
		// originX 163 is the centre line for list text; variant 0 gets y 7 and height 195, variant
		// 1 y 5 and height 175.
		this.setArea(160 + 3, screenVariant == 0 ? 7 : 5, 240, (screenVariant == 0) ? 195 : 175);
		itemSpacing = 0;
		indicatorTopId = SystemUtil.nextId();
		indicatorMidId = SystemUtil.nextId();
		indicatorBottomId = SystemUtil.nextId();
		((GameRenderer)GameContext.current).setSpriteFrame(indicatorTopId, 17408, 0);
		((GameRenderer)GameContext.current).setSpriteFrame(indicatorMidId, 17408, 1);
		((GameRenderer)GameContext.current).setSpriteFrame(indicatorBottomId, 17408, 2);
		GameContext.current.FontSize(GameContext.current, 3);
		// Arrow and cursor piece sizes feed layoutList, paintList and scrollText, so they must be
		// read before buildMenus and openMenu.
		arrowHeight = arrowSprites[0].getHeight(0);
		arrowWidth = arrowSprites[0].getWidth(0);
		leftCapWidth = cursorSprites[0].getWidth(0);
		rightCapWidth = cursorSprites[3].getWidth(0);
		tickWidth = cursorSprites[4].getWidth(0);
		slideSpriteId = SystemUtil.nextId();
		rightCapSpriteId = SystemUtil.nextId();
		// Puts the slide sprite on frame 0 under its new id before it is ever drawn.
		this.resetSlide();
		((GameRenderer)GameContext.current).setSpriteFrame(rightCapSpriteId, 18432, 1);
		// buildMenus must run before openMenu, which looks up the root row in rowTable.
		this.buildMenus();
		this.openMenu(0);
		// Enables paintList; until now it draws nothing.
		layoutReady = true;
		// With font 3 at height 14 in variant 0, contentTop is 7 + 28 = 35 and contentBottom 195 -
		// 28 = 167, which openMenu(6) uses as the new top and height.
		contentTop = originY + (((GameRenderer)GameContext.current).getFontHeight() << 1);
		contentBottom = areaHeight - (((GameRenderer)GameContext.current).getFontHeight() << 1);
	}
	
	/**
	 * Called every frame before scrollText, so the slide speed follows the current
	 * GameContext.frameMs.
	 */
	public void updateScrollStep() {
		// Longer frames get larger steps: 20 ms frames move 3 pixels, 40 ms 5, 80 ms 8, anything
		// over 100 ms 10.
		if (GameContext.frameMs <= 23) {
			scrollStep = 3;
		}
		else if (GameContext.frameMs <= 50) {
			scrollStep = 5;
		}
		else if (GameContext.frameMs <= 100) {
			scrollStep = 8;
		}
		else {
			scrollStep = 10;
		}
	}
	
	/**
	 * Advances the selection slide by one step per frame and, once it reaches the right cap, runs
	 * the selected entry. Example: with leftMargin 16 and a right cap 10 wide the slide ends when
	 * scrollPixels reaches 278, which takes 56 frames at step 5.
	 */
	private void scrollText() {
		if (!scrollingActive) {
			return;
		}
		if (scrollPixels + leftMargin >= 320 - leftMargin - rightCapWidth) {
			// The slide is stopped and reset before runEntry, because runEntry may open a new menu
			// or state that must not see a running slide.
			scrollingActive = false;
			scrollPixels = 0;
			lastFrameTime = SystemUtil.currentTimeMillis();
			this.runEntry(visibleEntries[selectedIndex]);
		}
		else {
			lastFrameTime = SystemUtil.currentTimeMillis();
			scrollPixels += scrollStep;
			// When animateSprite reports false the slide sprite goes back to frame 0, so its
			// animation repeats while the slide moves.
			if (!((GameRenderer)GameContext.current).animateSprite(slideSpriteId, 30)) {
				this.resetSlide();
			}
		}
	}
	
	public void resetSlide() {
		((GameRenderer)GameContext.current).setSpriteFrame(slideSpriteId, 18432, 0);
	}
	
	/**
	 * Starts a hold for soft key 1 or 2; -1 is ignored, and so is any key during the slide.
	 * fireHeldKey turns the hold into a command later.
	 */
	public void beginKeyHold(final int n) {
		if (n == -1 || scrollingActive) {
			return;
		}
		heldKey = n;
		keyHoldStart = SystemUtil.currentTimeMillis();
	}
	
	public void fireHeldKey() {
		// The command fires once, more than 300 ms after the hold began, and the hold is cleared
		// so it does not repeat. Key 1 runs topSoftKey; any other held key runs bottomSoftKey.
		if (heldKey != -1 && SystemUtil.currentTimeMillis() - keyHoldStart > 300L) {
			if (heldKey == 1) {
				this.handleCommand(topSoftKey);
			}
			else {
				this.handleCommand(bottomSoftKey);
			}
			heldKey = -1;
		}
	}
	
	public void setSoftKeys(final int topSoftKey, final int bottomSoftKey) {
		this.topSoftKey = topSoftKey;
		this.bottomSoftKey = bottomSoftKey;
	}
	
	/**
	 * Draws each soft-key label whose id is not -1, centred at x 62 or 255 and y 214 with anchor
	 * 17 (HCENTER | TOP). A held key gets its highlight sprite and font 0; a key not held uses
	 * font 1.
	 */
	public void paintSoftKeys(final Graphics graphics) {
		if (topSoftKey != -1) {
			final String label = ((GameRenderer)GameContext.current).getText(topSoftKey);
			if (heldKey == 1) {
				((GameRenderer)GameContext.current).drawSprite(graphics, panelSprites, indicatorMidId, 0, 0, 0);
				GameContext.current.FontSize(GameContext.current, 0);
			}
			else {
				GameContext.current.FontSize(GameContext.current, 1);
			}
			((GameRenderer)GameContext.current).drawText(graphics, label, 62, 214, 17);
		}
		if (bottomSoftKey != -1) {
			final String label = ((GameRenderer)GameContext.current).getText(bottomSoftKey);
			if (heldKey == 2) {
				((GameRenderer)GameContext.current).drawSprite(graphics, panelSprites, indicatorBottomId, 0, 0, 0);
				GameContext.current.FontSize(GameContext.current, 0);
			}
			else {
				GameContext.current.FontSize(GameContext.current, 1);
			}
			((GameRenderer)GameContext.current).drawText(graphics, label, 255, 214, 17);
		}
		// Font 3 is restored because the list and panels that paint next are laid out with it.
		GameContext.current.FontSize(GameContext.current, 3);
	}
	
	/**
	 * Measures fonts 1 and 3 and spreads the free height of 175 pixels between the three
	 * name-entry groups. Example: heights 14 and 16 with padding 2 use 56 + 48 + 8 = 112 pixels,
	 * leaving 63, so lineGap is 21.
	 */
	public void measureText() {
		GameContext.current.FontSize(GameContext.current, 1);
		lineHeight = ((GameRenderer)GameContext.current).getFontHeight();
		GameContext.current.FontSize(GameContext.current, 3);
		lineHeightAlt = ((GameRenderer)GameContext.current).getFontHeight();
		padding = 2;
		lineGap = (175 - (lineHeight * 4 + (lineHeightAlt * 4 - lineHeightAlt) + padding * 4)) / 3;
	}
	
	public void paintNameEntry(final Graphics graphics) {
		// While the unlock message is shown, only that panel is drawn, centred at y 5 with the
		// clip opened past the screen and the colour set to red (0xFF0000).
		if (inMessage) {
			graphics.setClip(0, 0, 500, 500);
			graphics.setColor(16711680);
			GameContext.current.FontSize(GameContext.current, 3);
			if (currentPanel != null) {
				currentPanel.paint(graphics, 160 - (currentPanel.getWidth() >> 1), 5);
			}
		}
		else {
			// First line starts lineGap plus four paddings down; each label is followed by padding
			// and each value by lineGap.
			int n = lineGap + padding * 4;
			GameContext.current.FontSize(GameContext.current, 1);
			((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(66), 160, n, 17);
			n += (lineHeight + padding);
			GameContext.current.FontSize(GameContext.current, 2);
			((GameRenderer)GameContext.current).drawText(graphics, String.valueOf(secondsPlayed), 160, n, 17);
			n += lineHeight + lineGap;
			GameContext.current.FontSize(GameContext.current, 1);
			((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(67), 160, n, 17);
			n += (lineHeight + padding);
			GameContext.current.FontSize(GameContext.current, 2);
			((GameRenderer)GameContext.current).drawText(graphics, SystemUtil.formatScore(entryScore), 160, n, 17);
			n += lineHeight + lineGap;
			GameContext.current.FontSize(GameContext.current, 1);
			((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(68), 160, n, 17);
			n += (lineHeight + padding);
			((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(69), 160, n, 17);
			n += (lineHeight + padding);
			// The name is drawn left-anchored (anchor 20) from a start computed from getNameText,
			// not from the blinking display string, so the appended cursor does not shift the name
			// sideways.
			GameContext.current.FontSize(GameContext.current, 2);
			((GameRenderer)GameContext.current).drawText(graphics, this.currentNameDisplay(), 160 - (((GameRenderer)GameContext.current).getTextWidth(this.getNameText()) >> 1), n, 20);
		}
	}
	
	/**
	 * Milliseconds to minutes:seconds. Seconds are padded to two digits, and minutes get a leading
	 * 0 below 10. Example: 125000 ms gives "02:05".
	 */
	public String formatTime(final long n) {
		// Whole minutes are not split into hours, so 3,725,000 ms gives "62:05".
		final long n2 = n / 60000L;
		final long n3 = (n - 60000L * n2) / 1000L;
		String s;
		// The four branches differ only in whether a 0 is added before the minutes and before the
		// seconds.
		if (n2 >= 10L) {
			if (n3 >= 10L) {
				s = new StringBuffer(String.valueOf(n2)).append(":").append(n3).toString();
			}
			else {
				s = new StringBuffer(String.valueOf(n2)).append(":0").append(n3).toString();
			}
		}
		else if (n3 >= 10L) {
			s = new StringBuffer("0").append(n2).append(":").append(n3).toString();
		}
		else {
			s = new StringBuffer("0").append(n2).append(":0").append(n3).toString();
		}
		return s;
	}
	
	/**
	 * Draws a header and five rank rows of name and score for selectedSlot, centred vertically in
	 * the 195-pixel area. With font 0 at height 15, the top y is 7 + ((195 - 105) >> 1) = 52.
	 */
	public void paintScores(final Graphics graphics) {
		GameContext.current.FontSize(GameContext.current, 0);
		final int n = 7 + (195 - 7 * ((GameRenderer)GameContext.current).getFontHeight() >> 1);
		// Width of three spaces and an underscore, used as the indent from the rank number to the
		// name.
		final int textWidth = ((GameRenderer)GameContext.current).getTextWidth("   _");
		final int n2 = 30;
		int n3 = 0;
		GameContext.current.FontSize(GameContext.current, 1);
		((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(114), n2, n + ((GameRenderer)GameContext.current).getFontHeight() * n3, 20);
		GameContext.current.FontSize(GameContext.current, 0);
		String s2 = ((GameRenderer)GameContext.current).getText(59);
		((GameRenderer)GameContext.current).drawText(graphics, s2, 320 - n2, n + ((GameRenderer)GameContext.current).getFontHeight() * n3, 24);
		n3 += 2;
		for (int i = 0; i < 5; ++i) {
			GameContext.current.FontSize(GameContext.current, 0);
			s2 = String.valueOf(i + 1);
			((GameRenderer)GameContext.current).drawText(graphics, new StringBuffer(String.valueOf(s2)).append(".").toString(), n2, n + ((GameRenderer)GameContext.current).getFontHeight() * (n3 + i), 20);
			GameContext.current.FontSize(GameContext.current, 1);
			// A slot named "UNKNOWN" is shown as dashes with a score of "0,000" instead of its
			// stored values.
			final String slotName = GameContext.current.getSlotName(i, selectedSlot);
			((GameRenderer)GameContext.current).drawText(graphics, slotName.equals("UNKNOWN") ? "-----" : GameContext.current.getSlotName(i, selectedSlot), n2 + textWidth, n + ((GameRenderer)GameContext.current).getFontHeight() * (n3 + i), 20);
			GameContext.current.FontSize(GameContext.current, 0);
			s2 = (slotName.equals("UNKNOWN") ? "0,000" : GameContext.current.getSlotScoreText(i, selectedSlot));
			((GameRenderer)GameContext.current).drawText(graphics, s2, 320 - n2, n + ((GameRenderer)GameContext.current).getFontHeight() * (n3 + i), 24);
		}
	}
	
	/**
	 * Adds s to vector as one row, or as two rows when it is wider than 256 pixels and has a space
	 * at or after its middle; with b true each row gets the "<Y>" prefix. Example: "BEST TIME
	 * OVERALL" has length 17, the search starts at 8 and finds the space at 9, giving "BEST TIME"
	 * and " OVERALL".
	 */
	public void wrapInfoLine(final String s, final Vector vector, final boolean b) {
		final int index = s.indexOf(32, s.length() >> 1);
		if (((GameRenderer)GameContext.current).getTextWidth(s) > 256 && index != -1) {
			vector.addElement(new StringBuffer(String.valueOf(b ? "<Y>" : "")).append(s.substring(0, index)).toString());
			vector.addElement(new StringBuffer(String.valueOf(b ? "<Y>" : "")).append(s.substring(index, s.length())).toString());
		}
		else {
			vector.addElement(new StringBuffer(String.valueOf(b ? "<Y>" : "")).append(s).toString());
		}
	}
	
	public void paintIndicator(final Graphics graphics) {
		((GameRenderer)GameContext.current).drawSprite(graphics, panelSprites, indicatorTopId, 0, 0, 0);
	}
	
	/**
	 * Called every frame from updateFrame so the right cap of the selection keeps animating.
	 */
	private void animateRightCap() {
		((GameRenderer)GameContext.current).animateSprite(rightCapSpriteId, 30);
	}
	
	/**
	 * Steps the selected option's value, slot [4], through 0 to count - 1 with the count in slot
	 * [5], wrapping at both ends. Example: with 2 choices, code 1 from 0 gives 1 and code 2 from 1
	 * gives 0. runEntry then rebuilds the labels and applies the new value.
	 */
	public void cycleOptionValue(final byte b) {
		switch (b) {
			case 1: {
				if (visibleEntries[selectedIndex][4] == 0) {
					visibleEntries[selectedIndex][4] = visibleEntries[selectedIndex][5] - 1;
					break;
				}
				--visibleEntries[selectedIndex][4];
				break;
			}
			case 2: {
				if (visibleEntries[selectedIndex][4] == visibleEntries[selectedIndex][5] - 1) {
					visibleEntries[selectedIndex][4] = 0;
					break;
				}
				++visibleEntries[selectedIndex][4];
				break;
			}
		}
		this.runEntry(visibleEntries[selectedIndex]);
	}
	
	/**
	 * Moves the selection up (code 3) or down (code 4), wrapping at both ends. The window is then
	 * set so the selection is its last row: with 6 entries and 4 visible, index 5 starts the
	 * window at 2 and index 0 at 0. The index is also saved in the row so openMenu restores it.
	 */
	public void moveEntryCursor(final byte b) {
		switch (b) {
			case 3: {
				if (selectedIndex == 0) {
					selectedIndex = visibleEntries.length - 1;
					break;
				}
				--selectedIndex;
				break;
			}
			case 4: {
				if (selectedIndex == visibleEntries.length - 1) {
					selectedIndex = 0;
					break;
				}
				++selectedIndex;
				break;
			}
		}
		visibleStart = selectedIndex - visibleCount + 1;
		visibleStart = ((visibleStart < 0) ? 0 : visibleStart);
		this.findRow(currentMenu, false)[4] = selectedIndex;
	}
	
	/**
	 * Any n other than 0 or 1 returns the third set.
	 */
	public SpriteImage[] getSpriteSet(final int n) {
		if (n == 0) {
			return mainSprites;
		}
		if (n == 1) {
			return secondSprites;
		}
		return thirdSprites;
	}
	
	/**
	 * Builds the score panel beside the mode sprite for mode n and sets the soft keys; a locked
	 * mode has no top command, so it cannot be confirmed.
	 */
	public void buildModePanel(final int n) {
		panelDirty = false;
		if (GameContext.current.modeLocked[n]) {
			this.setSoftKeys(-1, 51);
		}
		else {
			this.setSoftKeys(52, 51);
		}
		// Panel width is the screen minus the sprite, two 5-pixel margins and two 12-pixel edges.
		final int n2 = 320 - this.getSpriteSet(n)[0].getWidth(0) - (5 << 1) - (12 << 1);
		final Vector<String> vector = new Vector<String>();
		// Text 60 becomes two rows split at its first space, the second row keeping the space;
		// without a space it stays one row.
		final int index = ((GameRenderer)GameContext.current).getText(60).indexOf(" ");
		if (index == -1) {
			vector.addElement(((GameRenderer)GameContext.current).getText(60));
		}
		else {
			vector.addElement(((GameRenderer)GameContext.current).getText(60).substring(0, index));
			vector.addElement(((GameRenderer)GameContext.current).getText(60).substring(index, ((GameRenderer)GameContext.current).getText(60).length()));
		}
		// First slot's label, or dashes when it is "UNKNOWN", then text 59 and the first slot's
		// value.
		vector.addElement((GameContext.current.getSlotLabel(0, n).equals("UNKNOWN") ? "------" : GameContext.current.getSlotLabel(0, n)));
		vector.addElement(((GameRenderer)GameContext.current).getText(59));
		vector.addElement(SystemUtil.formatScore(GameContext.current.getSlotValue(0, n)));
		currentPanel = new TextPanel(GameContext.current, vector, n2, 195, 0, 0, 0, 0);
	}
	
	/**
	 * The guillemets openBracket and closeBracket are drawn at the
	 * screen edges. The choice sprite starts at 12 + 3 + charWidth + 3, and the panel follows it
	 * after 3 more pixels. Frame 1 of the sprite set is drawn when modeLocked is set.
	 */
	public void paintModeChoice(final Graphics graphics, final int n) {
		// Requires currentPanel from buildModePanel, which setState(3) and navigateModes build.
		GameContext.current.FontSize(GameContext.current, 3);
		final int charWidth = ((GameRenderer)GameContext.current).getCharWidth(openBracket);
		final int n2 = 12;
		final int n3 = 3;
		// Sprite top n6 is 7 plus half the height left over, and the title y n5 centres the title
		// in the gap above it. Example: a 120-pixel sprite with font height 16 gives n4 37, n6 44
		// and n5 (21 >> 1) + 7 = 17.
		final int n4 = 195 - this.getSpriteSet(n)[0].getHeight(0) >> 1;
		final int n5 = (n4 - ((GameRenderer)GameContext.current).getFontHeight() >> 1) + 7;
		final int n6 = n4 + 7;
		String s = new String();
		switch (n) {
			case 0: {
				s = ((GameRenderer)GameContext.current).getText(70);
				break;
			}
			case 1: {
				s = ((GameRenderer)GameContext.current).getText(71);
				break;
			}
			case 2: {
				// Title 75 wider than 256 pixels loses its last four characters and gets "...";
				// modes other than 0 to 2 keep the empty title.
				if (((GameRenderer)GameContext.current).getTextWidth(((GameRenderer)GameContext.current).getText(75)) > 256) {
					s = new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(75).substring(0, ((GameRenderer)GameContext.current).getText(75).length() - 4))).append("...").toString();
					break;
				}
				s = ((GameRenderer)GameContext.current).getText(75);
				break;
			}
		}
		((GameRenderer)GameContext.current).drawText(graphics, s, (320 - ((GameRenderer)GameContext.current).getTextWidth(s)) / 2, n5, 0);
		// The sprite starts right of the left bracket with 3 pixels on each side of it; the locked
		// state picks frame 1 of the set.
		int x = n2 + (n3 + charWidth + n3);
		this.getSpriteSet(n)[GameContext.current.modeLocked[n] ? 1 : 0].draw(graphics, x, n6, 0);
		x += this.getSpriteSet(n)[0].getWidth(0) + n3;
		// Both brackets are centred vertically on the sprite and sit 12 pixels in from the screen
		// edges.
		final int n7 = n6 + (this.getSpriteSet(n)[0].getHeight(0) - ((GameRenderer)GameContext.current).getFontHeight() >> 1);
		((GameRenderer)GameContext.current).drawChar(graphics, openBracket, n2 + n3, n7, 0);
		((GameRenderer)GameContext.current).drawChar(graphics, closeBracket, 320 - n2 - charWidth, n7, 0);
		currentPanel.paint(graphics, x, 7);
	}
	
	/**
	 * Must run before any name method, because it creates keyLetterTable and the two name strings
	 * that clearNameEntry sets to null. Row positions in the table match the indices chosen by the
	 * switch in onNameKey.
	 */
	public void resetNameEntry(final int maxNameLength) {
		this.maxNameLength = maxNameLength;
		nameText = "";
		nameCandidate = "";
		lastKeyTime = 0L;
		currentKeyGroup = 0;
		keyPressCount = 0;
		letterIndex = 0;
		scratchCount = 0;
		letterReset = 0;
		nameFull = false;
		keyLetterTable = new char[][] { { 'Q', '!' }, { 'W', '\"' }, { 'E', '-' }, { 'R', '1' }, { 'T', '2' }, { 'Y', '3' }, { 'U', '*' }, { 'I', '+' }, { 'O', '=' }, { 'P', '?' }, { 'A', '%' }, { 'S', '$' }, { 'D', '_' }, { 'F', '4' }, { 'G', '5' }, { 'H', '6' }, { 'J', '#' }, { 'K', '<' }, { 'L', '>' }, { 'Z' }, { 'X' }, { 'C' }, { 'V', '7' }, { 'B', '8' }, { 'N', '9' }, { 'M', '0' }, { ',', ';' }, { ':', '.' }, { '(', '&' }, { ')', '@' }, { ' ' }, { '/', '\'' } };
	}
	
	/**
	 * Handles one typed character code n for multi-tap name entry. Example: pressing 'q' (113)
	 * gives a pending 'Q'; pressing it again within 700 ms replaces it with '!', and a third press
	 * wraps back to 'Q'. Pressing 'w' next commits the pending character to nameText and adds a
	 * pending 'W'.
	 */
	public void onNameKey(int n) {
		if (nameFull) {
			return;
		}
		// keyDown is set before the mapping, so even an unmapped code makes updateFrame read a key
		// character next frame.
		GameContext.keyDown = true;
		// map the typed character to its row in keyLetterTable
		switch (n) {
			// Codes are character values: each case lists a symbol, an upper-case and a lower-case
			// letter sharing one row, such as '#', 'J' and 'j' for row 16 {'J', '#'}.
			case 35:
			case 74:
			case 106: {
				keyGroupIndex = 16;
				break;
			}
			case 60:
			case 75:
			case 107: {
				keyGroupIndex = 17;
				break;
			}
			case 62:
			case 76:
			case 108: {
				keyGroupIndex = 18;
				break;
			}
			case 55:
			case 86:
			case 118: {
				keyGroupIndex = 22;
				break;
			}
			case 56:
			case 66:
			case 98: {
				keyGroupIndex = 23;
				break;
			}
			case 57:
			case 78:
			case 110: {
				keyGroupIndex = 24;
				break;
			}
			case 49:
			case 82:
			case 114: {
				keyGroupIndex = 3;
				break;
			}
			case 52:
			case 70:
			case 102: {
				keyGroupIndex = 13;
				break;
			}
			case 53:
			case 71:
			case 103: {
				keyGroupIndex = 14;
				break;
			}
			case 54:
			case 72:
			case 104: {
				keyGroupIndex = 15;
				break;
			}
			case 38:
			case 40: {
				keyGroupIndex = 28;
				break;
			}
			case 33:
			case 81:
			case 113: {
				keyGroupIndex = 0;
				break;
			}
			case 34:
			case 87:
			case 119: {
				keyGroupIndex = 1;
				break;
			}
			case 36:
			case 83:
			case 115: {
				keyGroupIndex = 11;
				break;
			}
			case 37:
			case 65:
			case 97: {
				keyGroupIndex = 10;
				break;
			}
			case 42:
			case 85:
			case 117: {
				keyGroupIndex = 6;
				break;
			}
			case 43:
			case 73:
			case 105: {
				keyGroupIndex = 7;
				break;
			}
			case 48:
			case 77:
			case 109: {
				keyGroupIndex = 25;
				break;
			}
			case 61:
			case 79:
			case 111: {
				keyGroupIndex = 8;
				break;
			}
			case 63:
			case 80:
			case 112: {
				keyGroupIndex = 9;
				break;
			}
			case 46:
			case 58: {
				keyGroupIndex = 27;
				break;
			}
			case 45:
			case 69:
			case 101: {
				keyGroupIndex = 2;
				break;
			}
			case 50:
			case 84:
			case 116: {
				keyGroupIndex = 4;
				break;
			}
			case 51:
			case 89:
			case 121: {
				keyGroupIndex = 5;
				break;
			}
			case 44:
			case 59: {
				keyGroupIndex = 26;
				break;
			}
			case 90:
			case 122: {
				keyGroupIndex = 19;
				break;
			}
			case 88:
			case 120: {
				keyGroupIndex = 20;
				break;
			}
			case 67:
			case 99: {
				keyGroupIndex = 21;
				break;
			}
			case 68:
			case 95:
			case 100: {
				keyGroupIndex = 12;
				break;
			}
			case 39:
			case 47: {
				keyGroupIndex = 31;
				break;
			}
			case 41:
			case 64: {
				keyGroupIndex = 29;
				break;
			}
			case 32: {
				keyGroupIndex = 30;
				break;
			}
			// Unmapped codes, including the -1 that updateFrame passes when no character was read,
			// leave all timing and letters unchanged.
			default: {
				return;
			}
		}
		// The timing and row of the previous press are kept before being replaced, so the check
		// below compares this press with the last one.
		previousKeyTime = lastKeyTime;
		lastKeyTime = System.currentTimeMillis();
		previousKeyGroup = currentKeyGroup;
		currentKeyGroup = keyGroupIndex;
		// multi-tap: the same key again within the timeout cycles the pending letter. After a
		// backspace there is none, so the key starts a new letter.
		if (lastKeyTime - previousKeyTime <= letterTimeoutMs && previousKeyGroup == currentKeyGroup && letterReset != -1) {
			// Cycling wraps to column 0 after the row's last character, so single-character rows
			// keep the same letter.
			if (letterIndex == keyLetterTable[currentKeyGroup].length - 1) {
				letterIndex = 0;
			}
			else {
				++letterIndex;
			}
			nameCandidate = new StringBuffer(String.valueOf(nameText)).append(keyLetterTable[currentKeyGroup][letterIndex]).toString();
		}
		else {
			// Commits the previous pending character using previousKeyGroup and the old
			// letterIndex; after a backspace nothing is pending, so nothing is committed.
			if (nameCandidate.length() > 0 && letterReset != -1) {
				final String nameText = this.nameText;
				this.nameText = new StringBuffer(String.valueOf(nameText)).append(keyLetterTable[previousKeyGroup][letterIndex]).toString();
			}
			// Checked after committing: with maxNameLength 5 and "ABCDE" now committed, length 5
			// exceeds 4, so nameFull is set and this key is dropped.
			if (nameText.length() > maxNameLength - 1) {
				nameFull = true;
				return;
			}
			letterIndex = 0;
			final String nameCandidate = this.nameCandidate;
			this.nameCandidate = new StringBuffer(String.valueOf(nameCandidate)).append(keyLetterTable[currentKeyGroup][letterIndex]).toString();
			++keyPressCount;
			// A new letter clears a backspace's -1, so the following key may cycle this one again.
			letterReset = 0;
		}
	}
	
	public String currentNameDisplay() {
		// When no key has been pressed for longer than the timeout and fewer than 5 characters are
		// shown, an underscore cursor is added during the second half of each 700 ms cycle, making
		// it blink.
		if ((System.currentTimeMillis() - lastKeyTime > letterTimeoutMs) && nameCandidate.length() < 5) {
			return ((System.currentTimeMillis() % letterTimeoutMs > letterTimeoutMs >> 1) ? new StringBuffer(String.valueOf(nameCandidate)).append('_').toString() : nameCandidate);
		}
		return nameCandidate;
	}
	
	/**
	 * Includes the pending character, so command 55 records the name as shown.
	 */
	public String getNameText() {
		return nameCandidate;
	}
	
	/**
	 * Removes the last visible character, pending or committed, and makes nameText match. The next
	 * key then starts a new letter and does not commit the removed one.
	 */
	public void backspaceName() {
		// Clearing nameFull lets typing resume after a full name is shortened.
		nameFull = false;
		letterReset = -1;
		if (nameCandidate.length() > 0) {
			final String substring = nameCandidate.substring(0, nameCandidate.length() - 1);
			nameText = substring;
			nameCandidate = substring;
		}
	}
	
	/**
	 * Releases the name-entry data; resetNameEntry must run again before any other name method.
	 */
	public void clearNameEntry() {
		keyLetterTable = null;
		nameText = null;
		nameCandidate = null;
	}
	
	/**
	 * Adds a row whose entries start at the next entry index; that row's entries must be added
	 * right after it, before the next row, because selectEntries reads them as one contiguous
	 * range. Example: in variant 0 with trialValid, menu 0 takes entries 0 to 6, so menu 1 starts
	 * at 7.
	 */
	public void addMenuRow(final int menuId, final int parentMenuId) {
		final int[] array = { menuId, parentMenuId, rowCounter + 1, 0, 0 };
		rowList.addElement(array);
	}
	
	/**
	 * Copies the row references from rowList into rowTable; findRow calls it with rebuild true
	 * while building so rows added since the last call are found.
	 */
	public void buildRowArray() {
		final int size = rowList.size();
		rowTable = new int[size][];
		for (int i = 0; i < size; ++i) {
			rowTable[i] = (int[])rowList.elementAt(i);
		}
	}
	
	public void buildEntryArray() {
		final int size = entryList.size();
		entryTable = new int[size][];
		for (int i = 0; i < size; ++i) {
			entryTable[i] = (int[])entryList.elementAt(i);
		}
	}
	
	/**
	 * Linear search returning the first row with menuId, or null when there is none. Callers index
	 * the result directly, so menuId must have a row; rebuild true needs rowList, which exists
	 * only while buildMenus runs.
	 */
	public int[] findRow(final int menuId, final boolean rebuild) {
		if (rebuild) {
			this.buildRowArray();
		}
		for (int i = 0; i < rowTable.length; ++i) {
			if (rowTable[i][0] == menuId) {
				return rowTable[i];
			}
		}
		return null;
	}
	
	public void addEntry(final int entryId, final int menuId, final int kind, final int textId, final int value) {
		this.addEntryFull(entryId, menuId, kind, textId, value, 0);
	}
	
	/**
	 * Adds an entry to its row's count; rowCounter then holds this entry's index, which the next
	 * addMenuRow uses.
	 */
	public void addEntryFull(final int entryId, final int menuId, final int kind, final int textId, final int value, final int extra) {
		final int[] array = { entryId, menuId, kind, textId, value, extra };
		final int[] row = this.findRow(menuId, true);
		row[3] += 1;
		++rowCounter;
		entryList.addElement(array);
	}
	
	/**
	 * Copies references to the row's entries, indices firstEntry to firstEntry + count - 1 of
	 * entryTable, into a new visibleEntries array; entryTable must already be built.
	 */
	public void selectEntries(final int n) {
		final int[] row = this.findRow(n, false);
		final int[][] visibleEntries = new int[row[3]][];
		for (int i = row[2]; i < row[2] + row[3]; ++i) {
			visibleEntries[i - row[2]] = entryTable[i];
		}
		this.visibleEntries = visibleEntries;
	}
	
	/**
	 * Makes menu n current: selects its entries, rebuilds labels, lays out the list, restores the
	 * saved selection and sets soft keys, in that order because each step uses the previous one's
	 * result.
	 */
	public void openMenu(final int n) {
		bounceOffset = 0;
		GameContext.current.FontSize(GameContext.current, 3);
		// Menu 6 moves the list top down to contentTop and shrinks the height to make room for its
		// heading. The values are absolute, so reopening menu 6 does not shift it twice; command
		// 51 moves it back when leaving.
		if (n == 6) {
			this.setArea(originX, contentTop, areaWidth, contentBottom);
		}
		if (n == 1) {
			firstVisit = false;
		}
		currentMenu = n;
		this.selectEntries(n);
		menuItems = this.buildItemLabels();
		this.layoutList();
		// Restores the selection saved in the row's slot [4]; the window then ends on it, clamped
		// at 0.
		selectedIndex = this.findRow(currentMenu, false)[4];
		visibleStart = selectedIndex - visibleCount + 1;
		visibleStart = ((visibleStart < 0) ? 0 : visibleStart);
		this.updateSoftKeys(currentMenu);
	}
	
	public void updateSoftKeys(final int n) {
		// Keys are chosen by currentMenu. Root in variant 0 and menu 6 before the first visit
		// offer 53, which opens a confirmation panel; variant 1 root hides the bottom key when the
		// player has a save; every other menu uses 52 to confirm and 51 to go back.
		switch (currentMenu) {
			case 0: {
				if (screenVariant == 0) {
					this.setSoftKeys(52, 53);
					break;
				}
				if (GameContext.current.getPlayer().hasSave()) {
					this.setSoftKeys(52, -1);
					break;
				}
				this.setSoftKeys(52, 51);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {
				this.setSoftKeys(52, 51);
				break;
			}
			case 6: {
				if (firstVisit) {
					this.setSoftKeys(52, 53);
					break;
				}
				this.setSoftKeys(52, 51);
				break;
			}
		}
	}
	
	/**
	 * Fits as many rows as the area holds below and above the arrows. Example: area 195, arrows 10
	 * high, spacing 0, font height 16 gives (195 - 20) / 16 = 10 rows; with 7 entries it shows 7
	 * and centres them with an offset of (175 - 112) >> 1 = 31.
	 */
	public void layoutList() {
		GameContext.current.FontSize(GameContext.current, 3);
		listYOffset = 0;
		if (listYOffset == 0) {
			visibleCount = (areaHeight - (arrowHeight + itemSpacing << 1)) / (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing);
			if (visibleCount > menuItems.length) {
				visibleCount = menuItems.length;
			}
			listYOffset = ((areaHeight - (arrowHeight + itemSpacing << 1) - visibleCount * ((GameRenderer)GameContext.current).getFontHeight() - (visibleCount - 1) * itemSpacing) >> 1);
		}
		this.resetSlide();
	}
	
	/**
	 * Option entries (kind 3) show "label: value" with the value text from itemLabel; every other
	 * kind shows its text alone.
	 */
	public String[] buildItemLabels() {
		final String[] array = new String[visibleEntries.length];
		for (int i = 0; i < visibleEntries.length; ++i) {
			if (visibleEntries[i][2] == 3) {
				array[i] = new StringBuffer(String.valueOf(this.getString(visibleEntries[i][3]))).append(": ").append(this.itemLabel(visibleEntries[i][0], visibleEntries[i][4])).toString();
			}
			else {
				array[i] = this.getString(visibleEntries[i][3]);
			}
		}
		return array;
	}

	/**
	 * Sets the value of entry n2 in menu n; only the first match is changed and a missing entry
	 * changes nothing. handleCommand uses it to keep the music entry of menu 1 in step with the
	 * setting.
	 */
	public void setEntryValue(final int n, final int n2, final int n3) {
		final int[] row = this.findRow(n, false);
		for (int i = row[2]; i < row[2] + row[3]; ++i) {
			if (entryTable[i][0] == n2) {
				entryTable[i][4] = n3;
				break;
			}
		}
	}
	
	/**
	 * Value text for option entries: entry 6 uses difficultyNames, indexing 0 when there is one
	 * name; entry 9 on/off labels and entry 5 music labels; any other entry gives null.
	 */
	public String itemLabel(final int n, final int n2) {
		switch (n) {
			case 6: {
				if (difficultyNames.length == 1) {
					return difficultyNames[0];
				}
				return difficultyNames[n2];
			}
			case 9: {
				return onOffLabels[n2];
			}
			case 5: {
				return musicLabels[n2];
			}
			default: {
				return null;
			}
		}
	}
	
	/**
	 * Rebuilds the whole menu tree for screenVariant. Kinds: 0 opens the menu in value, 1 runs an
	 * action or sets state value, 2 opens info panel value, 3 is an option with value as current
	 * choice and extra as choice count, 5 shows confirmation text value with extra as
	 * pendingAction.
	 */
	public void buildMenus() {
		musicLabels = new String[] { ((GameRenderer)GameContext.current).getText(18), ((GameRenderer)GameContext.current).getText(17) };
		onOffLabels = new String[] { ((GameRenderer)GameContext.current).getText(18), ((GameRenderer)GameContext.current).getText(17) };
		final String[] difficultyNames2 = { null };
		difficultyNames2[0] = ((GameRenderer)GameContext.current).getText(133);
		// Counters and builders are reset so the first row starts at entry index 0.
		rowCounter = -1;
		lastEntryIndex = -1;
		visibleEntries = null;
		rowTable = null;
		entryTable = null;
		rowList = new Vector();
		entryList = new Vector();
		// Variant 0: root menu 0 leads to menus 1, 2 and 3; menu 1 holds the sound options and
		// opens menu 6, whose five entries carry text table ids; menu 3 leads to menus 4 and 5,
		// whose entries carry mode slots 0 to 2 in extra.
		if (screenVariant == 0) {
			this.addMenuRow(0, -1);
			this.addEntry(0, 0, 1, 7, 3);
			// The trial entry is added only while the trial checker is valid, which shifts every
			// later entry index by one.
			if (trialValid) {
				this.addEntry(26, 0, 1, 124, 6);
			}
			this.addEntry(15, 0, 0, 8, 3);
			this.addEntry(7, 0, 0, 9, 1);
			this.addEntry(1, 0, 0, 10, 2);
			this.addEntry(2, 0, 2, 11, 0);
			this.addEntryFull(3, 0, 5, 12, 115, 0);
			this.addMenuRow(1, 0);
			this.addEntryFull(5, 1, 3, 15, GameContext.current.getMusicLevel(), musicLabels.length);
			this.addEntryFull(9, 1, 3, 16, GameContext.current.isSfxOn() ? 1 : 0, onOffLabels.length);
			this.addEntry(4, 1, 0, 13, 6);
			this.addEntryFull(8, 1, 5, 122, 120, 2);
			this.addMenuRow(6, 1);
			this.addEntry(170, 6, 1, 1, 13322);
			this.addEntry(180, 6, 1, 2, 13323);
			this.addEntry(190, 6, 1, 3, 13325);
			this.addEntry(200, 6, 1, 4, 13324);
			this.addEntry(210, 6, 1, 5, 13326);
			this.addMenuRow(3, 0);
			this.addEntry(16, 3, 0, 20, 4);
			this.addEntry(17, 3, 0, 21, 5);
			this.addMenuRow(4, 3);
			this.addEntryFull(11, 4, 1, 70, 4, 0);
			this.addEntryFull(12, 4, 1, 71, 4, 1);
			this.addEntryFull(13, 4, 1, 75, 4, 2);
			this.addMenuRow(5, 3);
			this.addEntryFull(11, 5, 2, 70, 5, 0);
			this.addEntryFull(12, 5, 2, 71, 5, 1);
			this.addEntryFull(13, 5, 2, 75, 5, 2);
			this.addMenuRow(2, 0);
			this.addEntry(18, 2, 2, 26, 1);
			this.addEntry(19, 2, 2, 27, 2);
			this.addEntry(20, 2, 2, 28, 3);
			this.addEntry(21, 2, 2, 29, 4);
		}
		else {
			this.addMenuRow(0, -1);
			// Variant 1 has only the root menu; the entry that begins play appears only when a
			// player exists and has no save.
			if (GameContext.current.getPlayer() != null && !GameContext.current.getPlayer().hasSave()) {
				this.addEntry(22, 0, 1, 22, -1);
			}
			this.addEntry(23, 0, 2, 23, 8);
			this.addEntryFull(24, 0, 5, 24, 119, 3);
			this.addEntryFull(5, 0, 3, 15, GameContext.current.getMusicLevel(), musicLabels.length);
			this.addEntryFull(9, 0, 3, 16, GameContext.current.isSfxOn() ? 1 : 0, onOffLabels.length);
			this.addEntryFull(25, 0, 5, 25, 121, 4);
		}
		// Final tables are built from the builder lists, which are then dropped; after this,
		// findRow must be called with rebuild false.
		rowTable = null;
		entryTable = null;
		this.buildRowArray();
		this.buildEntryArray();
		rowList = null;
		entryList = null;
		screenState = 0;
	}

	public String getString(final int n) {
		return ((GameRenderer)GameContext.current).getText(n);
	}
	
	/**
	 * Turns a key code into list actions in state 0 and into soft-key holds in other states; input
	 * is ignored while the slide runs or a hold is pending.
	 */
	public void handleKeyAction(final int key) {
		if (scrollingActive || heldKey != -1) {
			return;
		}
		if (screenState == 0) {
			switch (key) {
				case 8:
				case 21:
				case 27:
				case 34: {
					// Select codes always start a top-key hold; on an option entry they also step
					// the value forward, and the held 52 then does nothing because 52 starts the
					// slide only for non-option entries.
					if (visibleEntries[selectedIndex][2] == 3) {
						this.cycleOptionValue(nextChoiceCode);
						this.beginKeyHold(1);
					}
					if (visibleEntries[selectedIndex][2] != 3) {
						this.beginKeyHold(1);
						break;
					}
					break;
				}
				// Codes 2, 20 and 32 step an option back and codes 5, 22 and 33 step it forward;
				// on other entries they do nothing.
				case 2:
				case 20:
				case 32: {
					if (visibleEntries[selectedIndex][2] == 3) {
						this.cycleOptionValue(previousChoiceCode);
						break;
					}
					break;
				}
				case 5:
				case 22:
				case 33: {
					if (visibleEntries[selectedIndex][2] == 3) {
						this.cycleOptionValue(nextChoiceCode);
						break;
					}
					break;
				}
				// Codes 1, 18 and 30 move the selection up, codes 6, 24 and 31 down, both
				// wrapping.
				case 1:
				case 18:
				case 30: {
					this.moveEntryCursor(previousEntryCode);
					break;
				}
				case 6:
				case 24:
				case 31: {
					this.moveEntryCursor(nextEntryCode);
					break;
				}
				case 15:
				case 29: {
					this.beginKeyHold(2);
					break;
				}
			}
		}
		else {
			// Outside the list only the two soft keys respond, through holds.
			switch (key) {
				case 8:
				case 21:
				case 27:
				case 34: {
					this.beginKeyHold(1);
					break;
				}
				case 15:
				case 29: {
					this.beginKeyHold(2);
					break;
				}
			}
		}
	}
	
	public void openParentMenu() {
		// The root row has parent -1, so going back from the root does nothing here.
		final int n = this.findRow(currentMenu, false)[1];
		if (n != -1) {
			this.openMenu(n);
		}
	}
	
	/**
	 * Builds the text panel for info page n from infoText or infoRows and sets no state; runEntry
	 * sets state 1 afterwards. Pages not listed leave both null and currentPanel unchanged.
	 */
	public void buildInfoPanel(final int n) {
		infoText = null;
		infoRows = null;
		switch (n) {
			case 0: {
				// Description and version come from the application descriptor, with a text id and
				// a fixed string as fallbacks, joined with quote marks and "$" separators.
				String s = GameContext.midlet.getAppProperty("MIDlet-Description");
				if (s == null) {
					s = ((GameRenderer)GameContext.current).getText(123);
				}
				String s2 = GameContext.midlet.getAppProperty("MIDlet-Version");
				if (s2 == null) {
					s2 = "0.9.3";
				}
				infoText = new StringBuffer("\"").append(s).append("\"").append("$").append(s2).append("$$").append(((GameRenderer)GameContext.current).getText(38)).toString();
				this.resetSlide();
				this.setSoftKeys(-1, 51);
				break;
			}
			case 1: {
				infoText = ((GameRenderer)GameContext.current).getText(30);
				infoText = infoText + ((GameRenderer)GameContext.current).getText(31);
				infoText = infoText + ((GameRenderer)GameContext.current).getText(32);
				infoText = infoText + ((GameRenderer)GameContext.current).getText(34);
				infoText = infoText + ((GameRenderer)GameContext.current).getText(36);
				break;
			}
			case 2: {
				// Body and credits are read from resources chosen by the two-letter locale code.
				final String locale = GameContext.current.getLocale();
				infoText = this.loadLocalizedText(locale);
				infoText = infoText + this.loadLocalizedCredits(locale);
				break;
			}
			case 3: {
				infoText = ((GameRenderer)GameContext.current).getText(37);
				break;
			}
			// Fixed reference list alternating label rows, value rows and blank spacer rows; long
			// labels go through wrapInfoLine unprefixed.
			case 4: {
				infoRows = new Vector();
				infoRows.addElement(((GameRenderer)GameContext.current).getText(29));
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(102));
				infoRows.addElement("42,500");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(89));
				infoRows.addElement("85,500");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(101));
				infoRows.addElement("34,500");
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(80))).append(" ").append(((GameRenderer)GameContext.current).getText(81)).toString());
				infoRows.addElement("372,000");
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(78))).append(" ").append(((GameRenderer)GameContext.current).getText(81)).toString());
				infoRows.addElement("755,500");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(82));
				infoRows.addElement(new StringBuffer("25,550  ").append(((GameRenderer)GameContext.current).getText(83)).toString());
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(86));
				infoRows.addElement("62,550 ");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(77));
				infoRows.addElement("25,250 ");
				infoRows.addElement("");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(28));
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(103));
				infoRows.addElement("1,000 ");
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(105))).append(" ").append(((GameRenderer)GameContext.current).getText(103)).toString());
				infoRows.addElement("5,000 ");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(77));
				infoRows.addElement("20,000 ");
				infoRows.addElement("");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(75));
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(103));
				infoRows.addElement("10,000 ");
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(112))).append(" ").append(((GameRenderer)GameContext.current).getText(100)).toString());
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(106), infoRows, false);
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer("2 ").append(((GameRenderer)GameContext.current).getText(100)).append(" ").append(((GameRenderer)GameContext.current).getText(88)).toString());
				infoRows.addElement(((GameRenderer)GameContext.current).getText(107));
				infoRows.addElement(((GameRenderer)GameContext.current).getText(108));
				infoRows.addElement("");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(104));
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(87));
				infoRows.addElement(new StringBuffer(" PAC-MAN + ").append(((GameRenderer)GameContext.current).getText(73)).append(": ").toString());
				infoRows.addElement(((GameRenderer)GameContext.current).getText(113));
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(79))).append(" ").append(((GameRenderer)GameContext.current).getText(81)).toString());
				infoRows.addElement("150,000 ");
				infoRows.addElement("");
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(85), infoRows, false);
				infoRows.addElement("120,000 ");
				infoRows.addElement("");
				infoRows.addElement(((GameRenderer)GameContext.current).getText(84));
				infoRows.addElement("200,000 ");
				infoRows.addElement("");
				this.wrapInfoLine(new StringBuffer("4 ").append(((GameRenderer)GameContext.current).getText(109)).append(" ").append(((GameRenderer)GameContext.current).getText(88)).toString(), infoRows, false);
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(111), infoRows, false);
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer(String.valueOf(((GameRenderer)GameContext.current).getText(100))).append(" ").append(((GameRenderer)GameContext.current).getText(88)).toString());
				infoRows.addElement(((GameRenderer)GameContext.current).getText(107));
				infoRows.addElement(((GameRenderer)GameContext.current).getText(108));
				infoRows.addElement("");
				break;
			}
			// Stats for selectedSlot. Slot 2 replaces the last-time and last-score rows with rank
			// and elapsed rows, and shows "----" when either is 0.
			case 5: {
				infoRows = new Vector();
				String s3 = new String();
				switch (selectedSlot) {
					case 0: {
						s3 = ((GameRenderer)GameContext.current).getText(70);
						break;
					}
					case 1: {
						s3 = ((GameRenderer)GameContext.current).getText(71);
						break;
					}
					case 2: {
						s3 = ((GameRenderer)GameContext.current).getText(75);
						break;
					}
				}
				infoRows.addElement(s3);
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer("<Y>").append(((GameRenderer)GameContext.current).getText(41)).toString());
				infoRows.addElement(this.formatTime(GameContext.current.getTotalTime(selectedSlot)));
				infoRows.addElement("");
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(43), infoRows, true);
				infoRows.addElement(this.formatTime(GameContext.current.getBestTime(selectedSlot)));
				infoRows.addElement("");
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(44), infoRows, true);
				infoRows.addElement(SystemUtil.formatScore(GameContext.current.getBestScore(selectedSlot)));
				infoRows.addElement("");
				if (selectedSlot != 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(45), infoRows, true);
					infoRows.addElement(this.formatTime(GameContext.current.getLastTime(selectedSlot)));
					infoRows.addElement("");
				}
				infoRows.addElement(new StringBuffer("<Y>").append(((GameRenderer)GameContext.current).getText(48)).toString());
				infoRows.addElement(String.valueOf(GameContext.current.getPlayCount(selectedSlot)));
				infoRows.addElement("");
				if (selectedSlot != 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(47), infoRows, true);
					infoRows.addElement(SystemUtil.formatScore(GameContext.current.getLastScore(selectedSlot)));
					infoRows.addElement("");
				}
				if (selectedSlot == 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(49), infoRows, true);
					final int value = GameContext.current.getBestRank(selectedSlot);
					if (value != 0) {
						infoRows.addElement(String.valueOf(value));
					}
					else {
						infoRows.addElement("----");
					}
					infoRows.addElement("");
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(50), infoRows, true);
					final long elapsedSlot = GameContext.current.getBestElapsed(selectedSlot);
					if (elapsedSlot == 0L) {
						infoRows.addElement("----");
					}
					else {
						infoRows.addElement(this.formatTime(elapsedSlot));
					}
					infoRows.addElement("");
				}
				break;
			}
			// Stats of the current player; gameMode comes from loadMode, so it must be called
			// before this page is built.
			case 8: {
				infoRows = new Vector();
				infoRows.addElement(new StringBuffer("<Y>").append(((GameRenderer)GameContext.current).getText(39)).toString());
				infoRows.addElement(SystemUtil.formatScore(GameContext.current.getPlayer().getTotalScore()));
				infoRows.addElement("");
				infoRows.addElement(new StringBuffer("<Y>").append(((GameRenderer)GameContext.current).getText(40)).toString());
				infoRows.addElement(this.formatTime(GameContext.current.getPlayer().getTotalTime()));
				infoRows.addElement("");
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(42), infoRows, true);
				infoRows.addElement(this.formatTime(GameContext.current.getPlayer().getBestTime()));
				infoRows.addElement("");
				this.wrapInfoLine(((GameRenderer)GameContext.current).getText(44), infoRows, true);
				infoRows.addElement(SystemUtil.formatScore(GameContext.current.getPlayer().getBestScore()));
				infoRows.addElement("");
				if (gameMode != 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(45), infoRows, true);
					infoRows.addElement(this.formatTime(GameContext.current.getPlayer().getLastTime()));
					infoRows.addElement("");
				}
				infoRows.addElement(new StringBuffer("<Y>").append(((GameRenderer)GameContext.current).getText(46)).toString());
				infoRows.addElement(String.valueOf(GameContext.current.getPlayer().getPlayCount()));
				infoRows.addElement("");
				if (gameMode != 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(47), infoRows, true);
					infoRows.addElement(SystemUtil.formatScore(GameContext.current.getPlayer().getLastScore()));
					infoRows.addElement("");
				}
				// gameMode comes from loadMode. Mode 2 shows rank and elapsed lines instead
				// of the last-game lines, and a value of 0 there falls back to the best one.
				if (gameMode == 2) {
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(49), infoRows, true);
					final int rank = GameContext.current.getPlayer().getRank();
					if (rank == 0) {
						infoRows.addElement(String.valueOf(GameContext.current.getPlayer().getBestRank()));
					}
					else {
						infoRows.addElement(String.valueOf(rank));
					}
					infoRows.addElement("");
					this.wrapInfoLine(((GameRenderer)GameContext.current).getText(50), infoRows, true);
					final long elapsedTotal = GameContext.current.getPlayer().getElapsedTotal();
					if (elapsedTotal == 0L) {
						infoRows.addElement(this.formatTime(GameContext.current.getPlayer().getBestElapsed()));
					}
					else {
						infoRows.addElement(this.formatTime(elapsedTotal));
					}
					infoRows.addElement("");
				}
				break;
			}
		}
		// Panels are 240 wide and 175 or 195 high by variant; if both sources were set, the row
		// panel made second would replace the text panel.
		if (infoText != null) {
			if (screenVariant != 0) {
				currentPanel = new TextPanel(GameContext.current, infoText, 480 >> 1, 175, 3, 10, 12, 0);
			}
			else {
				currentPanel = new TextPanel(GameContext.current, infoText, 480 >> 1, 195, 3, 10, 12, 0);
			}
		}
		if (infoRows != null) {
			if (screenVariant != 0) {
				currentPanel = new TextPanel(GameContext.current, infoRows, 480 >> 1, 175, 3, 10, 12, 0);
			}
			else {
				currentPanel = new TextPanel(GameContext.current, infoRows, 480 >> 1, 195, 3, 10, 12, 0);
			}
		}
	}
	
	/**
	 * Confirmation panel for text n, built like the info panels but with its last argument 1;
	 * paintConfirmPanel draws it.
	 */
	public void showPanel(final int n) {
		final int n2 = 1;
		if (screenVariant == 0) {
			currentPanel = new TextPanel(GameContext.current, ((GameRenderer)GameContext.current).getText(n), 480 >> 1, 195, 3, 10, 12, n2);
		}
		else {
			currentPanel = new TextPanel(GameContext.current, ((GameRenderer)GameContext.current).getText(n), 480 >> 1, 175, 3, 10, 12, n2);
		}
	}
	
	/**
	 * Carries out an entry by its kind in slot [2]; called when the slide ends and after an option
	 * value changes.
	 */
	public void runEntry(final int[] array) {
		switch (array[2]) {
			case 0: {
				this.openMenu(array[4]);
				break;
			}
			case 2: {
				// Score-page entries in menu 5 and mode entries in menu 4 store their mode slot
				// from extra before acting.
				if (currentMenu == 5) {
					selectedSlot = array[5];
				}
				this.buildInfoPanel(array[4]);
				this.setState(1);
				break;
			}
			case 1: {
				if (currentMenu == 4) {
					selectedSlot = array[5];
				}
				switch (array[0]) {
					case 22: {
						GameContext.current.getPlayer().beginPlay();
						break;
					}
					// Language entries load the text table in value, update the trial checker's
					// locale if it is valid, and rebuild the screen with the new strings. Later
					// visits return to menu 1; the first visit saves settings and returns to the
					// root.
					case 170:
					case 180:
					case 190:
					case 200:
					case 210: {
						GameContext.current.dirtyFlag = false;
						((GameRenderer)GameContext.current).loadTextTable(array[4]);
						GameContext.current.textTableId = array[4];
						if (trialChecker != null && trialChecker.valid) {
							trialChecker.update(GameContext.current.getLocale());
						}
						this.initScreen(0);
						if (!firstVisit) {
							this.openMenu(1);
						}
						else {
							GameContext.current.saveSettings();
							this.openMenu(0);
						}
						firstVisit = false;
						this.setState(0);
						GameContext.current.refreshMenu();
						break;
					}
					// Other action entries switch to the state held in value, such as 3 for the
					// mode choice.
					default: {
						this.setState(array[4]);
						break;
					}
				}
				break;
			}
			case 3: {
				// Reopening the current menu rebuilds the labels so the new option value shows;
				// the selection survives through the row's saved index.
				this.openMenu(currentMenu);
				switch (array[0]) {
					case 5: {
						if (screenVariant == 1) {
							// Variant 1 sets the volume directly as 25 per step, so value 1 gives
							// channel volume 25; variant 0 goes through setMusicLevel.
							GameContext.current.musicVolume = (byte)array[4];
							GameContext.current.getSoundManager().setChannelVolume(0, 25 * array[4]);
							break;
						}
						GameContext.current.setMusicLevel(array[4]);
						break;
					}
					case 6: {
						if (screenVariant == 1) {
							GameContext.current.sfxVolume = (byte)array[4];
							break;
						}
						GameContext.current.setSfxLevel(array[4]);
						break;
					}
					case 9: {
						// Turning sound on waits 500 ms after enabling it; turning it off does not
						// wait.
						if (array[4] == 1) {
							GameContext.current.setSoundOn(true);
							((GameRenderer)GameContext.current).setSoundEnabled(true);
							GameContext.current.delay(500);
							break;
						}
						GameContext.current.setSoundOn(false);
						((GameRenderer)GameContext.current).setSoundEnabled(false);
						break;
					}
				}
				break;
			}
			case 5: {
				// The entry's extra becomes the action the 127 or 128 command will run on this
				// panel.
				pendingAction = array[5];
				this.showPanel(array[4]);
				this.setState(2);
				break;
			}
		}
	}
	
	/**
	 * Draws by screenState, then the soft keys over a full-screen clip; the frame indicator is
	 * drawn in every variant except 1.
	 */
	public void paintScreen(final Graphics graphics) {
		if (screenVariant != 1) {
			this.paintIndicator(graphics);
		}
		switch (screenState) {
			case 0: {
				// Menu 6 draws heading 116 one font height above the list, in the room openMenu
				// made for it.
				if (currentMenu == 6) {
					GameContext.current.FontSize(GameContext.current, 3);
					((GameRenderer)GameContext.current).drawText(graphics, ((GameRenderer)GameContext.current).getText(116), originX, originY - ((GameRenderer)GameContext.current).getFontHeight(), 17);
				}
				this.paintList(graphics);
				break;
			}
			case 1: {
				this.paintPanel(graphics);
				break;
			}
			case 3: {
				this.paintModeChoice(graphics, cursorIndex);
				break;
			}
			// State 10 draws the mode choice and plays effect 24 each time it paints, and returns
			// before the soft keys are drawn.
			case 10: {
				this.paintModeChoice(graphics, cursorIndex);
				GameContext.current.playSfx(24);
				return;
			}
			case 5: {
				this.paintNameEntry(graphics);
				break;
			}
			case 4: {
				this.paintScores(graphics);
				break;
			}
			case 6: {
				trialChecker.paint(graphics);
				break;
			}
			case 2: {
				this.paintConfirmPanel(graphics);
				break;
			}
			case 7: {
				this.paintConfirmPanel(graphics);
				break;
			}
		}
		// The clip is reset because list and panel painting leave it narrowed; the trial checker
		// state draws its own keys.
		if (screenState != 6) {
			graphics.setClip(0, 0, 320, 240);
			this.paintSoftKeys(graphics);
		}
	}
	
	/**
	 * Draws the visible window of menuItems centred on originX, with scroll arrows when not all
	 * items fit. The selected row gets the cursor bar, the slide and, when too wide, a bouncing
	 * clipped label; other rows too wide are truncated.
	 */
	private void paintList(final Graphics graphics) {
		if (!layoutReady) {
			return;
		}
		graphics.setClip(0, 0, 320, 240);
		// Top of the first row: below the area top, the up arrow and two spacings, plus the
		// centring offset.
		final int n3 = originY + arrowHeight + (itemSpacing << 1) + listYOffset;
		if (visibleCount < menuItems.length) {
			arrowSprites[0].draw(graphics, originX - (arrowWidth >> 1), n3 - arrowHeight - itemSpacing, 0);
			arrowSprites[1].draw(graphics, originX - (arrowWidth >> 1), n3 + visibleCount * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 0);
		}
		for (int n9 = visibleStart; n9 < visibleCount + visibleStart; ++n9) {
			GameContext.current.FontSize(GameContext.current, 3);
			graphics.setClip(0, 0, 320, 240);
			String s;
			// Option rows are wrapped in the bracket characters, so their width includes them.
			if (visibleEntries[n9][2] == 3) {
				s = new StringBuffer(String.valueOf(openBracket)).append(" ").append(menuItems[n9]).append(" ").append(closeBracket).toString();
			}
			else {
				s = menuItems[n9];
			}
			// Half the label width, or half of clipWidth when the label overflows; this half-width
			// marks where the cursor ticks stop on each side.
			int textWidth = ((GameRenderer)GameContext.current).getTextWidth(s) >> 1;
			final int overflow = ((GameRenderer)GameContext.current).getTextWidth(s) - clipWidth;
			if (overflow > 0) {
				textWidth = (clipWidth >> 1);
			}
			if (selectedIndex == n9) {
				GameContext.current.FontSize(GameContext.current, 2);
				graphics.setClip(0, 0, 320, 240);
				cursorY = n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing) + ((GameRenderer)GameContext.current).getFontAscent();
				// During the slide the sprite is drawn at its current x and the clip starts just
				// right of it, so the row is hidden from the left as the sprite passes.
				if (scrollingActive) {
					((GameRenderer)GameContext.current).drawSprite(graphics, cursorSprites, slideSpriteId, leftMargin + scrollPixels, cursorY, 0);
					graphics.setClip(leftMargin + leftCapWidth + scrollPixels, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing) - 1, 320, ((GameRenderer)GameContext.current).getFontHeight() + 1);
				}
				cursorSprites[0].draw(graphics, leftMargin, cursorY, 0);
				((GameRenderer)GameContext.current).drawSprite(graphics, cursorSprites, rightCapSpriteId, 320 - leftMargin - rightCapWidth + 1, cursorY, 0);
				// Tick pieces fill from the left cap up to the label and from the label to the
				// right cap.
				for (int n14 = leftMargin + leftCapWidth; n14 < originX - textWidth - tickWidth; n14 += tickWidth) {
					cursorSprites[4].draw(graphics, n14, cursorY, 0);
				}
				for (int n15 = originX + textWidth; n15 < 320 - leftMargin - rightCapWidth; n15 += tickWidth) {
					cursorSprites[4].draw(graphics, n15, cursorY, 0);
				}
				// Overlong label: the offset moves one pixel per paint between -overflow - limit
				// and +limit. Example: overflow 30 uses limit 4, so the offset runs down to -34,
				// then back up to 5.
				if (textWidth == (clipWidth >> 1)) {
					if (bounceForward) {
						if (bounceOffset <= -overflow - ((overflow < bounceSmallLimit) ? bounceSmallLimit : bounceLargeLimit)) {
							bounceForward = false;
						}
						else {
							--bounceOffset;
						}
					}
					else if (bounceOffset > ((overflow < bounceSmallLimit) ? bounceSmallLimit : bounceLargeLimit)) {
						bounceForward = true;
					}
					else {
						++bounceOffset;
					}
					if (scrollingActive) {
						if (leftMargin + scrollPixels + leftCapWidth < 160 - textWidth) {
							graphics.setClip(160 - textWidth, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), clipWidth, ((GameRenderer)GameContext.current).getFontHeight());
						}
						else {
							graphics.setClip(leftMargin + scrollPixels + leftCapWidth, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 320 - leftMargin - scrollPixels - leftCapWidth - (320 - clipWidth >> 1), ((GameRenderer)GameContext.current).getFontHeight());
						}
					}
					else {
						// Without a slide the label is clipped to a clipWidth-wide window centred
						// on originX and drawn from its left edge plus the offset.
						graphics.setClip(originX - (clipWidth >> 1), n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), clipWidth, ((GameRenderer)GameContext.current).getFontHeight());
					}
					((GameRenderer)GameContext.current).drawText(graphics, s, originX + bounceOffset - textWidth, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 20);
				}
				else {
					((GameRenderer)GameContext.current).drawText(graphics, s, originX, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 17);
				}
			}
			else if (((GameRenderer)GameContext.current).getTextWidth(s) > wideTextWidth) {
				// Unselected rows wider than wideTextWidth show their first 14 characters plus
				// "...".
				final int min = Math.min(s.length(), 14);
				final String string = new StringBuffer(String.valueOf(s.substring(0, min))).append("...").toString();
				((GameRenderer)GameContext.current).drawText(graphics, string, originX, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 17);
			}
			else {
				((GameRenderer)GameContext.current).drawText(graphics, s, originX, n3 + (n9 - visibleStart) * (((GameRenderer)GameContext.current).getFontHeight() + itemSpacing), 17);
			}
		}
	}
	
	/**
	 * Centres the panel horizontally at 160, at y 7 in variant 0 and y 5 in variant 1, after
	 * setting font 3.
	 */
	public void paintPanel(final Graphics graphics) {
		if (currentPanel != null) {
			GameContext.current.FontSize(GameContext.current, 3);
			currentPanel.paint(graphics, 160 - (currentPanel.getWidth() >> 1), (screenVariant == 0) ? 7 : 5);
		}
	}
	
	public void paintConfirmPanel(final Graphics graphics) {
		if (currentPanel != null) {
			currentPanel.paint(graphics, 160 - (currentPanel.getWidth() >> 1), (screenVariant == 0) ? 7 : 5);
		}
	}
	
	/**
	 * Switches to screenState and prepares it: soft keys, panels or name-entry data. State 9 needs
	 * no preparation here because updateFrame runs it on the next frame.
	 */
	public void setState(final int screenState) {
		this.screenState = screenState;
		switch (this.screenState) {
			case 0: {
				// Returning to the list drops any panel and reopens the current menu, which also
				// restores the list's soft keys.
				currentPanel = null;
				this.openMenu(currentMenu);
				break;
			}
			case 1:
			case 4: {
				this.setSoftKeys(-1, 51);
				break;
			}
			case 3: {
				this.buildModePanel(cursorIndex);
				break;
			}
			case 5: {
				this.setSoftKeys(55, 56);
				// Name entry allows 5 characters, the same count currentNameDisplay uses for the
				// cursor.
				this.resetNameEntry(5);
				this.measureText();
				break;
			}
			case 6: {
				if (trialValid) {
					// The trial checker state starts music only when its status is 0 and the
					// checker is valid.
					if (GameContext.current.getMusicStatus() == 0) {
						GameContext.current.playMusic();
					}
					GameContext.current.FontSize(GameContext.current, 1);
					break;
				}
				break;
			}
			case 2: {
				this.setSoftKeys(128, 127);
				break;
			}
			case 7: {
				// State 7 shows panel 117 with pendingAction 1, the same action a kind-5 entry
				// with extra 1 would set.
				this.showPanel(117);
				pendingAction = 1;
				this.setSoftKeys(128, 127);
				break;
			}
			case 8: {
				cursorIndex = 0;
				break;
			}
		}
	}
	
	/**
	 * Moves the mode cursor forward on codes 5, 22 and 33 and back on 2, 20 and 32, wrapping
	 * between 0 and 2, and rebuilds the panel. With debugFlag set, codes 16 and 6 unlock modes 1
	 * and 2.
	 */
	public void navigateModes(final int n) {
		if (n == 5 || n == 22 || n == 33) {
			if (cursorIndex == 2) {
				cursorIndex = 0;
			}
			else {
				++cursorIndex;
			}
			this.buildModePanel(cursorIndex);
		}
		else if (n == 2 || n == 20 || n == 32) {
			if (cursorIndex == 0) {
				cursorIndex = 2;
			}
			else {
				--cursorIndex;
			}
			this.buildModePanel(cursorIndex);
		}
		if (GameContext.debugFlag && (n == 16 || n == 6)) {
			GameContext.current.modeLocked[1] = false;
			GameContext.current.modeLocked[2] = false;
		}
	}
	
	/**
	 * Once per frame: reads the key, lets the current state handle it, then runs the per-frame
	 * updates. The key character is read only while keyDown is set, otherwise -1 is used.
	 */
	public void updateFrame() {
		final int key = GameContext.current.getKey();
		int keyChar = -1;
		if (GameContext.keyDown) {
			keyChar = GameContext.current.getKeyChar();
		}
		switch (screenState) {
			case 0: {
				this.handleKeyAction(key);
				break;
			}
			case 1: {
				if (currentPanel != null) {
					currentPanel.handleKey(key);
				}
				this.handleKeyAction(key);
				break;
			}
			case 3: {
				this.navigateModes(key);
				this.handleKeyAction(key);
				break;
			}
			case 6: {
				// Keys go to the trial checker until it accepts GameContext.trialKey; then the
				// list returns and music is stopped when its status is 0.
				if (!trialChecker.checkKey(GameContext.trialKey)) {
					trialChecker.handleKey(key);
					break;
				}
				this.setState(0);
				if (GameContext.current.getMusicStatus() == 0) {
					GameContext.current.stopMusic();
				}
				break;
			}
			case 2: {
				this.handleKeyAction(key);
				break;
			}
			case 7: {
				this.handleKeyAction(key);
				break;
			}
			case 5: {
				// Typing is ignored while the unlock message is shown; the panel still gets the
				// key in both cases.
				if (!inMessage) {
					this.onNameKey(keyChar);
				}
				if (currentPanel != null) {
					currentPanel.handleKey(key);
				}
				// Codes 8, 27 and 34 hold the top key (55, confirm) and 4 and 29 the bottom key
				// (56, backspace); code 21 holds the top key only while the message is shown.
				switch (key) {
					case 8:
					case 27:
					case 34: {
						this.beginKeyHold(1);
						break;
					}
					case 4:
					case 29: {
						this.beginKeyHold(2);
						break;
					}
					case 21: {
						if (inMessage) {
							this.beginKeyHold(1);
							break;
						}
						break;
					}
				}
				break;
			}
			case 4: {
				this.handleKeyAction(key);
				break;
			}
			case 9: {
				// One-shot action chosen by subState, followed at once by the switch to nextState
				// so it runs only once.
				switch (subState) {
					case 0: {
						final int index = GameContext.current.getPlayer().getStore().getIndex();
						GameContext.current.saveMode(index);
						break;
					}
					case 2: {
						GameContext.current.saveSettings();
						break;
					}
					case 3: {
						GameContext.current.dirtyFlag = false;
						((GameRenderer)GameContext.current).loadTextTable(resumeSlot);
						GameContext.current.textTableId = resumeSlot;
						if (trialChecker != null && trialChecker.valid) {
							trialChecker.update(GameContext.current.getLocale());
						}
						this.initScreen(0);
						if (!firstVisit) {
							this.openMenu(1);
						}
						else {
							GameContext.current.saveSettings();
							this.openMenu(0);
						}
						firstVisit = false;
						break;
					}
					case 1: {
						((GameRenderer)GameContext.current).resetData(GameContext.statsDataId);
						((GameRenderer)GameContext.current).resetData(20);
						GameContext.current.saveGame();
						break;
					}
				}
				this.setState(nextState);
				break;
			}
		}
		// Order matters: the step is set before scrollText uses it, and a held key may fire and
		// change state before the slide moves.
		if (screenState != 6) {
			this.updateScrollStep();
			this.fireHeldKey();
			this.animateRightCap();
			this.scrollText();
		}
	}
	
	/**
	 * Runs soft-key command command; -1 means no key and is ignored. Commands are the text ids
	 * shown as soft-key labels.
	 */
	public void handleCommand(final int command) {
		if (command == -1) {
			return;
		}
		switch (command) {
			case 51: {
				// Back in the list: leaving menu 6 gives back the two font heights openMenu took;
				// leaving menu 1 saves settings. In variant 1 the root without a save begins play
				// instead of going back.
				if (screenState == 0) {
					if (currentMenu == 6) {
						originY -= ((GameRenderer)GameContext.current).getFontHeight() << 1;
						areaHeight += ((GameRenderer)GameContext.current).getFontHeight() << 1;
					}
					if (currentMenu == 1) {
						GameContext.current.saveSettings();
					}
					if (screenVariant == 1 && currentMenu == 0 && !GameContext.current.getPlayer().hasSave()) {
						GameContext.current.getPlayer().beginPlay();
						break;
					}
					this.openParentMenu();
					break;
				}
				// Back from any other state returns to the list.
				this.setState(0);
				this.updateSoftKeys(currentMenu);
				break;
			}
			case 52: {
				switch (screenState) {
					case 0: {
						// Confirm in the list starts the slide for non-option entries; in the mode
						// choice it plays effect 24 only for an unlocked mode.
						if (visibleEntries[selectedIndex][2] != 3) {
							scrollingActive = true;
						}
						break;
					}
					case 3: {
						if (!GameContext.current.modeLocked[cursorIndex]) {
							GameContext.current.playSfx(24);
						}
						break;
					}
				}
				break;
			}
			case 53: {
				// Opens confirmation panel 115 whose 128 answer saves settings when a text table
				// is chosen and enters screen 3.
				pendingAction = 0;
				this.showPanel(115);
				this.setState(2);
				break;
			}
			case 55: {
				// An empty name, including pending character, is ignored.
				if (this.getNameText().length() < 1) {
					break;
				}
				if (!nameSaved) {
					nameSaved = true;
					GameContext.current.recordScore(this.getNameText(), entryScore, entrySlot);
					int index2 = GameContext.current.getPlayer().getStore().getIndex();
					GameContext.current.saveMode(index2);
				}
				// b true means no unlock happened and the screen goes straight back to the list.
				boolean b = true;
				// If the next slot is still marked owned and active and this score beats its
				// threshold, the mark is cleared and message 96 is shown instead of returning to
				// the menu. The next press of 55 then finds modeLocked cleared and returns
				// normally, without recording again.
				if (entrySlot != 2 && GameContext.current.modeLocked[entrySlot + 1] && GameContext.current.unlockActive[entrySlot + 1] && entryScore > GameContext.current.unlockThreshold[entrySlot + 1]) {
					GameContext.current.modeLocked[entrySlot + 1] = false;
					b = false;
				}
				if (b) {
					this.setState(0);
					inMessage = false;
					this.clearNameEntry();
					GameContext.keyDown = false;
					break;
				}
				// The unlock message replaces the name-entry fields; only command 55 remains, and
				// settings are saved so the cleared lock is kept.
				GameContext.keyDown = false;
				currentPanel = new TextPanel(GameContext.current, ((GameRenderer)GameContext.current).getText(96), 240 + 4, 175, 3, 10, 12, 1);
				inMessage = true;
				this.setSoftKeys(55, -1);
				GameContext.current.saveSettings();
				break;
			}
			case 56: {
				this.backspaceName();
				break;
			}
			case 127: {
				// Command 127 returns to the list for every action; action 1 also sets the music
				// level to 0 and records 0 in the music entry.
				switch (pendingAction) {
					case 0: {
						this.setState(0);
						break;
					}
					case 1: {
						this.setState(0);
						GameContext.current.setMusicLevel(0);
						this.setEntryValue(1, 5, 0);
						break;
					}
					case 2: {
						this.setState(0);
						break;
					}
					case 3: {
						this.setState(0);
						break;
					}
					case 4: {
						this.setState(0);
						break;
					}
				}
				break;
			}
			case 128: {
				// Command 128 carries out pendingAction: 1 keeps music at level 1 or more and
				// stops it, 2 queues state 9 with subState 1 and then the list, 3 and 4 change
				// player records.
				switch (pendingAction) {
					case 0: {
						if (GameContext.current.textTableId > -1) {
							GameContext.current.saveSettings();
						}
						GameContext.current.enterScreen(3);
						break;
					}
					case 1: {
						this.setState(0);
						if (GameContext.current.getMusicLevel() == 0) {
							this.setEntryValue(1, 5, 1);
							GameContext.current.setMusicLevel(1);
						}
						else {
							this.setEntryValue(1, 5, GameContext.current.getMusicLevel());
						}
						GameContext.current.stopMusic();
						break;
					}
					case 2: {
						nextState = 0;
						subState = 1;
						this.setState(9);
						break;
					}
					case 3: {
						GameContext.current.getPlayer().unlockAll();
						break;
					}
					case 4: {
						GameContext.current.getPlayer().clearBest();
						GameContext.current.getPlayer().commitStats();
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the info text resource for locale code s, case-sensitive, with a default for codes not
	 * listed, and decodes everything after its first 3 bytes; each resource must hold at least 3
	 * bytes.
	 */
	public String loadLocalizedText(final String s) {
		byte[] readBytes;
		if (s.compareTo("FR") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13320);
		}
		else if (s.compareTo("IT") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13321);
		}
		else if (s.compareTo("DE") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13317);
		}
		else if (s.compareTo("ES") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13319);
		}
		else {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13318);
		}
		final byte[] array = new byte[readBytes.length - 3];
		System.arraycopy(readBytes, 3, array, 0, readBytes.length - 3);
		return GameRenderer.decodeText(array);
	}
	
	/**
	 * Same selection and decoding as loadLocalizedText, for the credits resources.
	 */
	public String loadLocalizedCredits(final String s) {
		byte[] readBytes;
		if (s.compareTo("FR") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13315);
		}
		else if (s.compareTo("IT") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13316);
		}
		else if (s.compareTo("DE") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13312);
		}
		else if (s.compareTo("ES") == 0) {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13314);
		}
		else {
			readBytes = ((GameRenderer)GameContext.current).readBytes(13313);
		}
		final byte[] array = new byte[readBytes.length - 3];
		System.arraycopy(readBytes, 3, array, 0, readBytes.length - 3);
		return GameRenderer.decodeText(array);
	}

}
