/*
 * Holds one row of TextRun pieces laid left to right, and accepts a piece only while the row's
 * total width stays under the list width minus 5. The row's height follows its tallest piece, and
 * every run is raised to that height because TextRun draws its content bottom-aligned within its
 * own height.
 */
package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

final class TextLine {
    private Vector runs;
    private int width;
	private final ScrollList context;
    public int height;

    static {
        CalraRel.classLoaded("a.c");
    }

    public TextLine(ScrollList list) {
        context = list;
        width = 0;
        height = 0;
        runs = new Vector();
    }
    
    /**
     * Example: a run in a 12-pixel font followed by one in a 16-pixel font leaves both runs and
     * the line at 16. A false return leaves the line unchanged, so the caller can open a new one.
     */
    public final boolean add(String str, int foreColor, int backColor, int style, int size) {
        Font font = Font.getFont(Font.FACE_SYSTEM, style, size);
        if (width + font.stringWidth(str) < context.width - 5) {
            width += font.stringWidth(str);
            runs.addElement(new TextRun(context, str, foreColor, backColor, style, size));
            if (height < (font.getHeight())) {
                height = (font.getHeight());
                for (int i = 0; i < runs.size(); i++) {
                    if (((TextRun) runs.elementAt(i)).height < height) {
                        ((TextRun) runs.elementAt(i)).height = height;
                    }
                }
            } else {
                ((TextRun) runs.lastElement()).height = height;
            }
            return true;
        } else {
            return false;
        }
    }
    
	public final boolean add(String str, CharBoxRenderer boxes) {
		// Boxes are measured at 8 pixels per character, with no font involved.
		if (width + (str.length()*8) < context.width-5) {
			width += (str.length()*8);
			runs.addElement(new TextRun(context, str, boxes));
			// Boxes are 8 pixels high: a line of them is at least that high, and so are its runs.
			if (height < 8) {
				height = 8;
				for (int i = 0; i < runs.size(); i++) {
					if (((TextRun) runs.elementAt(i)).height < height) {
						((TextRun) runs.elementAt(i)).height = height;
					}
				}
			} else {
				((TextRun) runs.lastElement()).height = height;
			}
			return true;
		} else {
			return false;
		}
	}
    
    public final void draw(Graphics g, int x, int y) {
        // x advances by each run's width, which matches the widths the add methods summed.
        if (!runs.isEmpty()) {
            for (int i = 0; i < runs.size(); i++) {
                ((TextRun) runs.elementAt(i)).draw(g, x, y);
                x += ((TextRun) runs.elementAt(i)).width;
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("a.c");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
