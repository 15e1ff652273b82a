/*
 * Shows a one-line title on a coloured bar across the middle of the canvas and scrolls it as a
 * marquee when it is too wide. The display passed to the constructor is not stored, so the caller
 * must put the banner on screen. The constructor sizes the inner area and may start a low-priority
 * BannerScroller. That thread reads and rewrites the title through the static accessors while
 * paint draws the current title, and showNotify replaces a scroller that has finished.
 */
package app.popup;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ScrollBanner extends Canvas implements PublicKeys
{
    private String title = null;
    
    private  int width,  height, padX, padY, lineHeight;
    
    private Font font = null;
    
    private BannerScroller scroller;
    
    static
    {
        CalraRel.classLoaded ("a.h");
    }
    
    public ScrollBanner (final FakeDisplay display, final String title)
    {
        this.title = title;
		
        this.width = this.getWidth ();
        this.height = this.getHeight ();
		

        // Tall canvases, over 120 pixels, get 4 pixel side margins and 16 pixel top and bottom
        // margins; for a 128 by 160 canvas the check below then sets padY to 8 and height to 110.
        if (this.height > 120)
        {padX = 4; padY = 16;}
        else
        {padX = 0; padY = 0;}
		

        this.width -= 2*padX;
	this.height -= 2*padY;
	if (this.height > this.width)
	{padY = this.height-this.width; this.height = this.width-10;}
        
        font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        lineHeight = font.getHeight ();
        // The 12 pixels allow for the bar's border; a title that fits leaves scroller null for the
        // banner's lifetime.
        if (font.stringWidth (title) > width-12)
        {
            scroller = new BannerScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }
    
    /**
     * A marquee that ended when the banner left the screen starts again.
     */
    protected void showNotify ()
    {
        // The replacement thread takes the full title that the ended thread restored.
        if (scroller != null && !scroller.isAlive ())
        {
            scroller = new BannerScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }

    protected final void paint (Graphics g)
    {
	g.setColor (100, 150, 250);
        // The bar's y comes from the canvas height, not padY; BannerScroller repaints the same
        // row.
        g.fillRect (padX+4, this.getHeight ()/2, width-8, font.getHeight () + 4);
		
	g.setColor (0, 50, 150);
	g.drawRect (padX+4, this.getHeight ()/2, width-8, font.getHeight () + 4);
		
	g.setColor (75, 125, 150);
	g.drawRect (padX+5, this.getHeight ()/2+1, width-10, font.getHeight () + 2);

	StringUtil.drawText (g, font, title, padX+width/2-font.stringWidth (title)/2, this.getHeight ()/2+2, 3403315, 3364147);
    }
    
    static String getTitle (ScrollBanner banner)
    {return banner.title;}
    
    static int getInnerWidth (ScrollBanner banner)
    {return banner.width;}
    
    static Font getFont (ScrollBanner banner)
    {return banner.font;}
    
    /**
     * Used by BannerScroller to swap the shown text; it returns the value it stored.
     */
    static String setTitle (ScrollBanner banner, String title)
    {
        banner.title = title;
        return title;
    }
    
    static int getPadX (ScrollBanner banner)
    {return banner.padX;}
    
    static int getPadY (ScrollBanner banner)
    {return banner.padY;}
    
    static int getLineHeight (ScrollBanner banner)
    {return banner.lineHeight;}
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.h");}
	
    public void keyPressed (int key)
    {CalraRel.globalKeyPressed (this, key);}
    public void __keyPressed (int keyCode)
    {}

    public void keyRepeated (int key)
    {CalraRel.globalKeyRepeated (this, key);}
    public void __keyRepeated (int keyCode)
    {}

    public void keyReleased (int key)
    {CalraRel.globalKeyReleased (this, key);}
    public void __keyReleased (int keyCode)
    {}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
