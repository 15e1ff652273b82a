/*
 * Lays out appended text as a block of TextRows that wrap at word boundaries within the pager's
 * width. It splits the text into lines and then into words. Each word goes into the last row until
 * that row refuses it, and then a new row is opened; a word too long for a whole row is cut by
 * StringUtil.wrap. Each append ends by recomputing height, which the pager reads for scrolling.
 */
package app.popup;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

final class TextPage {
   private Vector rows;
   /**
    * Every string ever appended, kept unsplit.
    */
   private String text;
   /**
    * Sum of the row heights, recomputed at the end of each append.
    */
   public int height;
   private final ScrollList2 pager;

   static {
      CalraRel.classLoaded("a.u");
   }

   public TextPage(ScrollList2 sl) {
      this.pager = sl;
      this.text = "";
      this.height = 0;
      this.rows = new Vector();
   }

   /**
    * Lays out text in a device font. Empty lines are skipped, so blank lines add no space here.
    */
   public final void appendText(String newText, int textColor, int backgroundColor, int fontStyle, int fontSize) {
      this.text = this.text + newText;
      // Makes sure a last row exists for the first word to go into.
      if (this.rows.isEmpty()) {
         this.rows.addElement(new TextRow(this.pager));
      }

      // Each "\r\n" becomes two "\n" and each lone "\r" becomes one, so only "\n" splits lines.
      String s = StringUtil.replace(newText, "\r\n", "\n\n");
      s = StringUtil.replace(s, "\r", "\n");
      String[] lines = StringUtil.split(s, "\n");

      for(int iLine = 0; iLine < lines.length; ++iLine) {
         if (!lines[iLine].equals("")) {
            // Text with more than one line starts each non-empty line on a new row. One-line text
            // continues the last row, so successive appends can share a row.
            if (lines.length > 1) {
               this.rows.addElement(new TextRow(this.pager));
            }

            String[] word = StringUtil.split(lines[iLine], " ");

            for(int iWord = 0; iWord < word.length; ++iWord) {
               // Each word carries a trailing space. If the current row refuses it, the word is
               // tried again on a fresh row.
               if (!((TextRow)this.rows.lastElement()).addText(word[iWord] + " ", textColor, backgroundColor, fontStyle, fontSize)) {
                  this.rows.addElement(new TextRow(this.pager));
                  // An empty word, left by consecutive spaces, becomes a single space on the new
                  // row.
                  if (word[iWord].length() == 0) {
                     ((TextRow)this.rows.lastElement()).addText(" ", textColor, backgroundColor, fontStyle, fontSize);
                  } else if (!((TextRow)this.rows.lastElement()).addText(word[iWord] + " ", textColor, backgroundColor, fontStyle, fontSize)) {
                     // The word is too wide even for an empty row. It is cut at pager.width - 10,
                     // which is below the row limit of pager.width - 5, and the pieces fill rows
                     // in turn.
                     String[] wrappedWord = StringUtil.wrap(word[iWord], Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize), this.pager.width - 10);

                     for(int j = 0; j < wrappedWord.length; ++j) {
                        if (!((TextRow)this.rows.lastElement()).addText(wrappedWord[j], textColor, backgroundColor, fontStyle, fontSize)) {
                           this.rows.addElement(new TextRow(this.pager));
                           ((TextRow)this.rows.lastElement()).addText(wrappedWord[j], textColor, backgroundColor, fontStyle, fontSize);
                        }
                     }
                  }
               }
            }
         }
      }

      // Recomputed once after the whole append rather than once per row.
      this.updateHeight();
   }

   /**
    * Lays out text as character cells measured at 8 px per character. It differs from the font
    * version in two ways: blank lines become rows holding one space, and a word split by wrap is
    * followed by a space.
    */
   public final void appendText(String newText, CharCellRenderer cells) {
      this.text = this.text + newText;
      if (this.rows.isEmpty()) {
         this.rows.addElement(new TextRow(this.pager));
      }

      String s = StringUtil.replace(newText, "\r\n", "\n\n");
      s = StringUtil.replace(s, "\r", "\n");
      String[] lines = StringUtil.split(s, "\n");

      for(int iLine = 0; iLine < lines.length; ++iLine) {
         // Unlike font text, an empty cell-text line adds a row holding one space, keeping blank
         // lines visible.
         if (lines[iLine].equals("")) {
            this.rows.addElement(new TextRow(this.pager));
            ((TextRow)this.rows.lastElement()).addText(" ", cells);
         } else {
            if (lines.length > 1) {
               this.rows.addElement(new TextRow(this.pager));
            }

            String[] word = StringUtil.split(lines[iLine], " ");

            for(int iWord = 0; iWord < word.length; ++iWord) {
               if (!((TextRow)this.rows.lastElement()).addText(word[iWord] + " ", cells)) {
                  this.rows.addElement(new TextRow(this.pager));
                  if (word[iWord].length() == 0) {
                     ((TextRow)this.rows.lastElement()).addText(" ", cells);
                  } else if (!((TextRow)this.rows.lastElement()).addText(word[iWord] + " ", cells)) {
                     // The wrap limit is given in cell widths. After the last piece, a space is
                     // added to keep the next word apart.
                     String[] wrappedWord = StringUtil.wrap(word[iWord], cells, this.pager.width - 10);

                     for(int j = 0; j < wrappedWord.length; ++j) {
                        if (!((TextRow)this.rows.lastElement()).addText(wrappedWord[j], cells)) {
                           this.rows.addElement(new TextRow(this.pager));
                           ((TextRow)this.rows.lastElement()).addText(wrappedWord[j], cells);
                        }
                     }

                     ((TextRow)this.rows.lastElement()).addText(" ", cells);
                  }
               }
            }
         }
      }

      this.updateHeight();
   }

   /**
    * Draws from 3 px in from x, stacking rows down by each row's lineHeight.
    */
   public final void draw(Graphics g, int x, int y) {
      x += 3;
      if (!this.rows.isEmpty()) {
         for(int i = 0; i < this.rows.size(); ++i) {
            ((TextRow)this.rows.elementAt(i)).draw(g, x, y);
            y += ((TextRow)this.rows.elementAt(i)).lineHeight;
         }

      }
   }

   /**
    * Example: rows 12, 12 and 8 px high give a height of 32.
    */
   private void updateHeight() {
      this.height = 0;

      for(int i = 0; i < this.rows.size(); ++i) {
         this.height += ((TextRow)this.rows.elementAt(i)).lineHeight;
      }

   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.u");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
