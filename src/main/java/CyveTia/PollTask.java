/*
 * A Runnable that asks the owner's connection whether data is waiting and discards the answer; an
 * IOException is only printed, so run never throws it.
 */
package CyveTia;

import java.io.IOException;

import calrarel.CalraRel;

final class PollTask implements Runnable {

    private final MessagePump owner;

    static {
        CalraRel.classLoaded("CyveTia.n");
    }

    PollTask(MessagePump owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            MessagePump.getConnection(owner).hasData();
        } catch (IOException e) {
            CalraRel.out.println("IOException " + e);
            e.printStackTrace();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.n");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
