/*
 * One laid-out line of text, made of TextSegments placed left to right. addText accepts a segment
 * only if the row stays under the owner's width minus 5 px. Its false result tells TextPage to
 * open a new row. The row's lineHeight is the tallest segment so far, and each segment is raised
 * to it so that draw can bottom-align mixed fonts.
 */
package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

final class TextRow {
   private Vector segments;
   /**
    * Total pixel width of the segments added so far.
    */
   private int usedWidth;
   public int lineHeight;
   private final ScrollList2 owner;

   static {
      CalraRel.classLoaded("a.p");
   }

   public TextRow(ScrollList2 sl) {
      this.owner = sl;
      this.usedWidth = 0;
      this.lineHeight = 0;
      this.segments = new Vector();
   }

   /**
    * Returns false and changes nothing when the text does not fit, so the caller can retry on a
    * new row.
    */
   public final boolean addText(String text, int textColor, int backgroundColor, int fontStyle, int fontSize) {
      Font ft = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
      // The limit is strict. For an owner 200 px wide, 150 used plus a 44 px word gives 194 and
      // fits under 195, but a 45 px word does not.
      if (this.usedWidth + ft.stringWidth(text) < this.owner.width - 5) {
         this.usedWidth += ft.stringWidth(text);
         this.segments.addElement(new TextSegment(this.owner, text, textColor, backgroundColor, fontStyle, fontSize));
         // A taller font raises the row and every earlier segment. Otherwise the new segment takes
         // the existing row height.
         if (this.lineHeight < ft.getHeight()) {
            this.lineHeight = ft.getHeight();

            for(int i = 0; i < this.segments.size(); ++i) {
               if (((TextSegment)this.segments.elementAt(i)).height < this.lineHeight) {
                  ((TextSegment)this.segments.elementAt(i)).height = this.lineHeight;
               }
            }
         } else {
            ((TextSegment)this.segments.lastElement()).height = this.lineHeight;
         }

         return true;
      } else {
         return false;
      }
   }

   public final boolean addText(String text, CharCellRenderer cells) {
      // Cell text is measured at a fixed 8 pixels per character; "abc " counts as 32 pixels.
      if (this.usedWidth + (text.length() << 3) < this.owner.width - 5) {
         this.usedWidth += text.length() << 3;
         this.segments.addElement(new TextSegment(this.owner, text, cells));
         // Cells are 8 pixels high: a row of them is at least that high, and so are its segments.
         if (this.lineHeight < 8) {
            this.lineHeight = 8;

            for(int i = 0; i < this.segments.size(); ++i) {
               if (((TextSegment)this.segments.elementAt(i)).height < this.lineHeight) {
                  ((TextSegment)this.segments.elementAt(i)).height = this.lineHeight;
               }
            }
         } else {
            ((TextSegment)this.segments.lastElement()).height = this.lineHeight;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * All segments share the row's top y, and each starts where the previous one's width ends.
    */
   public final void draw(Graphics g, int x, int y) {
      if (!this.segments.isEmpty()) {
         for(int i = 0; i < this.segments.size(); ++i) {
            ((TextSegment)this.segments.elementAt(i)).draw(g, x, y);
            x += ((TextSegment)this.segments.elementAt(i)).width;
         }

      }
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.p");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
