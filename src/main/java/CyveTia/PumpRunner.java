/*
 * Wraps a MessagePump as a Runnable whose run calls process; an IOException from process is
 * printed to CalraRel's output with its stack trace instead of being thrown.
 */
package CyveTia;

import java.io.IOException;

import calrarel.CalraRel;

final class PumpRunner implements Runnable {

	private final MessagePump target;

	static {
		CalraRel.classLoaded("CyveTia.v");
	}

	PumpRunner(MessagePump target){
	    this.target = target;
	}
	
	public final void run() {
		try {
			target.process();
		} catch (final IOException ex) {
			CalraRel.out.println("IOException " + ex);
			ex.printStackTrace();
		}
	}

	// Re-runs the static initialisation for CalraRel.
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("CyveTia.v");
	}

	public static void staticSuperCleaningRoutine() {}

}
