package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import calrarel.CalraRel;

final class MainCommandListener implements CommandListener {

    private final ClientScreen owner;

    static {
        CalraRel.classLoaded("CyveTia.p");
    }

    MainCommandListener(ClientScreen owner, Screen screen) {
        this.owner = owner;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // When the preview step handles the command, nothing below runs, including the timestamp
        // reset.
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }

        // Timestamps are turned off for every command that gets this far, even one matching
        // neither branch.
        ClientScreen.getWindowManager(owner).setTimestamps(false);
        if (cmd == ClientScreen.cmdSelect()) {
            ClientScreen.openWindowManager(owner);
        } else if (cmd == ClientScreen.cmdQuit()) {
            // QUIT goes out before the shared state and windows are reset and cleared.
            IrcClient.sendRaw("QUIT :" + IrcClient.quitMessage + "\r\n");
            UiHelper.reset();
            ClientScreen.getWindowManager(owner).resetWindows();
            ClientScreen.getWindowManager(owner).clearWindows();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.p");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
