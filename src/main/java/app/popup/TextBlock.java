/*
 * Lays out text as a stack of TextLine rows sized to the owning ScrollList's width, and draws them
 * top to bottom. Each addText call splits its input into paragraphs at line breaks and into words
 * at spaces, then offers each word to the last line. A rejected word opens a new line, and a word
 * too wide even for an empty line is wrapped into pieces. The height field is rebuilt after every
 * addText as the sum of the line heights.
 */
package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

final class TextBlock {
	/**
	 * TextLine rows in display order; addText only appends new rows or fills the last one.
	 */
	private Vector lines;
	/**
	 * Concatenation of every string passed to either addText.
	 */
	private String text;
	private final ScrollList context;
	public int height;

	static {
		CalraRel.classLoaded("a.b");
	}

	public TextBlock(ScrollList list) {
		context = list;
		this.text = "";  //$NON-NLS-1$
		this.height = 0;
		lines = new Vector();
	}

	/**
	 * Carriage returns are normalised first: "\r\n" becomes two newlines and a lone "\r" becomes
	 * one. When the split yields more than one token, each non-empty token starts a fresh line,
	 * and empty tokens add nothing in this variant.
	 */
	public final void addText(String str, int foreColor, int backColor,
			int style, int size) {
		text += str;
		if (lines.isEmpty()) {
			lines.addElement(new TextLine(context));
		}
		String[] tokens = StringUtil.split(StringUtil.replace(StringUtil.replace(str, "\r\n", "\n\n"), "\r", "\n"), "\n");
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].equals("")) { //$NON-NLS-1$
				if (tokens.length > 1) {
					lines.addElement(new TextLine(context));
				}
				String[] words = StringUtil.split(tokens[i], " "); //$NON-NLS-1$
				for (int w = 0; w < words.length; w++) {
					// The trailing space keeps words apart and is counted in the line's width
					// test.
					if (!((TextLine) lines.lastElement()).add(words[w] + " ", foreColor, backColor, style, size)) { // add new line
						lines.addElement(new TextLine(context));
						// An empty word, from two spaces in a row, becomes a single space on the
						// new line.
						if (words[w].length() == 0) {
							((TextLine) lines.lastElement()).add(" ", foreColor, backColor, style, size); //$NON-NLS-1$
						} else {
							if (!((TextLine) lines.lastElement()).add(words[w] + " ", foreColor, backColor, style, size)) { //$NON-NLS-1$
								// word too long for the line, break it
								String[] parts = StringUtil.wrap(words[w], Font.getFont(Font.FACE_SYSTEM, style, size), context.width - 10);
								for (int j = 0; j < parts.length; j++) {
									if (!((TextLine) lines.lastElement()).add(parts[j], foreColor, backColor, style, size)) {
										lines.addElement(new TextLine(context));
										((TextLine) lines.lastElement()).add(parts[j], foreColor, backColor, style, size);
									}
								}
							}
						}
					}
				}
			}
		}
		updateHeight();
	}
	
	/**
	 * Unlike the font variant, an empty token here gives a blank line holding one box, and a
	 * broken word is followed by a space box.
	 */
	public final void addText(String str, CharBoxRenderer boxes) {
		text += str;
		if (lines.isEmpty()) {
			lines.addElement(new TextLine(context));
		}
		String[] tokens = StringUtil.split(StringUtil.replace(StringUtil.replace(str, "\r\n", "\n\n"), "\r", "\n"), "\n");
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].equals("")) { //$NON-NLS-1$
				if (tokens.length > 1) {
					lines.addElement(new TextLine(context));
				}
				String[] words = StringUtil.split(tokens[i], " "); //$NON-NLS-1$
				for (int w = 0; w < words.length; w++) {
					if (!((TextLine) lines.lastElement()).add(words[w] + " ", boxes)) { // add new line //$NON-NLS-1$
						lines.addElement(new TextLine(context));
						if (words[w].length() == 0) {
							((TextLine) lines.lastElement()).add(" ", boxes); //$NON-NLS-1$
						} else {
							if (!((TextLine) lines.lastElement()).add(words[w] + " ", boxes)) {  //$NON-NLS-1$
								// word too long for the line, break it
								String[] parts = StringUtil.wrap(words[w], boxes, context.width - 10);
								for (int j = 0; j < parts.length; j++) {
									if (!((TextLine) lines.lastElement()).add(parts[j], boxes)) {
										lines.addElement(new TextLine(context));
										((TextLine) lines.lastElement()).add(parts[j], boxes);
									}
								}
								((TextLine) lines.lastElement()).add(" ", boxes);   //$NON-NLS-1$
							}
						}
					}
				}
			} else {
				lines.addElement(new TextLine(context));
				((TextLine) lines.lastElement()).add(" ", boxes); //$NON-NLS-1$
			}
		}
		updateHeight();
	}

	/**
	 * Lines are indented 3 pixels and stacked by each line's own height.
	 */
	public final void draw(Graphics g, int x, int y) {
		x += 3;
		if (!lines.isEmpty()) {
			for (int i = 0; i < lines.size(); i++) {
				((TextLine) lines.elementAt(i)).draw(g, x, y);
				y += ((TextLine) lines.elementAt(i)).height;
			}
		}
	}

	private void updateHeight() {
		height = 0;
		for (int i = 0; i < lines.size(); i++) {
			height += ((TextLine) lines.elementAt(i)).height;
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("a.b");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
