/*
 * Holds one piece of text with either its font settings or a box renderer, and draws it within the
 * height its TextLine assigns. Font runs take their width and height from the system font when
 * built. Box runs take 8 pixels per character and start at height 0, relying on TextLine.add to
 * raise it. Drawing aligns content to the bottom of that height, so runs of different sizes in one
 * line share a bottom edge.
 */
package app.popup;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

final class TextRun {
	private final ScrollList context;
	private Image image;
    private String text;
    private int foreColor;
    private int backColor;
    private int style; 
    private int size;
    private int imageIndex;
    public int width;
    public int height;
    private CharBoxRenderer boxes;

    static {
        CalraRel.classLoaded("a.d");
    }
    
    public TextRun(ScrollList c, String str, int foreColor, int backColor, int style, int size) {
		context = c;
    	image = null;
		this.text = null;
		this.imageIndex = -1;
		this.boxes = null;
        this.text = str;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.style = style;
        this.size = size;
		Font font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.width = font.stringWidth(str);
        this.height = font.getHeight();
    }
    
    public TextRun(ScrollList c, String str, CharBoxRenderer boxes) {
    	context = c;
    	image = null;
    	this.text = null;
        this.imageIndex = -1;
    	this.boxes = null;
        this.text = str;
    	this.boxes = boxes;
    	// TextLine.add raises this to at least 8 once the run joins a line.
    	this.width = str.length()*8;
        this.height = 0;    	
    }
    
    public final void draw(Graphics g, int x, int y) {    	
        if (ScrollList.getOwner(context) != null && this.imageIndex > -1) {
        	int index = this.imageIndex;
        	if (index < 0) {
				int x1 = x;
				int y1 = y+height;
	            int clipAx = g.getClipX();
	            int clipAy = g.getClipY();
	            int clipAw = g.getClipWidth();
	            int clipAh = g.getClipHeight();
	            if ((x1 > clipAx)&&(y1 > clipAy)&&(x1 < clipAx + clipAw)&&(y1 < clipAy + clipAh)) { // check intersection
	    	         g.setClip((x1 > clipAx ? x1 : clipAx+1), (y1 > clipAy ? y1 : clipAy+1), (0 < clipAw ? 0 : clipAw-1), (0 < clipAh ? 0 : clipAh-1));
	    	         g.drawImage(null, x1, y1, Graphics.TOP | Graphics.LEFT);
	    	         g.setClip(clipAx, clipAy, clipAw, clipAh);
	            }
	            return;
        	}
        }
        if (text != null) {
        	if (this.boxes != null) {
        		// Passing y + height centres the boxes on the line's bottom edge, since drawBoxes
        		// starts 4 pixels above the given y.
        		CharBoxRenderer.drawBoxes(g, text , x, y+height);
        	} else {
	        	Font font = Font.getFont( Font.FACE_SYSTEM, style, size );
	            g.setFont(font);
	            // White backgrounds are not painted, so 0xffffff means no fill.
	            if (backColor != 0xffffff) {
		            g.setColor(backColor);
		            g.fillRect(x, y+height-font.getHeight(), font.stringWidth(text), font.getHeight());
	            }
	            g.setColor(foreColor);
	            // The text top is y + height minus the font height; a 12-pixel font in a 16-pixel
	            // line starts 4 pixels down.
	            g.drawString(text, x, y+height-font.getHeight(), Graphics.TOP | Graphics.LEFT);
        	}
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("a.d");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
