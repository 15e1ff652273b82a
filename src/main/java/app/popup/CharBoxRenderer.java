/*
 * Draws a string as a row of black 8-pixel outlined boxes, one per character.
 */
package app.popup;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Draws strings as boxes instead of characters.
 */
public final class CharBoxRenderer {

	static {
		CalraRel.classLoaded("a.a");
	}

	/**
	 * Each box's top sits at y - 4, so the boxes straddle y, and an empty string draws nothing.
	 */
	public static void drawBoxes(Graphics g, String str, int x, int y) {

		g.setColor(0);

		for (int i = 0; i < str.length(); i++) {
			g.drawRect(x, y - 4, 8, 8);
			x += 8;
		}

	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("a.a");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
