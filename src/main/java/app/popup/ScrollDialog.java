/*
 * Shows a framed dialog with a title row at the top, a ScrollList holding a single text block in
 * the middle, and a row of labels for the commands that are set at the bottom. The constructor
 * sizes the frame from the canvas, builds the list and may start a TitleScroller that rotates the
 * title through the static accessors. __keyPressed changes the list's selected, top and offset
 * fields directly or calls its scrolling methods. It then repaints only the list area and passes
 * matching keys to the CommandListener.
 */
package app.popup;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ScrollDialog extends Canvas implements PublicKeys
{
    private String title = null;
    
    private  int width,  height, padX, padY, lineHeight;
    
    private ScrollList  list;
    private FakeDisplay display;
    private CommandListener listener;
    
    private Font     font = null;
    private CharBoxRenderer boxes = null;
    
    private Command cancelCommand;
    private Command upCommand;
    private Command okCommand;
    
    private TitleScroller scroller;
    
    static
    {
        CalraRel.classLoaded ("a.e");
    }
    
    public ScrollDialog (FakeDisplay display, CommandListener listener,
                        Command cancelCommand, Command upCommand,
                        Command okCommand, String title, String str,
                        int width, int height)
    { 
        this.display = display;
        this.listener = listener;
        // the cancel and up commands passed in are not used
        this.cancelCommand = null;
        this.upCommand = null;
        this.okCommand = okCommand;
        
        this.title = title;
		
        this.width = this.getWidth ();
        this.height = this.getHeight ();
        // The height argument is added to the canvas height before margins are taken, so a
        // negative value shrinks the dialog.
        this.height += height;
		

        if (this.height > 120)
        {padX = 4; padY = 16;}
        else
        {padX = 0; padY = 0;}
		

        this.width -= 2*padX;
	this.height -= 2*padY;
	// When the framed area is taller than it is wide, the surplus becomes padY and the height is
	// capped at width minus 10.
	if (this.height > this.width)
	{padY = this.height-this.width; this.height = this.width-10;}
		
        font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
        lineHeight = font.getHeight ();
        
        // The list gets the inner width less 10 and whatever height is left after the title and
        // command rows (two lineHeights) and 14 pixels of borders.
        list = new ScrollList (this.width-10, this.height-2*lineHeight-14, Font.SIZE_SMALL, 0, null);
        // Inserting at items.size() appends a new block of black text on white; an empty str adds
        // nothing and leaves the list empty.
        list.addText (str, 0, 0xffffff, 0, list.fontSize, list.items.size ());

        // A title wider than the inner width less 12 gets a marquee; otherwise scroller stays null
        // and showNotify never starts one.
        if (font.stringWidth (title) > this.width-12)
        {
            scroller = new TitleScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }
    
    /**
     * A marquee that ended when the dialog left the screen starts again.
     */
    protected void showNotify ()
    {
        if (scroller != null && !scroller.isAlive ())
        {
            scroller = new TitleScroller (this);
            scroller.setPriority (Thread.MIN_PRIORITY);
            scroller.start ();
        }
    }

    public final void setTitle (String title)
    {this.title = title;}
    
    public final String getTitle ()
    {return title;}
	
    protected final void paint (Graphics g)
    {
        g.setColor (150, 150, 150);
        // Nested one-pixel outlines in shifting colours make the border, and the fill inside them
        // starts 4 pixels in.
        g.drawRect (padX, padY, width-1, height-1);
			
        g.setColor (143, 141,192);
        g.drawRect (padX+1, padY+1, width-3, height-3);

        g.setColor (143, 221, 160);
        g.drawRect (padX+1, padY+1, width-4, height-4);

        g.setColor (127, 205, 144);
        g.drawRect (padX+2, padY+2, width-5, height-5);

        g.setColor (111, 237, 128);
        g.drawRect (padX+2, padY+2, width-6, height-6);

        g.setColor (159, 189, 240);
        g.drawRect (padX+3, padY+3, width-7, height-7);

        g.setColor (112, 237, 192);
        g.fillRect (padX+4, padY+4, width-8, height-8);
		
        // Centred on the inner width just below the top border; TitleScroller repaints this row.
        StringUtil.drawText (g, font, title, padX+width/2-font.stringWidth (title)/2, padY+5, 0x456456, 0x70edc0);
		
	// A label appears only when its command is non-null, the same test that gates the command
	// calls at the end of __keyPressed.
	if (cancelCommand != null)
	    StringUtil.drawText (g, font, "Cancel", padX+10, padY+height-lineHeight-6, 0x99ff99, 0x70edc0);		
	if (upCommand != null)
	    StringUtil.drawText (g, font, "^", padX+width/2-2, padY+height-lineHeight-6, 0xff9999, 0x70edc0);
	if (okCommand != null)
	    StringUtil.drawText (g, font, "Ok", padX+width-20, padY+height-lineHeight-6, 0x9999ff, 0x70edc0);

        // The list sits under the title row; the repaint rectangles in __keyPressed cover this
        // area.
        list.render (g, padX+5, padY+lineHeight+7);
    }
	
    /**
     * Key events go through CalraRel first, which is expected to call back into __keyPressed.
     */
    public void keyPressed (int key)
	{CalraRel.globalKeyPressed (this, key);}

    public void __keyPressed (int keyCode)
    {
        // UP, key 2 and code -13 scroll back. This branch never raises offset above 0 and moves
        // top back by only one block at a time.
        if (this.getGameAction (keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2 || keyCode == -13)
        {
            // step one line up, or scroll a tall line back into view
            if (list.selected > 0 || list.offset < 0)
            {
                // Inside the view the selection just moves up one block; otherwise a tall top
                // block that is partly scrolled off comes back 24 pixels at a time, clamped at 0.
                if (list.selected > list.top)
                    list.selected--;
                else if (list.offset < 0)
                {
                    list.offset += 24;
                    if (list.offset > 0)
                        list.offset = 0;
                }
                else
                {
                    // Otherwise the previous block becomes both top and selected, shown from its
                    // top edge.
                    list.offset = 0;
                    list.top--;
                    list.selected--;
                    // A block taller than the list is instead aligned to the list's bottom: a list
                    // 100 high and a block 160 high give offset -60.
                    if (((TextBlock) list.items.elementAt (list.selected)).height > list.height)
                        list.offset = list.height-((TextBlock) list.items.elementAt (list.selected)).height;
                }
            }
            
            // Only the list area is repainted; the title and command rows do not change on
            // scrolling.
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }
        else if (this.getGameAction (keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == -14)
        {
            // DOWN, key 8 and -14 step once; key 9 pages down, key 3 pages up, key 1 resets to the
            // first block and key 7 goes to the end.
            list.scrollDown ();
            
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }
        else if (keyCode == Canvas.KEY_NUM9)
        {
            list.pageDown ();
            
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }
        else if (keyCode == Canvas.KEY_NUM3)
        {
            list.pageUp ();
            
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }
        else if (keyCode == Canvas.KEY_NUM1)
        {
            // jump to the top
            list.offset = 0;
            list.selected = 0;
            list.top = 0;
            
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }
        else if (keyCode == Canvas.KEY_NUM7)
        {
            list.scrollToBottom ();
            
            this.repaint (padX+5, padY+lineHeight+7, width-8, height-2*lineHeight-12);
        }

        // These checks run after the scroll branches, not as alternatives to them, and each calls
        // the listener only when its command is set.
        if ((this.getGameAction (keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM0) && upCommand != null)
            listener.commandAction (upCommand, null);
        if ((keyCode == Canvas.KEY_STAR || keyCode == -6 || keyCode == -1 || keyCode == -11) && cancelCommand != null)
            listener.commandAction (cancelCommand, null);
        if ((keyCode == -4 || keyCode == -7 || keyCode == Canvas.KEY_POUND || keyCode == -12) && okCommand != null)
            listener.commandAction (okCommand, null);	
    }

    public void keyRepeated (int key)
    {CalraRel.globalKeyRepeated (this, key);}

    public void __keyRepeated (int keyCode)
    {
    }

    public void keyReleased (int key)
    {CalraRel.globalKeyReleased (this, key);}

    public void __keyReleased (int keyCode)
    {
    }	
    
    /**
     * Package-level accessors that let TitleScroller read the layout and swap the title; setTitle
     * returns the value it stored.
     */
    static String getTitle (ScrollDialog dialog)
    {return dialog.title;}
    
    static int getInnerWidth (ScrollDialog dialog)
    {return dialog.width;}
    
    static Font getFont (ScrollDialog dialog)
    {return dialog.font;}
    
    static String setTitle (ScrollDialog dialog, String title)
    {
        dialog.title = title;
        return title;
    }
    
    static int getPadX (ScrollDialog dialog)
    {return dialog.padX;}
    
    static int getPadY (ScrollDialog dialog)
    {return dialog.padY;}
    
    static int getLineHeight (ScrollDialog dialog)
    {return dialog.lineHeight;}
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.e");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
