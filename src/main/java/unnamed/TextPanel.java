package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Rows of text wrapped to the panel's width less its margins and drawn in the current colour,
 * but a row that starts with "<Y>" in yellow. Rows that fit the height are centred in it; taller
 * ones start at the top margin and scroll with UP and DOWN.
 */
public class TextPanel {
	private final GameContext context;
	private final Vector rows = new Vector();
	private final int width;
	private final int height;
	private final int fontSize;
	private final int marginX;
	private final int marginY;
	private final int centred;
	private final int lineHeight;
	private int scroll = 0;
	
	/**
	 * '$' in the text breaks a line.
	 */
	public TextPanel(final GameContext context, final String text, final int width, final int height, final int fontSize, final int marginX, final int marginY, final int centred) {
		this(context, SystemUtil.split(text, '$'), width, height, fontSize, marginX, marginY, centred);
	}
	
	public TextPanel(final GameContext context, final Vector vector, final int width, final int height, final int fontSize, final int marginX, final int marginY, final int centred) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.fontSize = fontSize;
		this.marginX = marginX;
		this.marginY = marginY;
		this.centred = centred;
		context.FontSize(context, fontSize);
		lineHeight = ((GameRenderer)context).getFontHeight();
		for (int i = 0; i < vector.size(); ++i) {
			this.wrap((String)vector.elementAt(i));
		}
	}
	
	/**
	 * Breaks s at the last space that fits; a word wider than the panel stays whole. Each piece
	 * keeps the "<Y>" mark.
	 */
	private void wrap(String s) {
		final String mark = s.startsWith("<Y>") ? "<Y>" : "";
		s = s.substring(mark.length());
		int index = s.length();
		while (((GameRenderer)context).getTextWidth(s) > width - (marginX << 1) && index > 0) {
			index = s.lastIndexOf(' ', index - 1);
			if (index > 0 && ((GameRenderer)context).getTextWidth(s.substring(0, index)) <= width - (marginX << 1)) {
				rows.addElement(new StringBuffer(mark).append(s.substring(0, index)).toString());
				s = s.substring(index + 1);
				index = s.length();
			}
		}
		rows.addElement(new StringBuffer(mark).append(s).toString());
	}
	
	public void paint(final Graphics graphics, final int x, final int y) {
		final int color = graphics.getColor();
		int top = y + (height - rows.size() * lineHeight >> 1);
		if (rows.size() * lineHeight > height - (marginY << 1)) {
			top = y + marginY - scroll;
		}
		context.FontSize(context, fontSize);
		graphics.setClip(x, y, width, height);
		for (int i = 0; i < rows.size(); ++i) {
			final String s = (String)rows.elementAt(i);
			graphics.setColor(s.startsWith("<Y>") ? 16776960 : color);
			((GameRenderer)context).drawText(graphics, s.startsWith("<Y>") ? s.substring(3) : s, (centred == 1) ? (x + (width >> 1)) : (x + marginX), top + i * lineHeight, (centred == 1) ? 17 : 20);
		}
		graphics.setColor(color);
	}
	
	public int getWidth() {
		return width;
	}
	
	public void handleKey(final int key) {
		if (key == 1 && scroll > 0) {
			scroll -= lineHeight;
		}
		else if (key == 6 && rows.size() * lineHeight - scroll > height - (marginY << 1)) {
			scroll += lineHeight;
		}
	}
}
