/*
 * Handles the commands of the text-entry boxes a channel window opens, telling the boxes apart by
 * their titles. Each command first reads the box's title and text, then detaches the box from the
 * owner. Send passes the text to the window's input handler. The buffer commands save, append to,
 * clear or paste from the shared WindowManager.textBuffer. OK turns the text into the IRC command
 * that matches the title, such as JOIN, NICK, TOPIC or a ban with kick. Paste builds a fresh box
 * that uses this same listener, so the flow can repeat.
 */
package CyveTia;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.popup.MessageBox;
import calrarel.FakeDisplay;
import calrarel.CalraRel;

final class InputBoxListener implements CommandListener {

    private final ChannelWindow owner;

    static {
        CalraRel.classLoaded("CyveTia.r");
    }

    InputBoxListener(ChannelWindow owner, LoaderStub stub) {
        super();
        this.owner = owner;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // A true result from the preview call stops all handling here.
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }

        // The switch lock is cleared up front; only the blank-OK path sets it again before
        // returning.
        ChannelWindow.getWindowManager(owner).setSwitchLocked(false);
        String boxName, str;
        // Without an attached box there is no title or text to act on, so the command is ignored.
        if (ChannelWindow.getTextBox(owner) == null) {
            return;
        }
        boxName = ChannelWindow.getTextBox(owner).getTitle();
        str = ChannelWindow.getTextBox(owner).getString();
        // The box is detached before the branches run, so any branch that needs a box afterwards,
        // such as paste or blank OK, must attach one again.
        ChannelWindow.setTextBox(owner, null);
        if (cmd == ChannelWindow.cmdSend()) {
            ChannelWindow.handleInput(owner, str);
            System.gc();
            owner.dismiss();
        } else if (cmd == ChannelWindow.cmdBack()) {
            // Back from the ignore box returns to the ignore list; from any other box it
            // closes the window.
            if (boxName.equals(ChannelWindow.titleIgnore())) {
                ChannelWindow.getWindowManager(owner).show(
                        ChannelWindow.getIgnoreList(owner));
            } else {
                owner.dismiss();
            }
        } else if (cmd == ChannelWindow.cmdSaveBuffer()) {
            // Save replaces the shared buffer and reports this in a message box over the current
            // window.
            WindowManager.textBuffer = str;
            FakeDisplay display = ChannelWindow.getWindowManager(owner).display;
            ChannelWindow current = ChannelWindow.getWindowManager(owner).getCurrentWindow();
            new MessageBox(display, current,
                    null, null, ChannelWindow.cmdBoxOk, IrcProtocol.lang.get("bufwassaved"),
                    IrcProtocol.lang.get("msgbufwassaved"),
                    8, 7).show();
        } else if (cmd == ChannelWindow.cmdAppendBuffer()) {
            // Append adds the text to the end of the buffer; for example, buffer "ab" plus text
            // "cd" gives "abcd".
            WindowManager.textBuffer += str;
            FakeDisplay display = ChannelWindow.getWindowManager(owner).display;
            ChannelWindow current = ChannelWindow.getWindowManager(owner).getCurrentWindow();
            new MessageBox(display, current,
                    null, null, ChannelWindow.cmdBoxOk, IrcProtocol.lang.get("tobufwassaved"),
                    IrcProtocol.lang.get("msgtobufwassaved"),
                    8, 7).show();
        } else if (cmd == ChannelWindow.cmdClearBuffer()) {
            // Clearing sets the buffer to empty text rather than null, so the later length checks
            // and appends on it keep working.
            WindowManager.textBuffer = "";
            FakeDisplay display = ChannelWindow.getWindowManager(owner).display;
            ChannelWindow current = ChannelWindow.getWindowManager(owner).getCurrentWindow();
            new MessageBox(display, current,
                    null, null, ChannelWindow.cmdBoxOk, IrcProtocol.lang.get("clearbufbox"),
                    IrcProtocol.lang.get("msgclearbufbox"),
                    8, 7).show();
            System.gc();
        } else if (cmd == ChannelWindow.cmdPasteBuffer()) {
            // The topic box gets OK instead of Send, because topic text is handled by the OK
            // branch below; every other box gets Send.
            if (boxName.equals(
                    ChannelWindow.titleTopic())) {
                // The new box starts with the old text followed by the buffer, so "hi " plus
                // buffer "there" gives "hi there", and it accepts up to 90000 characters.
                ChannelWindow.setTextBox(owner, new TextBox(boxName,
                        str + WindowManager.textBuffer,
                        90000, TextField.ANY));
                ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdOk());
                ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdBack());
                // Paste and Clear are offered only while the buffer holds text, so an empty buffer
                // leaves just the confirm command and Back.
                if (WindowManager.textBuffer
                        .length() > 0) {
                    ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdPasteBuffer());
                    ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdClearBuffer());
                }
                // Registering this listener again routes the new box's commands back to this
                // method.
                ChannelWindow.getTextBox(owner).setCommandListener(this);
                ChannelWindow.getWindowManager(owner).show(ChannelWindow.getTextBox(owner));
                System.gc();
            } else {
                ChannelWindow.setTextBox(owner, new TextBox(boxName,
                        str + WindowManager.textBuffer,
                        90000, TextField.ANY));
                ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdSend());
                ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdBack());
                if (WindowManager.textBuffer
                        .length() > 0) {
                    ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdPasteBuffer());
                    ChannelWindow.getTextBox(owner).addCommand(ChannelWindow.cmdClearBuffer());
                }
                ChannelWindow.getTextBox(owner).setCommandListener(this);
                ChannelWindow.getWindowManager(owner).show(ChannelWindow.getTextBox(owner));
                System.gc();
            }
        } else if (cmd == ChannelWindow.cmdOk()) {
            // Blank or all-space input does nothing: the box stays open, as it was.
            if (str.trim().equals("")) {
                // The displayed box is attached again because it was detached above, and the
                // switch lock is turned back on.
                ChannelWindow.setTextBox(owner, (TextBox) disp);
                ChannelWindow.getWindowManager(owner).setSwitchLocked(true);
                return;
            }
            // Each branch compares the title with one of the window's title strings, so a title
            // that matches none of them does nothing.
            if (boxName.equals(ChannelWindow.titleJoin())) {
                //JOIN command
                if (!TextUtil.isChannelName(str)) {
                    // A name that TextUtil.isChannelName rejects gets a leading #, so "chat" joins
                    // "#chat".
                    str = "#" + str;
                }
                IrcProtocol.sendLine("JOIN " + str);
                // A MODE query for the same channel follows the JOIN at once.
                IrcProtocol.sendLine("MODE " + str);
                owner.dismiss();
            } else if (boxName.equals(ChannelWindow.titleNick())) {
                //NICK command
                IrcProtocol.sendLine("NICK " + str);
                // The nickname is stored locally as soon as NICK is sent.
                ChannelWindow.getWindowManager(owner).nickname = str;
                owner.dismiss();
            } else if (boxName.equals(ChannelWindow.titleQuery())) {
                //QUERY command
                ChannelWindow.getWindowManager(owner).showWindow(
                        ChannelWindow.getWindowManager(owner).getQuery(str));
            } else if (boxName.equals(
                    ChannelWindow.titleIgnore())) {
                //IGNORE command
                ChannelWindow.getWindowManager(owner).addIgnore(str);
                // The new entry is saved before the list screen is rebuilt.
                ChannelWindow.getWindowManager(owner).saveIgnoreList();

                Vector ignoreList = ChannelWindow.getWindowManager(owner).getIgnoreList();
                // The on-screen list is emptied and then refilled from the manager's list, so it
                // shows the stored entries in order, including the new one.
                while (ChannelWindow.getIgnoreList(owner).size()
                        > 0) {
                    ChannelWindow.getIgnoreList(owner).delete(0);
                }
                for (int i = 0; i < ignoreList.size(); ++i) {
                    ChannelWindow.getIgnoreList(owner).append((String) ignoreList.elementAt(i), null);
                }
                ChannelWindow.getWindowManager(owner).show(
                        ChannelWindow.getIgnoreList(owner));
            } else if (boxName.equals(
                    ChannelWindow.titleTopic())) {
                //TOPIC command
                IrcProtocol.sendLine("TOPIC "
                        + ChannelWindow.getChannel(owner) + " :" + str);

                // The topic, limit, ban, reason and action paths all clear the owner's pending
                // text before closing the window.
                ChannelWindow.setTextBox(owner, null);
                ChannelWindow.setPendingText(owner, "");
                owner.dismiss();
            } else if (boxName.equals(
                    ChannelWindow.titleLimit())) {
                //LIMIT command
                IrcProtocol.sendLine("MODE " + ChannelWindow.getChannel(owner)
                        + " +l " + str);
                ChannelWindow.setTextBox(owner, null);
                ChannelWindow.setPendingText(owner, "");
                owner.dismiss();
            } else if (boxName.equals(
                    ChannelWindow.titleBan())) {
                // The typed mask is sent as it stands with +b on the owner's channel.
                IrcProtocol.sendLine("MODE " + ChannelWindow.getChannel(owner)
                        + " +b " + str);
                ChannelWindow.setTextBox(owner, null);
                ChannelWindow.setPendingText(owner, "");
                owner.dismiss();
            } else if (boxName.equals(
                    IrcProtocol.lang.get("reasonban"))) {
                // The reason box bans the target nick with the mask nick!*@* and then kicks it,
                // using the typed text as the reason; target "bob" with reason "spam" on "#c"
                // sends MODE #c +b bob!*@* followed by KICK #c bob :spam.
                IrcProtocol.sendLine("MODE " + ChannelWindow.getChannel(owner)
                        + " +b " + ChannelWindow.getTargetNick(owner) + "!*@*");
                IrcProtocol.sendLine("KICK "
                        + ChannelWindow.getChannel(owner) + " "
                        + ChannelWindow.getTargetNick(owner)
                        + " :" + str);
                ChannelWindow.setTextBox(owner, null);
                ChannelWindow.setPendingText(owner, "");
                owner.dismiss();
            } else if (boxName.equals(
                    IrcProtocol.lang.get("cmdaction"))) {
                // Action text goes through the same input handler as Send, prefixed with /ME.
                ChannelWindow.handleInput(owner, "/ME " + str);
                ChannelWindow.setTextBox(owner, null);
                ChannelWindow.setPendingText(owner, "");
                owner.dismiss();
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.r");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
