/*
 * Shows a one-line title on a coloured bar across the middle of the canvas and can put itself on
 * screen through the display it keeps. The constructor sizes the inner area and, when the title is
 * too wide, starts a low-priority BackBannerScroller. That thread reads and rewrites the title
 * through the package-level static accessors, while paint draws whatever title is current.
 * showNotify replaces a scroller that has finished.
 */
package app.popup;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Same layout as ScrollBanner, but it keeps the display so that show() can put itself on screen,
 * and it draws the text with StringUtil.
 */
public final class BackBanner extends Canvas implements PublicKeys
{
    private String title = null;
    
    private  int width,  height, padX, padY, lineHeight;
	
    /**
     * Kept only so that show can make this canvas current.
     */
    private FakeDisplay display;
    
    private Font font = null;
    
    private BackBannerScroller scroller;
    
    static
    {
        CalraRel.classLoaded ("a.m");
    }
    
    public BackBanner (final FakeDisplay display, final String title)
    {
        this.display = display;
        
        this.title = title;
		
        this.width = this.getWidth ();
        this.height = this.getHeight ();
		

        // Canvases taller than 120 pixels get a 4 pixel side margin and a 16 pixel top and bottom
        // margin; smaller ones use the whole canvas.
        if (this.height > 120)
        {padX = 4; padY = 16;}
        else
        {padX = 0; padY = 0;}
		

        this.width -= 2*padX;
	this.height -= 2*padY;
	// When the inner area is still taller than it is wide, the surplus becomes padY and the height
	// is capped at width minus 10; a 128 by 160 canvas gives 120 by 128 after margins, so padY
	// becomes 8 and height 110.
	if (this.height > this.width)
	{padY = this.height-this.width; this.height = this.width-10;}
        
        font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        lineHeight = font.getHeight ();
        // The 12 pixels allow for the bar's inset border; scroller stays null unless the title is
        // wider than that.
        if (font.stringWidth (title) > width-12)
        {
            scroller = new BackBannerScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }
    
    public final void show ()
    {
        display.setCurrent (this);
    }
    
    /**
     * A marquee that ended when the banner left the screen starts again.
     */
    protected void showNotify ()
    {
        // The new thread takes the title that the ended one restored, so scrolling resumes where
        // it stopped.
        if (scroller != null && !scroller.isAlive ())
        {
            scroller = new BackBannerScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }

    protected final void paint (Graphics g)
    {
	g.setColor (100, 150, 250);
        // The bar's y is half the canvas height rather than padY, which is why the scroller
        // repaints from getHeight()/2.
        g.fillRect (padX+4, this.getHeight ()/2, width-8, font.getHeight () + 4);
		
	g.setColor (0, 50, 150);
	g.drawRect (padX+4, this.getHeight ()/2, width-8, font.getHeight () + 4);
		
	g.setColor (75, 125, 150);
	g.drawRect (padX+5, this.getHeight ()/2+1, width-10, font.getHeight () + 2);

	// Centred on the inner width, shifted right by padX.
	StringUtil.drawText (g, font, title, padX+width/2-font.stringWidth (title)/2, this.getHeight ()/2+2, 0x33ee33, 0x335533);
    }
    
    static String getTitle (BackBanner banner)
    {return banner.title;}
    
    static int getInnerWidth (BackBanner banner)
    {return banner.width;}
    
    static Font getFont (BackBanner banner)
    {return banner.font;}
    
    static String setTitle (BackBanner banner, String title)
    {
        banner.title = title;
        return title;
    }
    
    static int getPadX (BackBanner banner)
    {return banner.padX;}
    
    static int getPadY (BackBanner banner)
    {return banner.padY;}
    
    static int getLineHeight (BackBanner banner)
    {return banner.lineHeight;}
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.m");}
	
    /**
     * Each key event goes to CalraRel; the double-underscore handlers here do nothing.
     */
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
