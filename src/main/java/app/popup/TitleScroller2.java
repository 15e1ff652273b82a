package app.popup;

import calrarel.CalraRel;

final class TitleScroller2 extends Thread {

   private String text;
   private int count;
   private final MessageBox owner;
   private boolean running;

   static {
      CalraRel.classLoaded("a.o");
   }

   public TitleScroller2(MessageBox mb) {
      this.owner = mb;
      this.running = true;

      this.text = MessageBox.readTitle(mb);
      // Window length is how many 'D' glyphs fit in the box width minus 20 pixels; at width 170
      // with a 'D' of 6 pixels it is 25 characters.
      this.count = (MessageBox.readWidth(mb) - 20) / MessageBox.readFont(mb).charWidth('D');

      // The title is blanked at once so paint never draws the full overlong title before the first
      // tick.
      MessageBox.writeTitle(mb, "");
   }

   public final void run() {
      // shows a window of the title and rotates it by one character per tick
      while (this.running) {
         MessageBox.writeTitle(this.owner, this.text.substring(0, this.count));
         // Rotates left by one character, so the title is never shortened and the window always
         // shows count characters.
         this.text = this.text.substring(1) + this.text.charAt(0);
         // Repaints only the title strip, not the whole box.
         this.owner.repaint(MessageBox.readPadX(this.owner) + 10, MessageBox.readPadY(this.owner) + 5, MessageBox.readWidth(this.owner) - 25, MessageBox.readLineHeight(this.owner) + 5);

         try {
            this.sleep(500L);
         } catch (InterruptedException e) {
         }
         // The marquee ends when its box leaves the screen; the box starts a new one when it shows
         // again.
         this.running = this.owner.isShown();
      }
      // The box gets its whole title back, as far as it has turned.
      MessageBox.writeTitle(this.owner, this.text);
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.o");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
