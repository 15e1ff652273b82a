package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * String helpers of the popup boxes: shadowed labels, replacing, splitting and wrapping.
 */
public final class StringUtil {

	static {
		CalraRel.classLoaded("a.i");
	}

	/**
	 * Draws the text in colour over a copy of it in shadowColour, one pixel down and right.
	 */
	public static void drawText(Graphics g, Font font, String text, int x, int y, int colour, int shadowColour) {
		g.setFont(font);
		g.setColor(shadowColour);
		// The shadow is drawn first so the text in colour lies on top of it.
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(colour);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Matches are taken left to right without overlap: replace("aaa", "aa", "b") gives "ba", and
	 * replace("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replace(String s, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		while ((found = s.indexOf(from, start)) >= 0) {
			result.append(s.substring(start, found)).append(to);
			start = found + from.length();
		}
		return result.append(s.substring(start)).toString();
	}

	public static String[] split(String s, String sep) {
		return CyveTia.TextUtil.split(s, sep);
	}

	/** Cuts a word into pieces that each fit in width pixels of the font. */
	public static String[] wrap(String word, Font font, int width) {
		return cut(word, font, width);
	}

	/** The cell renderers draw 8 pixels a char. */
	public static String[] wrap(String word, CharCellRenderer cells, int width) {
		return cut(word, null, width);
	}

	public static String[] wrap(String word, CharBoxRenderer boxes, int width) {
		return cut(word, null, width);
	}

	/**
	 * A piece grows one character at a time and is closed just before the character that makes it
	 * too wide. A single character wider than width still forms its own piece, so no piece is
	 * empty. An empty word gives one empty piece. Example with no font and width 20: "abcde" gives
	 * "ab", "cd", "e".
	 */
	private static String[] cut(String word, Font font, int width) {
		Vector pieces = new Vector();
		int start = 0;
		for (int end = 1; end <= word.length(); end++) {
			String piece = word.substring(start, end);
			// With no font each character counts 8 pixels, the width of one CharBoxRenderer box.
			int pieceWidth = font == null ? 8 * piece.length() : font.stringWidth(piece);
			if (pieceWidth > width && end - 1 > start) {
				pieces.addElement(word.substring(start, end - 1));
				start = end - 1;
			}
		}
		pieces.addElement(word.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("a.i");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
