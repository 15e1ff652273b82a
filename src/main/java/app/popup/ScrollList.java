/*
 * Holds a vertical list of TextBlock items and draws the part that fits in a clipped window, with
 * a scrollbar on the right. The view is set by three public fields that callers such as
 * ScrollDialog also change directly: top is the index of the first block drawn, offset is the
 * pixel shift applied to that block, and selected is the current block. The scrolling methods use
 * sumHeights over block heights to move these fields. They then fold blocks that have scrolled
 * wholly out of view into top, adding each one's height back onto offset.
 */
package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class ScrollList
{
    private ItemStore owner;
    
    private int    highlight = 0;
    
    public int  width, height, fontSize, selected = 0, top = 0, offset = 0;
    public Vector items;
    
    private CharBoxRenderer boxes = null;
    
    static
    {
        CalraRel.classLoaded ("a.j");
    }
    
    public ScrollList (final int width, final int height, final int fontSize, final int highlight, final ItemStore owner)
    {
        // Three pixels are held back from each size; render adds them back for its clip and
        // background.
        this.width  = width-3;
        this.height = height-3;
        this.fontSize  = fontSize;
        
        this.highlight = 0;
        this.owner     = null;
        
        // The box renderer exists only for a negative fontSize; addText with size -1 hands it to
        // the block, and without it the block receives null.
        if (fontSize < 0)
            boxes = new CharBoxRenderer ();
        
        items = new Vector ();
    }
    
    public final void addText (String str, int foreColor, int backColor, int style, int size, int where)
    {
        if (str.length () > 0)
        {
            // An index inside the list adds to that block. Any other index appends a new block and
            // then fetches it by that index, so where must equal items.size().
            if (where < items.size ())
            {
                if (size == -1)
                    ((TextBlock) items.elementAt (where)).addText (str, boxes);
                else
                    ((TextBlock) items.elementAt (where)).addText (str, foreColor, backColor, style, size);
            }
            else
            {
                items.addElement (new TextBlock (this));
                
                if (size == -1)
                    ((TextBlock) items.elementAt (where)).addText (str, boxes);
                else
                    ((TextBlock) items.elementAt (where)).addText (str, foreColor, backColor, style, size);
            }
        }
    }
    
    public final void scrollDown ()
    {
        // An empty list fails this test, so nothing moves.
        if (selected < items.size ())
        {
            // The selection advances only while the blocks from top through it still end inside
            // the view, and it never passes the last block.
            if (sumHeights (top, selected)+offset < height && selected < items.size ()-1)
                selected++;
            // Once the selected block reaches the bottom edge, a block taller than the view
            // scrolls 24 pixels at a time until its bottom is 2 pixels inside. A shorter block is
            // brought up so its bottom sits 2 pixels above the view's bottom. Example: view 100,
            // blocks of 40, top 0, offset 0 and selected 1. Selected becomes 2, the heights sum to
            // 120, and offset becomes -(120-100)-2 = -22.
            if (sumHeights (top, selected)+offset >= height)
            {
                if (offset+((TextBlock)items.elementAt (selected)).height > height)
                {
                    offset -= 24;
                    if (offset+((TextBlock)items.elementAt (selected)).height < height)
                        offset = height-((TextBlock)items.elementAt (selected)).height-2;
                }
                else
                    if (sumHeights (top, selected)+offset == height)
                    {
                        if (selected < items.size ()-1)
                            selected++;
                        if (offset+((TextBlock)items.elementAt (selected)).height > height)
                            offset -= 24;
                        else
                            offset -= (sumHeights (top, selected)+offset-height)+2;
                    }
                    else
                        offset -= (sumHeights (top, selected)+offset-height)+2;
            }
            
            // Blocks now wholly above the view leave the top and give their height back to offset;
            // top never moves past the last block.
            while (offset+((TextBlock)items.elementAt (top)).height <= 0 && top < items.size ()-1)
            {
                offset += ((TextBlock)items.elementAt (top)).height;
                top++;
            }
        }
    }
    
    public final void pageDown ()
    {
        // Paging does nothing when all blocks fit within the view less 5 pixels, which includes an
        // empty list.
        if (sumHeights (0, items.size ()-1) > height-5)
        {
            // With at least two view heights of content left from the current position, the view
            // moves one full height. Otherwise it moves only until the last block's bottom meets
            // the view's bottom.
            if (sumHeights (top, items.size ()-1)+offset >= 2*height)
            {
                // Example: view 100, six blocks of 40, top 0, offset 0. 240 is at least 200, so
                // offset becomes -100, and folding gives top 2 and offset -20. The method ends
                // with selected 2 and offset -21.
                offset -= height;
                
                // Folding stops at the second-to-last block, so top never exceeds items.size()-2
                // here.
                while (offset+((TextBlock)items.elementAt (top)).height < 0 &
                       top < items.size ()-2)
                {
                    offset += ((TextBlock)items.elementAt (top)).height;
                    top++;
                }
            }
            else
            {
                offset -= (sumHeights (top, items.size ()-1)+offset-height);
                
                while (offset+((TextBlock)items.elementAt (top)).height <= 0 &
                       top < items.size ()-2)
                {
                    offset += ((TextBlock)items.elementAt (top)).height;
                    top++;
                }
            }
            
            while (offset+sumHeights (top, selected) < height && selected < items.size ())
                selected++;
            
            // After paging, the selection is the view's top block, as after pageUp, and the view
            // is moved up one pixel.
            selected = top;
            offset--;
        }
    }
    
    public final void pageUp ()
    {
        int bottom = top;
        
        // The blocks from 0 through the current top are more than a view high here, so top walks
        // back until the blocks from the new top to the old one fill the view; view 100 with
        // blocks of 40 and top 5 gives top 3. Otherwise the list returns to the first block.
        // Either way offset is reset to 0. This reads block 0 first, so the list must not be
        // empty.
        if (sumHeights (0, top) > height)
        {
            offset = 0;
            
            while (sumHeights (top, bottom) < height & top > 0)
                top--;
        }
        else
        {
            offset = 0;
            top = 0;
        }
        
        selected = top;
    }
    
    public final void scrollToBottom ()
	{
        // An empty list leaves selected at -1, and sumHeights then returns 0, so nothing else
        // changes.
        top = 0; selected = items.size ()-1;
        if (sumHeights (0, selected) > height)
        {
            // Offset puts the last block's bottom 2 pixels above the view's bottom, and then whole
            // blocks fold into top. Three blocks of 60 in a view of 100 give offset -82, then top
            // 1 and offset -22.
            offset = (height-sumHeights (0, selected))-2;
            while (offset+((TextBlock)items.elementAt (top)).height <= 0 & top < items.size ()-2)
            {
                offset += ((TextBlock)items.elementAt (top)).height;
                top++;
            }
        }
    }
    
    /**
     * Sums block heights from start through end, both ends included. A start greater than end
     * gives 0, and an index outside the list makes elementAt throw.
     */
    private int sumHeights (int start, int end)
	{
        int sum = 0;
        for (int i=start; i<=end; i++)
            sum += ((TextBlock)items.elementAt (i)).height;
        return sum;
    }
    
    public final void render (Graphics g, int x, int y)
    {
        final int oldClipX = g.getClipX (), oldClipY = g.getClipY (), oldClipW = g.getClipWidth (), oldClipH = g.getClipHeight ();

        // The clip is narrowed to the list area so partly visible blocks are cut off; the caller's
        // clip is restored before the outer frame is drawn.
        g.setClip (x, y, width+3, height+1);

        g.setColor (255, 255, 255);
        g.fillRect (x, y+1, width+3, height);

        int top;

        // This local top is the pixel y of the first drawn block, shifted by offset and placed 2
        // pixels below the list's edge; this.top is still the block index.
        top = y+offset;

        top += 2;

        if (!items.isEmpty ())
        {
            // bottom is the unshifted first y, so top-bottom is offset plus the heights drawn so
            // far. Drawing stops once that reaches height or the blocks run out.
            for (int i=this.top, bottom=top-offset; top-bottom<height & i<items.size (); i++)
			{				
                if (i == selected & highlight == 1)
                {
                    g.setColor (219, 225, 231);
                    g.fillRect (x+3, top, width-6, ((TextBlock)items.elementAt (i)).height);

                    g.setColor (180, 180, 180);
                    g.drawLine (x+2, top, x+2, top+((TextBlock)items.elementAt (i)).height-1);
                    g.drawLine (x+3, top-1, x+width-4, top-1);
                    g.drawLine (x+3, top+((TextBlock)items.elementAt (i)).height, x+width-4, top+((TextBlock)items.elementAt (i)).height);
                    g.drawLine (x+width-3, top, x+width-3, top+((TextBlock)items.elementAt (i)).height-1);
                }

                ((TextBlock)items.elementAt (i)).draw (g, x, top);

                top += ((TextBlock)items.elementAt (i)).height;
            }
        }
		
        y++;

        // x now marks the list's right edge, where the narrow scrollbar track is drawn.
        x = x+width;
        
        g.setColor (180, 180, 180);
        g.drawRect (x-1, y, 4, height);
        g.setColor (230, 230, 230);
        g.drawRect (x, y, 1, height);

        int what = 0;
		
        if (!items.isEmpty ())
		{
			// what is the content height per 1000 pixels of view. The thumb length
			// height*1000/what is roughly height squared over the total, and its y is the pixels
			// scrolled past, scaled the same way. Example: view 100 and content 400 give what 4000
			// and a 25 pixel thumb. With blocks of 50, top 2 and offset -10, 110 pixels are
			// scrolled past, so the thumb starts 27 pixels down.
			what = sumHeights (0, items.size ()-1)*1000/height;
		
            int thumbY = y;
            
            if (what != 0)
                thumbY += (-offset+sumHeights (0, this.top)-((TextBlock)items.elementAt (this.top)).height)*1000/what;
            
            int w = 0;
			
            if (what != 0)
                w = height*1000/what;
			
            // The thumb is drawn only when it is shorter than the track, which is roughly when the
            // content is taller than the view.
            if (w < height)
			{
                g.setColor (170, 200, 250);
                g.fillRect (x, thumbY, 2, w);
                g.setColor (100, 130, 180);
                g.fillRect (x+1, thumbY, 1, w);

                g.setColor (100, 100, 100);
                g.drawRect (x-1, thumbY, 3, w);
            }
		}

        g.setClip (oldClipX, oldClipY, oldClipW, oldClipH);

        g.setColor (100, 100, 100);
        // Drawn after the clip is restored, so its bottom edge, one pixel below the clipped area,
        // is not cut off.
        g.drawRect (x-width, y-1, width+2, height+1);
    }
    
    static ItemStore getOwner (ScrollList list)
    {return list.owner;}
    
    public static void staticClinitSuperClone ()
    {CalraRel.classLoaded ("a.j");}
    
    public static void staticSuperCleaningRoutine ()
    {}
}
