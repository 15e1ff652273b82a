/*
 * Holds three int positions, start, end and current, and reports itself loaded to CalraRel under
 * "a.t" in its static initializer.
 */
package app.popup;

import calrarel.CalraRel;

public final class ScrollState {
   private int start;
   private int end;
   private int current;

   static {
      CalraRel.classLoaded("a.t");
   }

   /**
    * start, end and current all begin at 0.
    */
   public ScrollState() {
      this.start = 0;
      this.end = 0;
      this.current = 0;
   }

   public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a.t");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
