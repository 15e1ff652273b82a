/*
 * Runnable that asks the MessagePump's connection whether data is waiting by calling hasData. An
 * IOException is printed to CalraRel.out with its stack trace and not rethrown, so run always
 * returns normally.
 */
package CyveTia;

import java.io.IOException;

import calrarel.CalraRel;

final class PollTask2 implements Runnable {
    private final MessagePump service;

    public static void staticClinitSuperClone() { CalraRel.classLoaded("CyveTia.bc"); }

    static {
	CalraRel.classLoaded("CyveTia.bc");
    }

    public final void run() {
	try { MessagePump.getConnection(service).hasData(); } catch (IOException ioe) { CalraRel.out.println("IOException " + ioe); ioe.printStackTrace();
	} // catch (IOException ioe)
    }

    PollTask2(MessagePump service) { super();
	this.service = service;
    }

    public static void staticSuperCleaningRoutine() {}
}
