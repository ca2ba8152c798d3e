package unnamed;

/**
 * The player of the mode being played: the round's score and time, and a copy of the mode's
 * statistics that commitStats writes back into the mode and the record store.
 */
public class Player {
	private final ModeStore store;
	private final long[] figures;
	public int score;
	public long time;
	public boolean playing;
	private int rank;
	private long elapsed;
	private boolean saved;
	
	public Player(final ModeStore store) {
		this.store = store;
		figures = new long[store.figures.length];
		System.arraycopy(store.figures, 0, figures, 0, figures.length);
	}
	
	public ModeStore getStore() {
		return store;
	}
	
	public int getTotalScore() {
		return score;
	}
	
	public long getTotalTime() {
		return time;
	}
	
	public long getBestTime() {
		return figures[ModeStore.BEST_TIME];
	}
	
	public int getBestScore() {
		return (int)figures[ModeStore.BEST_SCORE];
	}
	
	public long getLastTime() {
		return figures[ModeStore.LAST_TIME];
	}
	
	public int getPlayCount() {
		return (int)figures[ModeStore.COUNT];
	}
	
	public int getLastScore() {
		return (int)figures[ModeStore.LAST_SCORE];
	}
	
	public int getRank() {
		return rank;
	}
	
	public int getBestRank() {
		return (int)figures[ModeStore.BEST_RANK];
	}
	
	public long getElapsedTotal() {
		return elapsed;
	}
	
	public long getBestElapsed() {
		return figures[ModeStore.BEST_ELAPSED];
	}
	
	/**
	 * Starts or resumes the round.
	 */
	public void beginPlay() {
		playing = true;
		GameContext.current.playMusic();
	}
	
	/**
	 * True once the round has ended and its results are saved.
	 */
	public boolean hasSave() {
		return saved;
	}
	
	public void unlockAll() {
		for (int i = 0; i < GameContext.current.modeLocked.length; ++i) {
			GameContext.current.modeLocked[i] = false;
		}
		GameContext.current.saveSettings();
	}
	
	public void clearBest() {
		figures[ModeStore.BEST_TIME] = 0L;
		figures[ModeStore.BEST_SCORE] = 0L;
		figures[ModeStore.BEST_RANK] = 0L;
		figures[ModeStore.BEST_ELAPSED] = 0L;
	}
	
	public void commitStats() {
		System.arraycopy(figures, 0, store.figures, 0, figures.length);
		GameContext.current.saveMode(store.getIndex());
	}
	
	/**
	 * Ends the round: it counts as played, its time and score become the last ones and the best
	 * where they beat them, and its rank is the row its score takes in the table (0 for none).
	 * The best rank keeps the round's time as its elapsed time. Then the figures are committed.
	 */
	public void finishRound() {
		playing = false;
		rank = store.findRow(score) + 1;
		rank = (rank > 5) ? 0 : rank;
		elapsed = time;
		++figures[ModeStore.COUNT];
		figures[ModeStore.TOTAL_TIME] += time;
		figures[ModeStore.LAST_TIME] = time;
		figures[ModeStore.LAST_SCORE] = score;
		figures[ModeStore.BEST_TIME] = Math.max(figures[ModeStore.BEST_TIME], time);
		figures[ModeStore.BEST_SCORE] = Math.max(figures[ModeStore.BEST_SCORE], score);
		if (rank != 0 && (figures[ModeStore.BEST_RANK] == 0L || rank <= figures[ModeStore.BEST_RANK])) {
			figures[ModeStore.BEST_RANK] = rank;
			figures[ModeStore.BEST_ELAPSED] = time;
		}
		saved = true;
		this.commitStats();
	}
}
