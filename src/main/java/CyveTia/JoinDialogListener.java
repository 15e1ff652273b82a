package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import calrarel.CalraRel;

final class JoinDialogListener implements CommandListener {

  private final ClientScreen screen;

  static {
    CalraRel.classLoaded("CyveTia.c");
  }

  /**
   * Every command first turns timestamps off for all windows. The input box is then cleared before
   * the command is checked, so Cancel and Join both drop the typed text.
   */
  public final void commandAction(Command command, Displayable displayable) {
    if (!CalraRel.previewCommandAction(this, command, displayable)) {
      ClientScreen.getWindowManager(screen).setTimestamps(false);

      if (ClientScreen.getInputBox(screen) == null) {
        return;
      }
      ClientScreen.getInputBox(screen).getTitle();
      String text = ClientScreen.getInputBox(screen).getString();
      ClientScreen.setInputBox(screen, null);
      if (command == ClientScreen.getCancelCommand()) {
        ClientScreen.hideDialog(screen);
        return;
      }

      if (command == ClientScreen.getJoinCommand()) {
        // A name that is not already a channel name gets "#" prefixed, so "help" becomes "#help".
        // The MODE request is sent right after the JOIN.
        if (!StringUtil.isChannelName(text)) {
          text = "#" + text;
        }
        IrcClient.sendRaw("JOIN " + text);
        IrcClient.sendRaw("MODE " + text);
        ClientScreen.hideDialog(screen);
      }
    }
  }

  JoinDialogListener(ClientScreen screen, Screen parent) {
    this.screen = screen;
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("CyveTia.c");
  }

  public static void staticSuperCleaningRoutine() {
  }
}
