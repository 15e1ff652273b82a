package app.popup;

import calrarel.CalraRel;

/**
 * Scrolls the dialog title like a marquee: every 500 ms it shows the first visibleChars characters
 * and then rotates the text left by one character.
 */
final class TitleScroller extends Thread
{
    private final ScrollDialog owner;
    
    private boolean running;
    private String  text;
    
    private int visibleChars;
    
    static
    {
        CalraRel.classLoaded ("a.g");
    }
    
    public TitleScroller (final ScrollDialog owner)
    {
        this.owner = owner;
        
        this.running = true;
        this.text = ScrollDialog.getTitle (owner);
        
        // The window width uses the width of 'D', so with proportional fonts the visible text can
        // differ from the space available.
        this.visibleChars = (ScrollDialog.getInnerWidth (owner)-20)/ScrollDialog.getFont (owner).charWidth ('D');
        
        // The title is cleared at once, so nothing is drawn until the first step of the loop.
        ScrollDialog.setTitle (owner, "");
    }
    
    public final void run ()
    {
        while (running)
        {
            // The title must be at least visibleChars characters long, or substring throws; the
            // constructor's width check suggests this, but only for a font in which 'D' is a
            // typical width.
            ScrollDialog.setTitle (owner, text.substring (0, visibleChars));
            text = new StringBuffer ().append (text.substring (1)).append (text.charAt (0)).toString ();
            
            owner.repaint (ScrollDialog.getPadX (owner)+10, ScrollDialog.getPadY (owner)+5, ScrollDialog.getInnerWidth (owner)-25, ScrollDialog.getLineHeight (owner)+5);
            
            try
            {this.sleep (500);}
            catch (InterruptedException ie)
            {}
            // The marquee ends when its owner leaves the screen; the owner starts a new one when it
            // shows again.
            running = owner.isShown ();
        }
        // The owner gets its whole title back, as far as it has turned.
        ScrollDialog.setTitle (owner, text);
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.g");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
