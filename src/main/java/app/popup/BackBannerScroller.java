package app.popup;

import calrarel.CalraRel;

/**
 * Marquee for BackBanner: rotates the title one character every 500 ms while the banner is shown.
 */
final class BackBannerScroller extends Thread
{
    private final BackBanner owner;
    
    private boolean running;
    private String  text;
    
    private int visibleChars;
    
    static
    {
        CalraRel.classLoaded ("a.n");
    }
    
    public BackBannerScroller (final BackBanner owner)
    {
        this.owner = owner;
        
        this.running = true;
        this.text = BackBanner.getTitle (owner);
        
        // Characters shown are the inner width minus 20, divided by the width of 'D'.
        this.visibleChars = (BackBanner.getInnerWidth (owner)-20)/BackBanner.getFont (owner).charWidth ('D');
        
        BackBanner.setTitle (owner, "");
    }
    
    public final void run ()
    {
        while (running)
        {
            // Throws if the title is shorter than visibleChars.
            BackBanner.setTitle (owner, text.substring (0, visibleChars));
            text = new StringBuffer ().append (text.substring (1)).append (text.charAt (0)).toString ();
            
            // The repaint area is the bar, which paint centres on the canvas height.
            owner.repaint (BackBanner.getPadX (owner)+10, owner.getHeight ()/2, BackBanner.getInnerWidth (owner)-25, BackBanner.getLineHeight (owner)+5);
            
            try
            {this.sleep (500);}
            catch (InterruptedException ie)
            {}
            // The marquee ends when its owner leaves the screen; the owner starts a new one when it
            // shows again.
            running = owner.isShown ();
        }
        // The owner gets its whole title back, as far as it has turned.
        BackBanner.setTitle (owner, text);
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.n");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
