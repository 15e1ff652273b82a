/*
 * Displays a framed popup on a Canvas: a centred title, a scrollable body of text and labels for
 * up to three commands. The constructor sizes the box from the screen, loads the text into a
 * ScrollList2 pager and, when the title is too wide, starts a TitleScroller2 thread. That thread
 * reads and rewrites the title through the static accessors below. Key events go to CalraRel.
 * __keyPressed moves the pager, repaints only the text area and passes matching commands to the
 * listener.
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

public final class MessageBox extends Canvas implements PublicKeys {
   private String title = null;
   private Command cancelCommand;
   private Command middleCommand;
   private Command okCommand;
   private CommandListener listener;
   private FakeDisplay display;
   private Font font = null;
   private CharCellRenderer altDisplay = null;
   private int width;
   private int height;
   /**
    * Stays null unless the title was too wide at construction. showNotify uses a non-null value to
    * restart the marquee.
    */
   private TitleScroller2 scroller;
   private ScrollList2 pager;
   /**
    * Offsets of the box's top-left corner from the canvas corner. paint and every repaint region
    * add them.
    */
   private int padX;
   private int padY;
   private int lineHeight;

   static {
      CalraRel.classLoaded("a.q");
   }

   public MessageBox(FakeDisplay display, CommandListener listener, Command cancelCommand, Command middleCommand, Command okCommand, String title, String text, int width, int height) {
      this.display = display;
      this.listener = listener;
      this.cancelCommand = cancelCommand;
      this.middleCommand = middleCommand;
      this.okCommand = okCommand;
      this.title = title;
      this.width = this.getWidth();
      // height adjusts the usable height before padding is decided.
      this.height = this.getHeight() + height;
      // Worked example on a 240x320 screen with height 0: height 320 is over 120, so the box gets
      // 4 px side and 16 px top padding. Screens 120 px high or less get no padding.
      if (this.height > 120) {
         this.padX = 4;
         this.padY = 16;
      } else {
         this.padX = 0;
         this.padY = 0;
      }

      // Continuing the example: width becomes 240 - 8 = 232 and height becomes 320 - 32 = 288.
      this.width -= 2 * this.padX;
      this.height -= 2 * this.padY;
      // A box taller than it is wide is cut down. With width 232 and height 288, padY becomes 56
      // and height becomes 222, so the box is pushed down the screen.
      if (this.height > this.width) {
         this.padY = this.height - this.width;
         this.height = this.width - 10;
      }

      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.lineHeight = this.font.getHeight();
      // The pager is 10 px narrower than the box. Its height leaves two text lines and 14 px for
      // the title at the top and the command row at the bottom.
      this.pager = new ScrollList2(this.width - 10, this.height - 2 * this.lineHeight - 14, Font.SIZE_SMALL, 0, null);
      this.pager.addText(text, 0, 16777215, 0, this.pager.fontSize, this.pager.items.size());
      // Any title wider than the box minus 12 px turns into a marquee. Its TitleScroller2
      // constructor keeps the full text and blanks the title until the first tick.
      if (this.font.stringWidth(title) > this.width - 12) {
         this.scroller = new TitleScroller2(this);
         this.scroller.setPriority(Thread.MIN_PRIORITY);
         this.scroller.start();
      }

   }

   public final void show() {
      this.display.setCurrent(this);
   }

   /**
    * A marquee that ended when the box left the screen starts again.
    */
   protected void showNotify() {
      if (this.scroller != null && !this.scroller.isAlive()) {
         this.scroller = new TitleScroller2(this);
         this.scroller.setPriority(Thread.MIN_PRIORITY);
         this.scroller.start();
      }
   }

   /**
    * While a TitleScroller2 is running, it overwrites the title on every tick, so a value set here
    * lasts only until then.
    */
   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getTitle() {
      return this.title;
   }

   /**
    * Seven offset rectangles in different colours form a bevelled border, and the fill covers the
    * area inside them. The title, the command labels and the pager are drawn on top, in that
    * order.
    */
   protected final void paint(Graphics g) {
      g.setColor(150, 150, 150);
      g.drawRect(this.padX, this.padY, this.width - 1, this.height - 1);
      g.setColor(143, 141, 192);
      g.drawRect(this.padX + 1, this.padY + 1, this.width - 3, this.height - 3);
      g.setColor(143, 221, 160);
      g.drawRect(this.padX + 1, this.padY + 1, this.width - 4, this.height - 4);
      g.setColor(127, 205, 144);
      g.drawRect(this.padX + 2, this.padY + 2, this.width - 5, this.height - 5);
      g.setColor(111, 237, 128);
      g.drawRect(this.padX + 2, this.padY + 2, this.width - 6, this.height - 6);
      g.setColor(159, 189, 240);
      g.drawRect(this.padX + 3, this.padY + 3, this.width - 7, this.height - 7);
      g.setColor(112, 237, 192);
      g.fillRect(this.padX + 4, this.padY + 4, this.width - 8, this.height - 8);
      // Centred on the box. A 60 px title in a 232 px box starts at padX + 116 - 30 = padX + 86.
      StringUtil.drawText(g, this.font, this.title, this.padX + this.width / 2 - this.font.stringWidth(this.title) / 2, this.padY + 5, 4547670, 7400896);
      // Each label is drawn only if its command was given. The labels share one row 6 px above the
      // bottom line of text: "Cancel" on the left, "^" in the middle and "Ok" on the right.
      if (this.cancelCommand != null) {
         StringUtil.drawText(g, this.font, "Cancel", this.padX + 10, this.padY + this.height - this.lineHeight - 6, 10092441, 7400896);
      }

      if (this.middleCommand != null) {
         StringUtil.drawText(g, this.font, "^", this.padX + this.width / 2 - 2, this.padY + this.height - this.lineHeight - 6, 16751001, 7400896);
      }

      if (this.okCommand != null) {
         StringUtil.drawText(g, this.font, "Ok", this.padX + this.width - 20, this.padY + this.height - this.lineHeight - 6, 10066431, 7400896);
      }

      // The pager starts just below the title line. The repaint regions in __keyPressed cover this
      // same area.
      this.pager.paint(g, this.padX + 5, this.padY + this.lineHeight + 7);
   }

   /**
    * Forwards every press, with this box, to CalraRel.globalKeyPressed.
    */
   public void keyPressed(int keyCode) {
      CalraRel.globalKeyPressed(this, keyCode);
   }

   /**
    * These static accessors let TitleScroller2 read and write private state while it animates the
    * title.
    */
   static String readTitle(MessageBox instance) {
      return instance.title;
   }

   static int readWidth(MessageBox instance) {
      return instance.width;
   }

   static Font readFont(MessageBox instance) {
      return instance.font;
   }

   /**
    * Returns the value just assigned.
    */
   static String writeTitle(MessageBox instance, String param) {
      return instance.title = param;
   }

   static int readPadX(MessageBox instance) {
      return instance.padX;
   }

   static int readPadY(MessageBox instance) {
      return instance.padY;
   }

   static int readLineHeight(MessageBox instance) {
      return instance.lineHeight;
   }

   /**
    * Makes the same classLoaded call as the static initializer.
    */
   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.q");
   }

   /**
    * First the key scrolls the pager, then it is checked separately against the command keys. Only
    * the pager area is repainted, not the title or the labels.
    */
   public void __keyPressed(int keyCode) {
      if (this.getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2 || keyCode == -13) {
         // Up does nothing at the very top, where nothing is selected before the first item and
         // the page is not shifted.
         if (this.pager.selectedIndex > 0 || this.pager.offset < 0) {
            // Order of preference: move the selection within the visible items, then scroll back
            // through a tall item, then bring the previous item into view.
            if (this.pager.selectedIndex > this.pager.topIndex) {
               --this.pager.selectedIndex;
            } else if (this.pager.offset < 0) {
               // Scrolls 24 px at a time and clamps at 0. An offset of -30 becomes -6, and -10
               // becomes 0 instead of 14.
               this.pager.offset += 24;
               if (this.pager.offset > 0) {
                  this.pager.offset = 0;
               }
            } else {
               this.pager.offset = 0;
               --this.pager.topIndex;
               --this.pager.selectedIndex;
               // If the item now at the top is taller than the pager, its bottom is aligned with
               // the pager's bottom. An item 150 px tall in a 100 px pager gives offset -50, and
               // further up presses then scroll through it.
               if (((TextPage)this.pager.items.elementAt(this.pager.selectedIndex)).height > this.pager.height) {
                  this.pager.offset = this.pager.height - ((TextPage)this.pager.items.elementAt(this.pager.selectedIndex)).height;
               }
            }
         }

         this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
      } else if (this.getGameAction(keyCode) != Canvas.DOWN && keyCode != Canvas.KEY_NUM8 && keyCode != -14) {
         if (keyCode == Canvas.KEY_NUM9) {
            this.pager.scrollToEnd();
            this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
         } else if (keyCode == Canvas.KEY_NUM3) {
            this.pager.scrollToStart();
            this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
         } else if (keyCode == Canvas.KEY_NUM1) {
            this.pager.offset = 0;
            this.pager.selectedIndex = 0;
            this.pager.topIndex = 0;
            this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
         } else if (keyCode == Canvas.KEY_NUM7) {
            this.pager.selectLast();
            this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
         }
      } else {
         this.pager.scrollDown();
         this.repaint(this.padX + 5, this.padY + this.lineHeight + 7, this.width - 8, this.height - 2 * this.lineHeight - 12);
      }

      // Command keys are tested whatever the navigation above did. Each command goes to the
      // listener with a null Displayable and only if it was given.
      if ((this.getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM0) && this.middleCommand != null) {
         this.listener.commandAction(this.middleCommand, null);
      }

      if ((keyCode == Canvas.KEY_STAR || keyCode == -6 || keyCode == -1 || keyCode == -11) && this.cancelCommand != null) {
         this.listener.commandAction(this.cancelCommand, null);
      }

      if ((keyCode == -4 || keyCode == -7 || keyCode == Canvas.KEY_POUND || keyCode == -12) && this.okCommand != null) {
         this.listener.commandAction(this.okCommand, null);
      }

   }

   public void keyRepeated(int keyCode) {
      CalraRel.globalKeyRepeated(this, keyCode);
   }

   /**
    * Key repeats and key releases do nothing further in this box.
    */
   public void __keyRepeated(int keyCode) {
   }

   public void keyReleased(int keyCode) {
      CalraRel.globalKeyReleased(this, keyCode);
   }

   public void __keyReleased(int keyCode) {
   }

   public static void staticSuperCleaningRoutine() {
   }
}
