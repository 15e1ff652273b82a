/*
 * One run of text in a single style, either in a device font with colours or as character cells
 * drawn by CharCellRenderer. width and height are public so TextRow can advance x and raise the
 * segment to the row's line height. draw bottom-aligns the text inside that height.
 */
package app.popup;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

final class TextSegment {
   public int width;
   public int height;
   private String text;
   private int color;
   private int backgroundColor;
   private int fontStyle;
   private int fontSize;
   private Image image;
   private int imageIndex;
   private CharCellRenderer cells;
   private final ScrollList2 pager;

   static {
      CalraRel.classLoaded("a.s");
   }

   /**
    * Font text: width and height come from the system font of the given style and size.
    */
   public TextSegment(ScrollList2 sl, String text, int color, int backgroundColor, int fontStyle, int fontSize) {
      this.pager = sl;
      this.image = null;
      this.text = null;
      this.imageIndex = -1;
      this.cells = null;
      this.text = text;
      this.color = color;
      this.backgroundColor = backgroundColor;
      this.fontStyle = fontStyle;
      this.fontSize = fontSize;
      Font font = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
      this.width = font.stringWidth(text);
      this.height = font.getHeight();
   }

   /**
    * Cell text: 8 px per character. Height starts at 0 until TextRow raises it to the row's line
    * height.
    */
   public TextSegment(ScrollList2 sl, String text, CharCellRenderer cells) {
      this.pager = sl;
      this.image = null;
      this.text = null;
      this.imageIndex = -1;
      this.cells = null;
      this.text = text;
      this.cells = cells;
      this.width = text.length() << 3;
      this.height = 0;
   }

   public final void draw(Graphics g, int x, int y) {
      if (ScrollList2.getOwner(this.pager) != null && this.imageIndex > -1) {
         int index = this.imageIndex;
         if (index < 0) {
            int drawY = y + this.height;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            if (x > clipX && drawY > clipY && x < clipX + clipWidth && drawY < clipY + clipHeight) {
               g.setClip(x > clipX ? x : clipX + 1, drawY > clipY ? drawY : clipY + 1,
                     0 < clipWidth ? 0 : clipWidth - 1, 0 < clipHeight ? 0 : clipHeight - 1);
               g.drawImage(null, x, drawY, Graphics.TOP | Graphics.LEFT);
               g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            return;
         }
      }

      // Text is placed by the bottom of the segment, y + height. A 12 px font in a 16 px row is
      // drawn from y + 4.
      if (this.text != null) {
         if (this.cells != null) {
            // Cell text is drawn by the cell renderer, not by the device font.
            CharCellRenderer.drawCharCells(g, this.text, x, y + this.height);
            return;
         }

         Font ft = Font.getFont(Font.FACE_SYSTEM, this.fontStyle, this.fontSize);
         g.setFont(ft);
         // 16777215 means no background fill; any other colour is filled behind exactly the text's
         // width and the font's height.
         if (this.backgroundColor != 16777215) {
            g.setColor(this.backgroundColor);
            g.fillRect(x, y + this.height - ft.getHeight(), ft.stringWidth(this.text), ft.getHeight());
         }

         g.setColor(this.color);
         g.drawString(this.text, x, y + this.height - ft.getHeight(), Graphics.TOP | Graphics.LEFT);
      }
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.s");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
