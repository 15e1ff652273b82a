/*
 * Holds a vertical list of TextPage rows and draws it with a scrollbar inside a clipped, framed
 * box. addText adds text to an existing row or opens a new one; the scroll methods change
 * topIndex, offset and selectedIndex together, where offset is the pixel shift of the row at
 * topIndex, zero or negative once scrolled. paint walks rows from topIndex, adding each row's
 * height, until the box is filled, then sizes the scrollbar thumb from the sum of all row heights.
 */
package app.popup;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class ScrollList2 {
	/**
	 * Inner size after the 3-pixel trim; every scroll decision compares totalHeight sums and
	 * offset against height.
	 */
	public int width;
	public int height;
	public int fontSize;
    private int highlight=0;
	public int selectedIndex=0;
	public java.util.Vector items;
	private ScrollState owner;
	/**
	 * First row drawn; offset is how many pixels of that row sit above the box top, stored as a
	 * negative number.
	 */
	public int topIndex=0;
	public int offset=0;
	private CharCellRenderer cells=null;

    static {
        CalraRel.classLoaded("a.v");
    }

    /**
     * The 3-pixel trim on width and height leaves room for the scrollbar and frame; paint adds it
     * back when clipping. A renderer is only created for negative fontSize, and addText passes it to
     * the cell-text appendText, so it is null otherwise.
     */
    public ScrollList2(int width, int height, int fontSize, int highlight, ScrollState owner) {
        this.width = width - 3;
        this.height = height - 3;
        this.fontSize = fontSize;
        this.highlight = 0;
        this.owner = null;
        if (fontSize < 0) {
            this.cells = new CharCellRenderer();
        }

        this.items = new java.util.Vector();
    }

	/**
	 * Empty text is ignored. An index at or beyond the end appends one new page, but the text then
	 * goes to element index, so index must equal size() or elementAt throws.
	 */
	public final void addText(String text, int textColor, int backgroundColor, int fontStyle, int fontSize, int index) {
        if (text.length() > 0) {
            if (index < this.items.size()) {
                if (fontSize == -1) {
                    ((TextPage)this.items.elementAt(index)).appendText(text, this.cells);
                } else {
                    ((TextPage)this.items.elementAt(index)).appendText(text, textColor, backgroundColor, fontStyle, fontSize);
                }
            } else {
                this.items.addElement(new TextPage(this));
                if (fontSize == -1) {
                    ((TextPage)this.items.elementAt(index)).appendText(text, this.cells);
                } else {
                    ((TextPage)this.items.elementAt(index)).appendText(text, textColor, backgroundColor, fontStyle, fontSize);
                }
            }
        }
    }

	/**
	 * Example with height 100, rows 40 high, topIndex 0, offset 0, selectedIndex 1: 80 fits, so
	 * selection becomes 2; rows 0 to 2 total 120, not equal to 100, so the last branch sets offset
	 * to -(120 - 100 + 2) = -22, and row 0 stays on top because -22 + 40 is positive.
	 */
	public final void scrollDown() {
        if (this.selectedIndex < this.items.size()) {
            if (this.totalHeight(this.topIndex, this.selectedIndex) + this.offset < this.height && this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            }

            if (this.totalHeight(this.topIndex, this.selectedIndex) + this.offset >= this.height) {
                // A row taller than the box scrolls 24 pixels per call; once its bottom comes into
                // view, offset snaps so that bottom sits 2 pixels inside the box edge.
                if (this.offset + ((TextPage)this.items.elementAt(this.selectedIndex)).height > this.height) {
                    this.offset -= 24;
                    if (this.offset + ((TextPage)this.items.elementAt(this.selectedIndex)).height < this.height) {
                        this.offset = this.height - ((TextPage)this.items.elementAt(this.selectedIndex)).height - 2;
                    }
                } else if (this.totalHeight(this.topIndex, this.selectedIndex) + this.offset == this.height) {
                    if (this.selectedIndex < this.items.size() - 1) {
                        ++this.selectedIndex;
                    }

                    if (this.offset + ((TextPage)this.items.elementAt(this.selectedIndex)).height > this.height) {
                        this.offset -= 24;
                    } else {
                        this.offset -= this.totalHeight(this.topIndex, this.selectedIndex) + this.offset - this.height + 2;
                    }
                } else {
                    this.offset -= this.totalHeight(this.topIndex, this.selectedIndex) + this.offset - this.height + 2;
                }
            }

            // Rows scrolled fully above the view are folded into topIndex so offset stays within
            // the top row's height; the last row is never passed.
            while(this.offset + ((TextPage)this.items.elementAt(this.topIndex)).height <= 0 && this.topIndex < this.items.size() - 1) {
                this.offset += ((TextPage)this.items.elementAt(this.topIndex)).height;
                ++this.topIndex;
            }
        }

    }

    public final void scrollToEnd() {
        // Acts only when the content is taller than height - 5. When at least two screens remain
        // below, it moves one screen; otherwise it aligns the last row's bottom with the box
        // bottom. Example with height 100 and four 40-pixel rows from the top: offset becomes -60,
        // row 0 folds in to give topIndex 1 and offset -20, then the end sets selection 1 and
        // offset -21.
        if (this.totalHeight(0, this.items.size() - 1) > this.height - 5) {
            if (this.totalHeight(this.topIndex, this.items.size() - 1) + this.offset >= this.height << 1) {
                // The single & evaluates both operands each pass; the loop stops one row short of
                // the last so topIndex stays at most size - 2.
                for(this.offset -= this.height; this.offset + ((TextPage)this.items.elementAt(this.topIndex)).height < 0 & this.topIndex < this.items.size() - 2; ++this.topIndex) {
                    this.offset += ((TextPage)this.items.elementAt(this.topIndex)).height;
                }
            } else {
                for(this.offset -= this.totalHeight(this.topIndex, this.items.size() - 1) + this.offset - this.height; this.offset + ((TextPage)this.items.elementAt(this.topIndex)).height <= 0 & this.topIndex < this.items.size() - 2; ++this.topIndex) {
                    this.offset += ((TextPage)this.items.elementAt(this.topIndex)).height;
                }
            }

            while(this.offset + this.totalHeight(this.topIndex, this.selectedIndex) < this.height && this.selectedIndex < this.items.size()) {
                ++this.selectedIndex;
            }

            // The selection is the view's top row, as after scrollToStart.
            this.selectedIndex = this.topIndex;
            --this.offset;
        }

    }

    /**
     * Pages back one screen: when the rows through topIndex exceed the box, topIndex steps back
     * until the rows from it to the old top fill height, with offset 0. Example: height 100,
     * 40-pixel rows, topIndex 5 gives 40, 80, then 120 at topIndex 3, so the view stops there;
     * otherwise the view jumps to row 0.
     */
    public final void scrollToStart() {
        int start = this.topIndex;
        if (this.totalHeight(0, this.topIndex) > this.height) {
            for(this.offset = 0; this.totalHeight(this.topIndex, start) < this.height & this.topIndex > 0; --this.topIndex) {
            }
        } else {
            this.offset = 0;
            this.topIndex = 0;
        }

        this.selectedIndex = this.topIndex;
    }

    /**
     * Selects the last row and, when the content overflows, scrolls so its bottom sits 2 pixels
     * above the box bottom. Example: four 40-pixel rows in height 100 give offset -62, then row 0
     * folds in for topIndex 1, offset -22. An empty list leaves selectedIndex at -1 and returns,
     * because totalHeight(0, -1) is 0.
     */
    public final void selectLast() {
        this.topIndex = 0;
        this.selectedIndex = this.items.size() - 1;
        if (this.totalHeight(0, this.selectedIndex) > this.height) {
            for(this.offset = this.height - this.totalHeight(0, this.selectedIndex) - 2; this.offset + ((TextPage)this.items.elementAt(this.topIndex)).height <= 0 & this.topIndex < this.items.size() - 2; ++this.topIndex) {
                this.offset += ((TextPage)this.items.elementAt(this.topIndex)).height;
            }
        }

    }

    /**
     * Sums row heights from index from through to, both inclusive; from greater than to gives 0,
     * and an index outside the Vector throws ArrayIndexOutOfBoundsException.
     */
    private int totalHeight(int from, int to) {
        int sum = 0;

        for(int i = from; i <= to; ++i) {
            sum += ((TextPage)this.items.elementAt(i)).height;
        }

        return sum;
    }

    public final void paint(Graphics g, int x, int y) {
        // The caller's clip is saved here and restored after the rows and scrollbar, so the frame
        // drawn last is not clipped to the list box.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(x, y, this.width + 3, this.height + 1);
        g.setColor(255, 255, 255);
        g.fillRect(x, y + 1, this.width + 3, this.height);
        int rowY = y + this.offset + 2;
        if (!this.items.isEmpty()) {
            int index = this.topIndex;
            // startY is y + 2, the unshifted top, so the loop draws rows until the next one would
            // start at or below height pixels from there.
            int startY = rowY - this.offset;

            while((rowY - startY < this.height & index < this.items.size())) {
                if (index == this.selectedIndex & this.highlight == 1) {
                    g.setColor(219, 225, 231);
                    g.fillRect(x + 3, rowY, this.width - 6, ((TextPage)this.items.elementAt(index)).height);
                    g.setColor(180, 180, 180);
                    g.drawLine(x + 2, rowY, x + 2, rowY + ((TextPage)this.items.elementAt(index)).height - 1);
                    g.drawLine(x + 3, rowY - 1, x + this.width - 4, rowY - 1);
                    g.drawLine(x + 3, rowY + ((TextPage)this.items.elementAt(index)).height, x + this.width - 4, rowY + ((TextPage)this.items.elementAt(index)).height);
                    g.drawLine(x + this.width - 3, rowY, x + this.width - 3, rowY + ((TextPage)this.items.elementAt(index)).height - 1);
                }

                ((TextPage)this.items.elementAt(index)).draw(g, x, rowY);
                rowY += ((TextPage)this.items.elementAt(index)).height;
                ++index;
            }
        }

        // Scrollbar track
        int barX = x + this.width;
        int barY = y + 1;
        g.setColor(180, 180, 180);
        g.drawRect(barX - 1, barY, 4, this.height);
        g.setColor(230, 230, 230);
        g.drawRect(barX, barY, 1, this.height);
        if (!this.items.isEmpty()) {
            // Scrollbar thumb, scaled by 1000 to keep integer precision
            int ratio = this.totalHeight(0, this.items.size() - 1) * 1000 / this.height;
            int thumbY = barY;
            if (ratio != 0) {
                thumbY += (-this.offset + this.totalHeight(0, this.topIndex) - ((TextPage)this.items.elementAt(this.topIndex)).height) * 1000 / ratio;
            }

            int thumbSize = 0;
            if (ratio != 0) {
                thumbSize = this.height * 1000 / ratio;
            }

            // The thumb is drawn only when it is shorter than the track, that is when the rows are
            // taller than the box.
            if (thumbSize < this.height) {
                g.setColor(170, 200, 250);
                g.fillRect(barX, thumbY, 2, thumbSize);
                g.setColor(100, 130, 180);
                g.fillRect(barX + 1, thumbY, 1, thumbSize);
                g.setColor(100, 100, 100);
                g.drawRect(barX - 1, thumbY, 3, thumbSize);
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
        g.setColor(100, 100, 100);
        g.drawRect(x, y, this.width + 2, this.height + 1);
    }

	/**
	 * Package-level read access to the private owner field for other classes in this package.
	 */
	static ScrollState getOwner(ScrollList2 list) {
		return list.owner;
	}

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("a.v");
    }

    public static void staticSuperCleaningRoutine() {}
}
