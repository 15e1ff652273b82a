/*
 * Handles commands for a channel window's screen. Back dismisses the owner. OK ends the IRC
 * session by sending QUIT with the configured quit message, then clears pending input and resets
 * and clears the window manager's windows.
 */
package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import calrarel.CalraRel;

final class MainCommandListener implements CommandListener {

    private final ChannelWindow owner;

    static {
        CalraRel.classLoaded("CyveTia.p");
    }

    MainCommandListener(ChannelWindow owner, LoaderStub stub) {
        this.owner = owner;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }

        // Timestamps are switched off for every command that gets past the preview, before either
        // branch runs.
        ChannelWindow.getWindowManager(owner).setTimestamps(false);
        if (cmd == ChannelWindow.cmdBack()) {
            owner.dismiss();
        } else if (cmd == ChannelWindow.cmdOk()) {
            IrcProtocol.sendLine("QUIT :" + IrcProtocol.quitMessage + "\r\n");
            WindowManager.clearPendingInput();
            ChannelWindow.getWindowManager(owner).resetWindows();
            ChannelWindow.getWindowManager(owner).clearWindows();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.p");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
