package CyveTia;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * A chat window: the status window (type 0), a channel (1) or a private query (2). A header line
 * names it and marks every open window by its state; below it a ChatBuffer keeps and paints the
 * lines. Its menu opens the boxes and lists whose replies InputBoxListener, ChannelModeListener,
 * ChatCommandListener and this window handle.
 */
public class ChannelWindow extends Canvas implements CommandListener, PublicKeys {

    /** The header font; ChatBuffer reads its height too. */
    public static Font font;
    /** The OK command of the buffer and whois message boxes; their listener is the window. */
    public static Command cmdBoxOk;
    /** The text the next box starts with (setPendingText). */
    public static String pendingText;
    public String topic = "";

    /** The entries ChannelModeListener compares, in its order. */
    private static final String[] MODES = {"changethistopic", "+t", "-t", "secretmodeon",
            "secretmodeoff", "inviteon", "inviteoff", "moderon", "moderoff", "limiton", "limitoff",
            "colorsfon", "colorsfoff", "addbanmask"};
    /** What to do with a nick chosen from Names, and the typed command each one is. */
    private static final String[] NICK_KEYS = {"Query", "Whois", "Op", "Deop", "Voice", "Devoice",
            "Kick", "Ban", "KickBan"};
    private static final String[] NICK_CMDS = {"/query ", "/whois ", "/mode +o ", "/mode -o ",
            "/mode +v ", "/mode -v ", "/kick ", "/mode +b "};
    private static final String COMMANDS = " JOIN ME MSG QUERY NICK TOPIC PART KICK MODE WHOIS QUIT RAW ";
    /** ChatBuffer's palette index of each mIRC colour. */
    private static final String MIRC = "70429153BA6ECD87";
    private static final int[] MARKS = {0x808080, 0x00C000, 0xFFFF00, 0xFF4040, 0xFFFFFF};
    /** The window menu, in its order. */
    private static Command cmdMessage, cmdJoin, cmdNick, cmdQuery, cmdAction, cmdIgnore, cmdModes,
            cmdNames, cmdWhois, cmdTimestamps, cmdSound, cmdTraffic, cmdAway, cmdClose, cmdDisconnect;
    /** The commands of the boxes and lists. */
    private static Command cmdOk, cmdBack, cmdSend, cmdSaveBuffer, cmdAppendBuffer, cmdClearBuffer,
            cmdPasteBuffer, cmdAdd, cmdRemove;

    private final WindowManager wm;
    private final String name;
    private final int type;
    private final String highlight;
    private boolean timestamps;
    private final boolean statusMessages, colours, mircColours;
    final ChatBuffer buffer;
    private int state;
    private final Vector nicks = new Vector();
    private String modes = "";
    private TextBox textBox;
    private List ignoreList, modeList, names, nickMenu;
    private String targetNick;

    static {
        CalraRel.classLoaded("CyveTia.b");
        makeCommands();
    }

    private static void makeCommands() {
        cmdMessage = screen("Message", 1);
        cmdJoin = screen("Join", 2);
        cmdNick = screen("ChangeNick", 3);
        cmdQuery = screen("Query", 4);
        cmdAction = screen("cmdaction", 5);
        cmdIgnore = screen("Ignore", 6);
        cmdModes = screen("Modes", 7);
        cmdNames = screen("Names", 8);
        cmdWhois = screen("Whois", 9);
        cmdTimestamps = screen("tstamp", 10);
        cmdSound = screen("QuerySound", 11);
        cmdTraffic = screen("Traffic", 12);
        cmdAway = screen("Away", 12);
        cmdClose = screen("Close", 13);
        cmdDisconnect = screen("Disconnect", 14);
        cmdOk = new Command(lang("Ok"), Command.OK, 15);
        cmdBack = new Command(lang("cmdback"), Command.BACK, 16);
        cmdSend = new Command(lang("Send"), Command.OK, 17);
        cmdSaveBuffer = screen("SaveBuffer", 18);
        cmdAppendBuffer = screen("AppendBuffer", 19);
        cmdClearBuffer = screen("clearbufbox", 20);
        cmdPasteBuffer = screen("PasteBuffer", 21);
        cmdAdd = screen("Add", 22);
        cmdRemove = screen("Remove", 23);
        cmdBoxOk = new Command(lang("Ok"), Command.OK, 1);
        pendingText = "";
    }

    private static Command screen(String key, int priority) {
        return new Command(lang(key), Command.SCREEN, priority);
    }

    public ChannelWindow(WindowManager wm, String name, int type, String highlight,
            boolean timestamps, boolean statusMessages, boolean colours, boolean mircColours,
            int bufferLines, int fontSize) {
        this.wm = wm;
        this.name = name;
        this.type = type;
        this.highlight = highlight;
        this.timestamps = timestamps;
        this.statusMessages = statusMessages;
        this.colours = colours;
        this.mircColours = mircColours;
        Font lines;
        if (fontSize == 3) {
            lines = Font.getDefaultFont();
        } else if (fontSize == 0) {
            lines = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else if (fontSize == 1) {
            lines = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        } else {
            lines = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
        // Same size as the lines, so ChatBuffer's background strip (line height less header
        // height) stays empty.
        font = Font.getFont(lines.getFace(), Font.STYLE_BOLD, lines.getSize());
        buffer = new ChatBuffer(0, 0, getWidth(), getHeight(), lines, bufferLines, false, false);
        layout();
        Command[] menu = {cmdMessage, cmdJoin, cmdNick, cmdQuery, cmdAction, cmdIgnore, cmdModes, cmdNames,
                cmdWhois, cmdTimestamps, cmdSound, cmdTraffic, cmdAway, cmdClose, cmdDisconnect};
        for (int i = 0; i < menu.length; i++) {
            Command entry = menu[i];
            // Modes and Names only for a channel (type 1), Whois only for a query (2), Close not for
            // the status window (0).
            if ((entry != cmdModes && entry != cmdNames || type == 1) && (entry != cmdWhois || type == 2)
                    && (entry != cmdClose || type != 0)) {
                addCommand(entry);
            }
        }
        setCommandListener(this);
    }

    private static String lang(String key) {
        return IrcProtocol.lang.get(key);
    }

    private void layout() {
        int top = font.getHeight() + 2;
        buffer.setOrigin(top, getHeight() - top);
    }

    protected void sizeChanged(int w, int h) {
        layout();
    }

    protected void paint(Graphics g) {
        int width = getWidth(), headerHeight = font.getHeight() + 2;
        int[] states = wm.getWindowStates();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, getHeight());
        g.setColor(0x000080);
        g.fillRect(0, 0, width, headerHeight);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // a channel shows its modes and how many are in it
        String header = name;
        if (type == 1) {
            if (modes.length() > 0) {
                header += " +" + modes;
            }
            header += " [" + nicks.size() + "]";
        }
        g.drawString(header, 2, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000080);
        g.fillRect(width - 6 * states.length - 2, 0, 6 * states.length + 2, headerHeight);
        for (int i = 0; i < states.length; i++) {
            g.setColor(MARKS[states[i]]);
            g.fillRect(width - 6 * (states.length - i), 3, 4, headerHeight - 6);
        }
        buffer.paint(g);
    }

    public void keyPressed(int key) {
        CalraRel.globalKeyPressed(this, key);
    }

    public void keyRepeated(int key) {
        CalraRel.globalKeyRepeated(this, key);
    }

    public void keyReleased(int key) {
        CalraRel.globalKeyReleased(this, key);
    }

    public void __keyPressed(int key) {
        // Digits first: on many phones 2, 4, 5, 6 and 8 are game actions too.
        int action = key >= KEY_NUM0 && key <= KEY_NUM9 ? 0 : getGameAction(key);
        if (key == KEY_NUM2 || action == UP) {
            buffer.scrollBy(-1);
        } else if (key == KEY_NUM8 || action == DOWN) {
            buffer.scrollBy(1);
        } else if (key == KEY_NUM1) {
            // top
            buffer.scrollTo(0);
        } else if (key == KEY_NUM7) {
            // bottom
            buffer.scrollTo(-1);
        } else if (key == KEY_NUM3) {
            // page up
            buffer.scrollTo(-2);
        } else if (key == KEY_NUM9) {
            // page down
            buffer.scrollTo(-3);
        } else if (key == KEY_NUM4 || action == LEFT) {
            wm.previousWindow();
        } else if (key == KEY_NUM6 || action == RIGHT) {
            wm.nextWindow();
        } else if (key == KEY_NUM5) {
            IrcProtocol.wakeMessagePump();
        } else if (action == FIRE) {
            openBox(cmdMessage.getLabel(), true);
        }
        repaint();
    }

    public void __keyRepeated(int key) {
        __keyPressed(key);
    }

    public void __keyReleased(int key) {
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (CalraRel.previewCommandAction(this, cmd, disp)) {
            return;
        }
        wm.setSwitchLocked(false);
        if (disp == names && cmd == List.SELECT_COMMAND && names.size() > 0) {
            targetNick = bare(names.getString(names.getSelectedIndex()));
            nickMenu = list(targetNick, texts(NICK_KEYS), List.IMPLICIT);
            nickMenu.addCommand(cmdBack);
        } else if (disp == nickMenu && cmd == List.SELECT_COMMAND) {
            int i = nickMenu.getSelectedIndex();
            if (NICK_KEYS[i].equals("KickBan")) {
                openBox(lang("reasonban"), false);
            } else {
                dismiss();
                handleInput(this, NICK_CMDS[i] + targetNick + (NICK_KEYS[i].equals("Ban") ? "!*@*" : ""));
            }
        } else if (cmd == cmdMessage || cmd == cmdJoin || cmd == cmdNick || cmd == cmdQuery
                || cmd == cmdAction) {
            openBox(cmd.getLabel(), cmd == cmdMessage);
        } else if (cmd == cmdIgnore) {
            ignoreList = list(lang("Ignore"), wm.getIgnoreList(), List.EXCLUSIVE);
            ignoreList.addCommand(cmdAdd);
            ignoreList.addCommand(cmdRemove);
            ignoreList.addCommand(cmdBack);
        } else if (cmd == cmdAdd) {
            openBox(titleIgnore(), false);
        } else if (cmd == cmdRemove) {
            int i = ignoreList.getSelectedIndex();
            if (i >= 0) {
                wm.removeIgnore(ignoreList.getString(i));
                wm.saveIgnoreList();
                ignoreList.delete(i);
            }
            lock(ignoreList);
        } else if (cmd == cmdModes) {
            modeList = list(lang("Modes"), texts(MODES), List.IMPLICIT);
            modeList.setCommandListener(new ChannelModeListener(this, null));
        } else if (cmd == cmdNames) {
            names = list(name, nicks, List.IMPLICIT);
            names.addCommand(cmdBack);
        } else if (cmd == cmdWhois) {
            handleInput(this, "/whois");
        } else if (cmd == cmdTimestamps) {
            wm.setTimestamps(!timestamps);
            add(lang("tstamp") + ": " + lang(timestamps ? "On" : "Off"), null, 1);
        } else if (cmd == cmdSound) {
            wm.notifyOnQuery = !wm.notifyOnQuery;
            add(lang("QuerySound") + ": " + lang(wm.notifyOnQuery ? "On" : "Off"), null, 1);
        } else if (cmd == cmdTraffic) {
            add(lang("Traffic") + ": " + lang("Received") + " " + IrcProtocol.getReceivedCount() + ", "
                    + lang("Sent") + " " + IrcProtocol.getSentCount(), null, 1);
        } else if (cmd == cmdAway) {
            boolean away = wm.nickBeforeAway == null;
            String nick;
            if (away) {
                IrcProtocol.sendLine("AWAY :" + wm.awayMessage);
                wm.nickBeforeAway = wm.nickname;
                nick = wm.nickname + wm.awaySuffix;
            } else {
                IrcProtocol.sendLine("AWAY");
                nick = wm.nickBeforeAway;
                wm.nickBeforeAway = null;
            }
            IrcProtocol.sendLine("NICK " + nick);
            wm.nickname = nick;
            add(lang("Away") + ": " + lang(away ? "On" : "Off"), null, 1);
        } else if (cmd == cmdClose) {
            close("");
        } else if (cmd == cmdDisconnect) {
            Form ask = new Form(lang("Disconnect"));
            ask.append(lang("DisconnectAsk"));
            ask.addCommand(cmdOk);
            ask.addCommand(cmdBack);
            ask.setCommandListener(new ChatCommandListener(this, null));
            lock(ask);
        } else {
            // Back from a list, or OK of a buffer message box
            dismiss();
        }
    }

    private void lock(Displayable d) {
        wm.setSwitchLocked(true);
        wm.show(d);
    }

    private List list(String listTitle, Vector items, int listType) {
        List screen = new List(listTitle, listType);
        for (int i = 0; i < items.size(); i++) {
            screen.append((String) items.elementAt(i), null);
        }
        screen.setCommandListener(this);
        lock(screen);
        return screen;
    }

    private static Vector texts(String[] keys) {
        Vector result = new Vector();
        for (int i = 0; i < keys.length; i++) {
            // "+t" and "-t" stay as they are
            result.addElement("+-".indexOf(keys[i].charAt(0)) < 0 ? lang(keys[i]) : keys[i]);
        }
        return result;
    }

    /**
     * Opens a box whose reply InputBoxListener handles, which tells the boxes apart by their
     * titles: the message box (Send and the buffer commands), or a box with OK and Back.
     */
    private void openBox(String boxTitle, boolean message) {
        textBox = new TextBox(boxTitle, pendingText, 1000, TextField.ANY);
        if (message) {
            textBox.addCommand(cmdSend);
            textBox.addCommand(cmdBack);
            textBox.addCommand(cmdSaveBuffer);
            textBox.addCommand(cmdAppendBuffer);
            if (WindowManager.textBuffer.length() > 0) {
                textBox.addCommand(cmdPasteBuffer);
                textBox.addCommand(cmdClearBuffer);
            }
        } else {
            textBox.addCommand(cmdOk);
            textBox.addCommand(cmdBack);
        }
        textBox.setCommandListener(new InputBoxListener(this, null));
        lock(textBox);
    }

    /** Handles a typed line: a /command, or a message to this channel or query. */
    static void handleInput(ChannelWindow window, String text) {
        if (text.trim().length() == 0) {
            return;
        }
        if (text.charAt(0) != '/') {
            if (window.type == 0) {
                window.add(lang("NoTarget"), null, 1);
            } else {
                IrcProtocol.sendLine("PRIVMSG " + window.name + " :" + text);
                window.pushMessage(window.wm.nickname, text, false);
            }
            return;
        }
        int space = text.indexOf(' ');
        String word = space < 0 ? text : text.substring(0, space);
        String cmd = word.substring(1).toUpperCase();
        String arg = space < 0 ? "" : text.substring(space + 1).trim();
        String first = arg, rest = "";
        space = arg.indexOf(' ');
        if (space > 0) {
            first = arg.substring(0, space);
            rest = arg.substring(space + 1).trim();
        }
        String chan = window.type == 1 ? window.name : null;
        if (cmd.equals("MODE") && chan != null && (arg.length() == 0 || "+-".indexOf(arg.charAt(0)) >= 0)) {
            arg = (chan + " " + arg).trim();
        }
        if (cmd.equals("WHOIS") && arg.length() == 0 && window.type == 2) {
            arg = window.name;
        }
        if (cmd.equals("JOIN") && arg.length() > 0 || cmd.equals("MODE") && arg.length() > 0
                || cmd.equals("WHOIS") && arg.length() > 0 || cmd.equals("RAW") && arg.length() > 0) {
            IrcProtocol.sendLine((cmd.equals("RAW") ? "" : cmd + " ") + arg);
        } else if (cmd.equals("ME") && window.type != 0 && arg.length() > 0) {
            IrcProtocol.sendLine("PRIVMSG " + window.name + " :\u0001ACTION " + arg + "\u0001");
            window.pushMessage(window.wm.nickname, arg, true);
        } else if (cmd.equals("MSG") && rest.length() > 0) {
            IrcProtocol.sendLine("PRIVMSG " + first + " :" + rest);
            window.add("-> " + first + ": " + rest, null, 1);
        } else if (cmd.equals("QUERY") && arg.length() > 0) {
            ChannelWindow query = window.wm.getQuery(first);
            window.wm.showWindow(query);
            handleInput(query, rest);
        } else if (cmd.equals("NICK") && arg.length() > 0) {
            IrcProtocol.sendLine("NICK " + first);
            window.wm.nickname = first;
        } else if (cmd.equals("TOPIC") && chan != null) {
            IrcProtocol.sendLine("TOPIC " + chan + (arg.length() > 0 ? " :" + arg : ""));
        } else if (cmd.equals("PART") && chan != null) {
            window.close(arg);
        } else if (cmd.equals("KICK") && chan != null && arg.length() > 0) {
            IrcProtocol.sendLine("KICK " + chan + " " + first + (rest.length() > 0 ? " :" + rest : ""));
        } else if (cmd.equals("QUIT")) {
            IrcProtocol.sendLine("QUIT :" + (arg.length() > 0 ? arg : IrcProtocol.quitMessage));
            WindowManager.clearPendingInput();
            window.wm.resetWindows();
            window.wm.clearWindows();
        } else {
            window.add(lang(COMMANDS.indexOf(" " + cmd + " ") >= 0 ? "NeedParams" : "UnknownCommand")
                    + " " + word, null, 1);
        }
    }

    /** Parts a channel, then closes the window. */
    private void close(String reason) {
        if (type == 1) {
            IrcProtocol.sendLine("PART " + name + (reason.length() > 0 ? " :" + reason : ""));
        }
        wm.removeWindow(this);
    }

    /** An info line; channel windows show it only when statusMessages is on. */
    public void pushLine(String text) {
        if (type != 1 || statusMessages) {
            add(text, null, 1);
        }
    }

    /** A message line, or with action an action line; a highlight word marks it. */
    public void pushMessage(String nick, String text, boolean action) {
        add(action ? "* " + nick + " " : "<" + nick + "> ", text, isHighlight(text) ? 3 : 2);
    }

    private boolean isHighlight(String text) {
        String[] words = TextUtil.split(highlight.toLowerCase(), " ");
        text = text.toLowerCase();
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 0 && text.indexOf(words[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one line: an info line (text null), or head (the nick part) and the message text.
     * A colour char is (style << 8) | (background << 4) | foreground, ChatBuffer's palette.
     */
    private void add(String head, String text, int newState) {
        Vector parts = new Vector();
        if (timestamps) {
            Calendar now = Calendar.getInstance();
            // "1hhmm" without its 1
            String time = String.valueOf(10000 + 100 * now.get(Calendar.HOUR_OF_DAY)
                    + now.get(Calendar.MINUTE));
            piece(parts, colours ? 8 : 0, "[" + time.substring(1, 3) + ":" + time.substring(3) + "] ");
        }
        int base = newState == 3 ? 0x101 : 0;
        if (text == null) {
            text = head;
            base = 2;
        } else {
            piece(parts, colours ? 4 : 0, head);
        }
        base = colours ? base : base & 0xf00;
        int cur = base;
        StringBuffer run = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int next = cur;
            if (ch == 2 || ch == 0x1f) {
                // bold, underline
                next = cur ^ (ch == 2 ? Font.STYLE_BOLD : Font.STYLE_UNDERLINED) << 8;
            } else if (ch == 0x16) {
                // reverse: foreground and background swap
                next = cur & 0xf00 | (cur & 0x0f) << 4 | (cur >> 4) & 0x0f;
            } else if (ch == 0x0f) {
                next = base;
            } else if (ch == 3) {
                // colour: fg[,bg], one or two digits each; no digits resets the colours
                next = cur & 0xf00 | base & 0xff;
                for (int part = 0; part < 2; part++) {
                    int number = 0, digits = 0;
                    while (digits < 2 && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                        number = number * 10 + text.charAt(++i) - '0';
                        digits++;
                    }
                    if (digits == 0) {
                        break;
                    }
                    int colour = Character.digit(MIRC.charAt(number % 16), 16);
                    next = part == 0 ? cur & 0xff0 | colour : next & 0xf0f | colour << 4;
                    if (i + 2 >= text.length() || text.charAt(i + 1) != ','
                            || !Character.isDigit(text.charAt(i + 2))) {
                        break;
                    }
                    i++;
                }
            } else {
                run.append(ch);
                continue;
            }
            piece(parts, cur, run.toString());
            run.setLength(0);
            if (mircColours) {
                cur = next;
            }
        }
        piece(parts, cur, run.toString());
        String[] words = new String[parts.size()];
        parts.copyInto(words);
        buffer.addText(words);
        if (isCurrent()) {
            repaint();
        } else {
            if (newState > state) {
                state = newState;
            }
            wm.repaintCurrent();
        }
    }

    private static void piece(Vector parts, int colour, String text) {
        if (text.length() > 0) {
            parts.addElement((char) colour + text);
        }
    }

    private boolean isCurrent() {
        return wm.getWindowStates().length > 0 && wm.getCurrentWindow() == this;
    }

    private static String bare(String nick) {
        int i = 0;
        while (i < nick.length() - 1 && "@+".indexOf(nick.charAt(i)) >= 0) {
            i++;
        }
        return nick.substring(i);
    }

    private int find(String nick) {
        for (int i = 0; i < nicks.size(); i++) {
            if (bare((String) nicks.elementAt(i)).equalsIgnoreCase(nick)) {
                return i;
            }
        }
        return -1;
    }

    /** A nick, maybe with NAMES' '@' or '+' in front; replaces an entry of the same nick. */
    public void addNick(String nick) {
        removeNick(bare(nick));
        nicks.addElement(nick);
        repaint();
    }

    public boolean removeNick(String nick) {
        int i = find(nick);
        if (i >= 0) {
            nicks.removeElementAt(i);
            repaint();
        }
        return i >= 0;
    }

    public boolean renameNick(String oldNick, String newNick) {
        int i = find(oldNick);
        if (i >= 0) {
            String entry = (String) nicks.elementAt(i);
            nicks.setElementAt(entry.substring(0, entry.length() - bare(entry).length()) + newNick, i);
        }
        return i >= 0;
    }

    /** Sets or clears '@' (op) or '+' (voice) on a nick of the list. */
    public void setNickMark(String nick, char mark, boolean on) {
        int i = find(nick);
        if (i >= 0) {
            String entry = (String) nicks.elementAt(i), plain = bare(entry);
            String marks = entry.substring(0, entry.length() - plain.length());
            boolean op = mark == '@' ? on : marks.indexOf('@') >= 0;
            boolean voice = mark == '+' ? on : marks.indexOf('+') >= 0;
            nicks.setElementAt((op ? "@" : "") + (voice ? "+" : "") + plain, i);
        }
    }

    public void clearNicks() {
        nicks.removeAllElements();
        repaint();
    }

    /** A channel mode letter, shown in the header. */
    public void setMode(char mode, boolean on) {
        int i = modes.indexOf(mode);
        if (on && i < 0) {
            modes += mode;
        } else if (!on && i >= 0) {
            modes = modes.substring(0, i) + modes.substring(i + 1);
        }
        repaint();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setTimestamps(boolean timestamps) {
        this.timestamps = timestamps;
    }

    /**
     * Leaves a box or list for WindowManager's current window: this window, or one that became
     * current meanwhile (a channel joined, a query opened). After /quit there is none.
     */
    public void dismiss() {
        if (wm.getCurrentWindow() != null) {
            wm.show(wm.getCurrentWindow());
        }
    }

    /** Lays the window out again and repaints it; the current window is shown again. */
    public void refresh() {
        layout();
        repaint();
        if (isCurrent()) {
            wm.show(this);
        }
    }

    static WindowManager getWindowManager(ChannelWindow w) {
        return w.wm;
    }

    static TextBox getTextBox(ChannelWindow w) {
        return w.textBox;
    }

    static void setTextBox(ChannelWindow w, TextBox box) {
        w.textBox = box;
    }

    static List getIgnoreList(ChannelWindow w) {
        return w.ignoreList;
    }

    static List getModeList(ChannelWindow w) {
        return w.modeList;
    }

    static String getChannel(ChannelWindow w) {
        return w.name;
    }

    static String getTargetNick(ChannelWindow w) {
        return w.targetNick;
    }

    static void setPendingText(ChannelWindow w, String text) {
        pendingText = text;
    }

    static Command cmdOk() {
        return cmdOk;
    }

    static Command cmdBack() {
        return cmdBack;
    }

    static Command cmdSend() {
        return cmdSend;
    }

    static Command cmdSaveBuffer() {
        return cmdSaveBuffer;
    }

    static Command cmdAppendBuffer() {
        return cmdAppendBuffer;
    }

    static Command cmdClearBuffer() {
        return cmdClearBuffer;
    }

    static Command cmdPasteBuffer() {
        return cmdPasteBuffer;
    }

    static String titleJoin() {
        return lang("Join");
    }

    static String titleNick() {
        return lang("ChangeNick");
    }

    static String titleQuery() {
        return lang("Query");
    }

    static String titleIgnore() {
        return lang("IgnoreNick");
    }

    static String titleTopic() {
        return lang("Topic");
    }

    static String titleLimit() {
        return lang("Limit");
    }

    static String titleBan() {
        return lang("BanMask");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.b");
        makeCommands();
    }

    public static void staticSuperCleaningRoutine() {
        font = null;
        cmdBoxOk = null;
        pendingText = null;
        cmdMessage = cmdJoin = cmdNick = cmdQuery = cmdAction = cmdIgnore = cmdModes = cmdNames = null;
        cmdWhois = cmdTimestamps = cmdSound = cmdTraffic = cmdAway = cmdClose = cmdDisconnect = null;
        cmdOk = cmdBack = cmdSend = cmdSaveBuffer = cmdAppendBuffer = cmdClearBuffer = null;
        cmdPasteBuffer = cmdAdd = cmdRemove = null;
    }
}
