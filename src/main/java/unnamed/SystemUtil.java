package unnamed;

import java.util.Vector;

public class SystemUtil {
	private static int lastId = 0;
	
	/**
	 * A new sprite id.
	 */
	public static int nextId() {
		return ++lastId;
	}
	
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Groups the digits by three: 42500 gives "42,500".
	 */
	public static String formatScore(final int score) {
		final StringBuffer sb = new StringBuffer(String.valueOf(score));
		for (int i = sb.length() - 3; i > 0; i -= 3) {
			sb.insert(i, ',');
		}
		return sb.toString();
	}
	
	/**
	 * The pieces of s between the separators, empty ones included.
	 */
	public static Vector split(final String s, final char separator) {
		final Vector vector = new Vector();
		int start = 0;
		for (int end = s.indexOf(separator); end != -1; end = s.indexOf(separator, start)) {
			vector.addElement(s.substring(start, end));
			start = end + 1;
		}
		vector.addElement(s.substring(start));
		return vector;
	}
}
