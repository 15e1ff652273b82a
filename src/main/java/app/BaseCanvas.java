/*
 * Abstract base for the application's canvases: each key callback passes this canvas and the key
 * code to the matching CalraRel global handler, and the empty __ methods are defaults for
 * subclasses to override. Loading the class reports its tag to CalraRel and creates an EmptyCanvas
 * to read its width and height; staticClinitSuperClone repeats those steps.
 */
package app;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Application canvas.
 */
public abstract class BaseCanvas extends Canvas implements PublicKeys {
	static {
		CalraRel.classLoaded("b.c");
		Canvas canvas = new EmptyCanvas();
		canvas.getWidth();
		canvas.getHeight();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("b.c");
		Canvas canvas = new EmptyCanvas();
		canvas.getWidth();
		canvas.getHeight();
	}

	/**
	 * Key events are routed through CalraRel; subclasses override the __ methods to react.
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
