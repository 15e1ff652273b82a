package app.popup;

import calrarel.CalraRel;

/**
 * Same marquee as TitleScroller, applied to ScrollBanner titles.
 */
final class BannerScroller extends Thread
{
    private final ScrollBanner owner;
    
    private boolean running;
    private String  text;
    
    private int visibleChars;
    
    static
    {
        CalraRel.classLoaded ("a.k");
    }
    
    public BannerScroller (final ScrollBanner owner)
    {
        this.owner = owner;
        
        this.running = true;
        this.text = ScrollBanner.getTitle (owner);
        
        // Visible length is the inner width minus 20, divided by the width of 'D'.
        this.visibleChars = (ScrollBanner.getInnerWidth (owner)-20)/ScrollBanner.getFont (owner).charWidth ('D');
        
        ScrollBanner.setTitle (owner, "");
    }
    
    public final void run ()
    {
        while (running)
        {
            // Requires the title to have at least visibleChars characters.
            ScrollBanner.setTitle (owner, text.substring (0, visibleChars));
            text = new StringBuffer ().append (text.substring (1)).append (text.charAt (0)).toString ();
            
            // The repaint area is the bar, which paint centres on the canvas height.
            owner.repaint (ScrollBanner.getPadX (owner)+10, owner.getHeight ()/2, ScrollBanner.getInnerWidth (owner)-25, ScrollBanner.getLineHeight (owner)+5);
            
            try
            {this.sleep (500);}
            catch (InterruptedException ie)
            {}
            // The marquee ends when its owner leaves the screen; the owner starts a new one when it
            // shows again.
            running = owner.isShown ();
        }
        // The owner gets its whole title back, as far as it has turned.
        ScrollBanner.setTitle (owner, text);
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.k");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
