/*
 * Draws a row of black square outlines, one for each character of a string, and keeps no state.
 */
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
     * Draws one 8 by 8 rectangle per character of text, 8 pixels apart, centred on lineY.
     */
    public static void drawCharCells (final Graphics g, final String text, int x, final int lineY)
    {
        int i, cx;
        
        g.setColor (0);
        // Only the string's length matters; cx moves 8 pixels per cell, so an empty string draws
        // nothing.
        for (i=0, cx=x; i<text.length (); i++)
        {
            g.drawRect (cx, lineY-4, 8, 8);
            cx += 8;
        }
    }
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.l");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
