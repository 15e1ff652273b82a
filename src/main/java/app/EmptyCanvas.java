/*
 * Minimal final canvas that paints nothing; BaseCanvas creates one while loading only to read the
 * display width and height. Its key callbacks forward this canvas and the key code to CalraRel's
 * global handlers, and loading the class or calling staticClinitSuperClone reports its tag through
 * CalraRel.classLoaded.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

final class EmptyCanvas extends Canvas implements PublicKeys {
	public final void paint(Graphics g) {}

    static {
        CalraRel.classLoaded("b.b");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b.b");
    }
	
    /**
     * Key events go to CalraRel's global dispatcher; the __ variants are the per-class hooks and do
     * nothing here.
     */
    public void keyPressed(int val) {
        CalraRel.globalKeyPressed(this, val);
    }

    public void __keyPressed(int val) {
    }

    public void keyRepeated(int val) {
        CalraRel.globalKeyRepeated(this, val);
    }

    public void __keyRepeated(int val) {
    }

    public void keyReleased(int val) {
        CalraRel.globalKeyReleased(this, val);
    }

    public void __keyReleased(int val) {
    }

    public static void staticSuperCleaningRoutine() {}
}
