package unnamed;

/**
 * One play mode's saved data: its five-row score table, highest first, and its statistics.
 */
public class ModeStore {
	public static final int TOTAL_TIME = 0;
	public static final int BEST_TIME = 1;
	public static final int BEST_SCORE = 2;
	public static final int LAST_TIME = 3;
	public static final int COUNT = 4;
	public static final int LAST_SCORE = 5;
	public static final int BEST_RANK = 6;
	public static final int BEST_ELAPSED = 7;
	private final int index;
	public String[] names = new String[5];
	public int[] scores = new int[5];
	public long[] figures = new long[8];
	
	public ModeStore(final int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * The row a score would take in the table, below equal scores: 5 when it beats none.
	 */
	public int findRow(final int score) {
		int row = 0;
		while (row < 5 && scores[row] >= score) {
			++row;
		}
		return row;
	}
}
