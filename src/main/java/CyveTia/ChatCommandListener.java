/*
 * Handles commands from a screen tied to a channel window. Back dismisses the owning window. OK
 * sends an IRC QUIT with the configured quit message, clears pending input, then resets and clears
 * the window manager's windows.
 */
package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import calrarel.CalraRel;

final class ChatCommandListener implements CommandListener {

    private final ChannelWindow owner;

    static {
        CalraRel.classLoaded("CyveTia.q");
    }

    ChatCommandListener(ChannelWindow owner, LoaderStub stub) {
        super();
        this.owner = owner;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // When the preview call returns true, the command counts as handled and nothing else here
        // runs.
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }

        // The switch lock is released before any branch, so it is released even for commands that
        // are neither Back nor OK.
        ChannelWindow.getWindowManager(owner).setSwitchLocked(false);
        if (cmd == ChannelWindow.cmdBack()) {
            owner.dismiss();
        } else if (cmd == ChannelWindow.cmdOk()) {
            //QUIT
            IrcProtocol.sendLine("QUIT :"
                    + IrcProtocol.quitMessage + "\r\n");
            WindowManager.clearPendingInput();
            ChannelWindow.getWindowManager(owner).resetWindows();
            ChannelWindow.getWindowManager(owner).clearWindows();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.q");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
