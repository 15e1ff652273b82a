package app.popup;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class CharCellRenderer
{
    static
    {
        CalraRel.classLoaded ("a.l");
    }
    
    /**
     * Draws one rectangle per character of layoutID, 8 pixels apart. drawRect takes a width and
     * height, so cx+8 and lineY+4 are passed as sizes.
     */
    public static void drawCharCells (final Graphics g, final String layoutID, int x, final int lineY)
    {
        int i, cx;
        
        g.setColor (0);
        for (i=0, cx=x; i<layoutID.length (); i++)
        {
            g.drawRect (cx, lineY-4, cx+8, lineY+4);
            cx += 8;
        }
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.l");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
