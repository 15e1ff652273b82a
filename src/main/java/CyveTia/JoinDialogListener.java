/*
 * Handles the join dialog's commands unless CalraRel.previewCommandAction returns true: it turns
 * timestamps off on every window, takes and clears the screen's text box, dismisses on Back, and
 * on OK sends JOIN and then MODE for the typed name before dismissing.
 */
package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import calrarel.CalraRel;

final class JoinDialogListener implements CommandListener {

  private final ChannelWindow screen;

  static {
    CalraRel.classLoaded("CyveTia.c");
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (!CalraRel.previewCommandAction(this, command, displayable)) {
      ChannelWindow.getWindowManager(screen).setTimestamps(false);

      if (ChannelWindow.getTextBox(screen) == null) {
        return;
      }
      String text = ChannelWindow.getTextBox(screen).getString();
      ChannelWindow.setTextBox(screen, null);
      if (command == ChannelWindow.cmdBack()) {
        screen.dismiss();
        return;
      }

      if (command == ChannelWindow.cmdOk()) {
        if (!TextUtil.isChannelName(text)) {
          // A name that TextUtil.isChannelName rejects gets a leading "#", so "help" is sent as
          // "JOIN #help".
          text = "#" + text;
        }
        IrcProtocol.sendLine("JOIN " + text);
        IrcProtocol.sendLine("MODE " + text);
        screen.dismiss();
      }
    }
  }

  JoinDialogListener(ChannelWindow screen, LoaderStub stub) {
    this.screen = screen;
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("CyveTia.c");
  }

  public static void staticSuperCleaningRoutine() {
  }
}
