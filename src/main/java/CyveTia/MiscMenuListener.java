/*
 * Handles the commands of the Misc list and of the message boxes it opens. A selected entry is
 * matched against labels from the current language file and turned into the text of a box, and
 * that box uses this same listener, so its Yeah command comes back here. The Update entry shows
 * news in Russian or English instead, and opens a box only if that fails.
 */
package CyveTia;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.PropertyFile;
import app.popup.MessageBox;
import calrarel.CalraRel;
import calrarel.FakeDisplay;

/**
 * The Misc menu: About, DeviceInfo, Update and Agreement, each shown in a message box. Back on the
 * Misc list returns to the main menu; Yeah on a box (the news boxes too) returns to the Misc list.
 */
public final class MiscMenuListener implements CommandListener {

    private final IrcProtocol owner;

    static {
        CalraRel.classLoaded("CyveTia.m");
    }

    MiscMenuListener(IrcProtocol owner) {
        super();
        this.owner = owner;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // When previewCommandAction returns true, the method returns at once and none of the
        // branches below run.
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }

        FakeDisplay display = IrcProtocol.getDisplay(owner);
        PropertyFile lang = IrcProtocol.lang;
        if (cmd == IrcProtocol.getBackCommand(owner)) {
            display.setCurrent(IrcProtocol.mainMenu);
        } else if (cmd == IrcProtocol.getYeahCommand(owner)) {
            display.setCurrent(IrcProtocol.getCmdMiscList());
        } else if (cmd == List.SELECT_COMMAND) {
            List list = IrcProtocol.getCmdMiscList();
            String item = list.getString(list.getSelectedIndex());
            String text;
            // Entries are matched by their translated text, so the list labels must come from the
            // same language file. An entry that matches none of the first three gets the licence
            // text.
            if (item.equals(lang.get("About"))) {
                text = lang.get("abouttext");
            } else if (item.equals(lang.get("DeviceInfo"))) {
                // Free and total memory are read at the moment of selection, so each opening shows
                // fresh byte counts.
                text = lang.get("platform") + ": " + owner.platform + "\n"
                        + lang.get("Encoding") + ": " + owner.encoding + "\n"
                        + lang.get("javaconf") + ": " + owner.configuration + "\n"
                        + lang.get("locale") + ": " + owner.locale + "\n"
                        + lang.get("os") + ": " + owner.osName + "\n"
                        + lang.get("vm") + ": " + owner.vmName + "\n"
                        + lang.get("freemem") + ": " + owner.runtime.freeMemory() + "\n"
                        + lang.get("totalmem") + ": " + owner.runtime.totalMemory();
            } else if (item.equals(lang.get("Update"))) {
                try {
                    // Only the code "rus" picks the Russian news; any other code, null included,
                    // gets the English news.
                    if ("rus".equals(IrcProtocol.langCode)) {
                        owner.showRussianNews();
                    } else {
                        owner.showEnglishNews();
                    }
                    // A successful news call returns without building a box; only an IOException
                    // falls through to show its error text in one.
                    return;
                } catch (IOException err) {
                    text = lang.get("updateerror") + " " + err;
                }
            } else {
                text = lang.get("licence");
            }
            MessageBox box = new MessageBox(display, this, null, null, null, item, text, 8, 7);
            box.addCommand(IrcProtocol.getYeahCommand(owner));
            // With this listener set, the box's Yeah command reaches the branch above that shows
            // the Misc list again.
            box.setCommandListener(this);
            display.setCurrent(box);
        }
    }

    public static void staticClinitSuperClone() {
        // Repeats the static initializer's classLoaded call.
        CalraRel.classLoaded("CyveTia.m");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
