/*
 * Turns a choice in a channel's mode menu into action: commandAction reads the selected label from
 * the window's mode list and does one of two things. It either sends an IRC MODE line for the
 * window's channel and refreshes the window, or opens a text box for the topic, user limit or ban
 * mask, whose input an InputBoxListener handles. All state it touches belongs to the ChannelWindow
 * it was built with, reached through ChannelWindow's static accessors.
 */
package CyveTia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

final class ChannelModeListener implements CommandListener {
    /**
     * Window whose channel, mode list, text box and window manager every action reads or replaces;
     * it is set once by the constructor.
     */
    private final ChannelWindow screen;

    public static void staticClinitSuperClone() { CalraRel.classLoaded("CyveTia.bb"); }

    static {
	CalraRel.classLoaded("CyveTia.bb");
    }

    public final void commandAction(Command command, Displayable displayable) {
	// Only acts when CalraRel has not already consumed the command.
	if ( !CalraRel.previewCommandAction(this, command, displayable) ) {
            
            // Shared prefix for every mode change: channel "#chat" gives "MODE #chat ", so
            // choosing "+t" sends "MODE #chat +t".
            String prefixCmd = "MODE " + ChannelWindow.getChannel(screen) + " ";
            // The selected label is matched against localized strings from IrcProtocol.lang,
            // except the topic-lock items, which are the literals "+t" and "-t".
            String cmd = ChannelWindow.getModeList(screen).getString(ChannelWindow.getModeList(screen).getSelectedIndex());
            // Unlocks switching first, so choices that only send a line leave it unlocked; the
            // three branches that open a text box lock it again before showing the box.
            ChannelWindow.getWindowManager(screen).setSwitchLocked(false);
            
            if (cmd.equals(IrcProtocol.lang.get("changethistopic"))) {
                // The topic editor starts with the window's current topic and accepts up to 1000
                // characters of any kind.
                ChannelWindow.setTextBox(screen,new TextBox(ChannelWindow.titleTopic(),screen.topic,1000,TextField.ANY));
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdBack());
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdOk());
                if(WindowManager.textBuffer.length() > 0){ //if there is text in the clipboard then allow paste
                    ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdClearBuffer());
                    ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdPasteBuffer());
                }
                // The InputBoxListener created here receives the box's Ok, Back and buffer
                // commands; the limit and ban boxes below are wired the same way.
                ChannelWindow.getTextBox(screen).setCommandListener(new InputBoxListener(screen,null));
                ChannelWindow.getWindowManager(screen).setSwitchLocked(true);
                ChannelWindow.getWindowManager(screen).show(ChannelWindow.getTextBox(screen));
                System.gc();
            }
            if (cmd.equals("+t")){
                IrcProtocol.sendLine(prefixCmd + "+t");
                // Each mode branch sends a single line and then refreshes the window, without
                // opening any input box.
                screen.refresh();
            }
            if (cmd.equals("-t")){
                IrcProtocol.sendLine(prefixCmd + "-t");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("secretmodeon"))){
                IrcProtocol.sendLine(prefixCmd + "+s");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("secretmodeoff"))){
                IrcProtocol.sendLine(prefixCmd + "-s");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("inviteon"))){
                IrcProtocol.sendLine(prefixCmd + "+i");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("inviteoff"))){
                IrcProtocol.sendLine(prefixCmd + "-i");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("moderon"))){
                IrcProtocol.sendLine(prefixCmd + "+m");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("moderoff"))){
                IrcProtocol.sendLine(prefixCmd + "-m");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("limiton"))){
                // Limit input is numeric, starts empty and is at most three characters long, so a
                // limit typed here is at most 999.
                ChannelWindow.setTextBox(screen,new TextBox(ChannelWindow.titleLimit(),null,3,TextField.NUMERIC));
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdBack());
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdOk());
                ChannelWindow.getTextBox(screen).setCommandListener(new InputBoxListener(screen,null));
                ChannelWindow.getWindowManager(screen).setSwitchLocked(true);
                ChannelWindow.getWindowManager(screen).show(ChannelWindow.getTextBox(screen));
                System.gc();
            }
            if (cmd.equals(IrcProtocol.lang.get("limitoff"))){
                // Removing the limit takes no number, so "-l" is sent directly instead of opening
                // a box.
                IrcProtocol.sendLine(prefixCmd + "-l");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("colorsfon"))){
                IrcProtocol.sendLine(prefixCmd + "+c");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("colorsfoff"))){
                IrcProtocol.sendLine(prefixCmd + "-c");
                screen.refresh();
            }
            if (cmd.equals(IrcProtocol.lang.get("addbanmask"))){
                // The ban-mask box starts empty and accepts up to 100 characters.
                ChannelWindow.setTextBox(screen,new TextBox(ChannelWindow.titleBan(),"",100,TextField.ANY));
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdBack());
                ChannelWindow.getTextBox(screen).addCommand(ChannelWindow.cmdOk());
                ChannelWindow.getTextBox(screen).setCommandListener(new InputBoxListener(screen,null));
                ChannelWindow.getWindowManager(screen).setSwitchLocked(true);
                ChannelWindow.getWindowManager(screen).show(ChannelWindow.getTextBox(screen));
                System.gc();
            }
        } // es if (!CalraRel.previewCOmmandAction(this, command, displayable))
    } // es public final void commandAction(Command command, Displayable displayable) {

    ChannelModeListener(ChannelWindow screen, LoaderStub stub) { super();
	this.screen = screen;
    }

    public static void staticSuperCleaningRoutine() {}
}
