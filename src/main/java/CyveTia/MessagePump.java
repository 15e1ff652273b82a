/*
 * Drives one IRC session on its own thread: process opens the connection with the registration
 * lines, then loops while the connection lasts, each pass waiting on this object's monitor until
 * woken or the poll time, flushing queued output and handing every received line to handle. handle
 * splits a line into prefix nick, command and params (kept in the params field for arg), then
 * updates windows, nick lists, modes and topics through WindowManager and ChannelWindow, and
 * answers PING and CTCP through send. NAMES and WHOIS replies span several lines, so namesPending
 * and whois carry their progress between calls. The finally block closes the connection and resets
 * the windows however the loop ends.
 */
package CyveTia;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.popup.BackBanner;
import app.popup.MessageBox;
import calrarel.CalraRel;

/**
 * The IRC session thread: connects and registers, then flushes pending output when woken or when
 * the poll interval has passed, and reads and handles every line from the server until the
 * connection ends.
 */
public final class MessagePump extends Thread {

    private final ServerConfig settings;
    private final Connection connection;
    private final WindowManager windows;
    private final ChannelWindow status;
    /**
     * woken is read and cleared under this object's monitor in process; altNickTried lets the
     * second nick be tried once per session before the user is asked for one.
     */
    private boolean woken, altNickTried;
    /** Channel windows whose nick list a NAMES reply is filling. */
    private final Vector namesPending = new Vector();
    /** WHOIS replies gathered until 318; null when none is under way. */
    private StringBuffer whois;
    /** The parameters of the line being handled, the trailing one last. */
    private String[] params;

    static {
        CalraRel.classLoaded("CyveTia.i");
    }

    public MessagePump(ServerConfig settings, Connection connection, WindowManager windows) {
        this.settings = settings;
        this.connection = connection;
        this.windows = windows;
        status = windows.getStatusWindow();
    }

    static Connection getConnection(MessagePump pump) {
        return pump.connection;
    }

    /** Wakes the loop; with flush set it sends the pending output at once. */
    public final synchronized void wake(boolean flush) {
        // The |= means wake(false) never cancels a flush already asked for; it only ends the wait
        // early, and the loop then flushes only if the poll time has come.
        woken |= flush;
        notify();
    }

    public final void run() {
        try {
            process();
        } catch (IOException e) {
            // An I/O failure ends the thread with just a log line; the finally block in process
            // has already closed the connection and reset the windows.
            CalraRel.out.println("IOException " + e);
        }
    }

    /** The whole session, from connecting to resetting the windows at its end. */
    public void process() throws IOException {
        String text = IrcProtocol.lang.get("connecting") + " " + settings.serverHost + ":"
                + settings.serverPort;
        status.pushLine(text);
        if (settings.connectBox) {
            new BackBanner(windows.display, text).show();
        }
        String nick = settings.nickname;
        // The registration goes out with the connect: an optional PASS line, then NICK, then USER,
        // whose user name and real name fall back to the nick when empty, each ended by CRLF.
        // Example: nick x with no password or ident gives "NICK x\r\nUSER x 0 * :x\r\n".
        text = connection.open(settings.serverHost, settings.serverPort,
                (TextUtil.isEmpty(settings.serverPassword) ? "" : "PASS " + settings.serverPassword + "\r\n")
                + "NICK " + nick + "\r\nUSER " + (TextUtil.isEmpty(settings.ident) ? nick : settings.ident)
                + " 0 * :" + (TextUtil.isEmpty(settings.realName) ? nick : settings.realName) + "\r\n");
        if (settings.connectBox) {
            windows.show(status);
        }
        if (text != null) {
            status.pushLine(text);
        }
        // Through a gateway, each poll is a request: proxyPollTime seconds apart.
        long interval = settings.proxyEnabled ? Math.max(settings.proxyPollTime, 1) * 1000 : 200;
        // A nextPoll of 0 makes the first pass flush at once, sending anything queued before the
        // loop started.
        long nextPoll = 0;
        try {
            while (connection.isConnected()) {
                boolean flush;
                synchronized (this) {
                    long left = nextPoll - System.currentTimeMillis();
                    // The wait is skipped when a wake or a send came in since the last pass, so
                    // queued lines are not held for a full interval.
                    if (!woken && left > 0) {
                        try {
                            wait(left);
                        } catch (InterruptedException e) {
                        }
                    }
                    flush = woken || System.currentTimeMillis() >= nextPoll;
                    // Clearing woken inside the lock means a wake arriving after this point is
                    // kept for the next pass.
                    woken = false;
                }
                if (flush) {
                    // The next poll is timed from this flush; through a gateway with proxyPollTime
                    // 0 the interval is still 1000 ms because of the Math.max.
                    nextPoll = System.currentTimeMillis() + interval;
                    text = connection.flushPending();
                    if (text != null) {
                        status.pushLine(text);
                    }
                }
                // A blocking socket reports data while connected, so this reads until it ends.
                while (connection.hasData()) {
                    text = connection.receive();
                    if (text != null) {
                        handle(text);
                    }
                }
            }
        } finally {
            connection.close();
            status.pushLine(IrcProtocol.lang.get("connended"));
            windows.resetWindows();
        }
    }

    private void handle(String line) {
        String nick = "", rest = line;
        if (line.startsWith(":")) {
            int space = line.indexOf(' ');
            // Example: ":bob!u@h PRIVMSG #a :hi" gives nick "bob" and rest "PRIVMSG #a :hi"; a
            // server prefix without '!' is kept whole.
            nick = line.substring(1, space < 0 ? line.length() : space);
            rest = space < 0 ? "" : line.substring(space + 1);
            int userStart = nick.indexOf('!');
            if (userStart >= 0) {
                nick = nick.substring(0, userStart);
            }
        }
        int trailingIndex = rest.indexOf(" :");
        String[] words = TextUtil.split(trailingIndex < 0 ? rest : rest.substring(0, trailingIndex), " ");
        // Every word after the command is a param, and the text after the first " :" is one more
        // param that may hold spaces. Example: rest "PRIVMSG #a :hi there" gives words [PRIVMSG,
        // #a] and params [#a, hi there]; "PING :abc" gives params [abc].
        params = new String[words.length - (trailingIndex < 0 ? 1 : 0)];
        System.arraycopy(words, 1, params, 0, words.length - 1);
        if (trailingIndex >= 0) {
            params[params.length - 1] = rest.substring(trailingIndex + 2);
        }
        String cmd = words[0].toUpperCase(), last = arg(params.length - 1), target = arg(0);
        // Commands put the channel first while numeric replies put our own nick first and the
        // channel second, so the window is looked up from arg(0) or else arg(1); it is null when
        // that channel has no open window.
        ChannelWindow window = channel(TextUtil.isChannelName(target) ? target : arg(1));
        if (cmd.equals("PING")) {
            send("PONG :" + last);
        } else if (cmd.equals("ERROR")) {
            status.pushLine(last);
            connection.close();
        } else if (cmd.equals("001")) {
            // The target of 001 is the nick the server accepted, which may differ from the one
            // asked for.
            windows.nickname = target;
            status.pushLine(last);
            String[] names = TextUtil.split(settings.channels, ",");
            for (int i = 0; i < names.length; i++) {
                if (names[i].trim().length() > 0) {
                    // Each configured channel is joined and its modes asked for; the 324 reply
                    // then fills the header through the MODE branch.
                    send("JOIN " + names[i].trim());
                    send("MODE " + names[i].trim());
                }
            }
            if (!TextUtil.isEmpty(settings.nickServPassword)) {
                send("PRIVMSG NickServ :IDENTIFY " + settings.nickServPassword);
            }
        } else if (cmd.equals("432") || cmd.equals("433")) {
            status.pushLine(arg(1) + " " + last);
            // A target of "*" means no nick has been accepted yet, so the current one is kept.
            if (!target.equals("*")) {
                windows.nickname = target;
            }
            if (!altNickTried && !TextUtil.isEmpty(settings.secondNick)) {
                altNickTried = true;
                send("NICK " + settings.secondNick);
                windows.nickname = settings.secondNick;
            } else {
                // Once the second nick has failed too, a nick box is stored on the status window
                // as its text box and shown with window switching locked until it is left.
                TextBox box = new TextBox(ChannelWindow.titleNick(), windows.nickname, 30, TextField.ANY);
                box.addCommand(ChannelWindow.cmdOk());
                box.addCommand(ChannelWindow.cmdBack());
                box.setCommandListener(new InputBoxListener(status, null));
                ChannelWindow.setTextBox(status, box);
                windows.setSwitchLocked(true);
                windows.show(box);
            }
        } else if (cmd.equals("PRIVMSG") || cmd.equals("NOTICE")) {
            Vector ignored = windows.getIgnoreList();
            for (int i = 0; i < ignored.size(); i++) {
                // Ignored nicks are matched case-insensitively against the sender only, so notices
                // and CTCP requests from them are dropped as well.
                if (nick.equalsIgnoreCase((String) ignored.elementAt(i))) {
                    return;
                }
            }
            if (cmd.equals("NOTICE")) {
                status.pushLine((nick.length() > 0 ? "-" + nick + "- " : "") + last);
                return;
            }
            boolean action = false;
            if (last.startsWith("\001")) {
                // The CTCP wrapper is stripped, the closing \001 only when present, and a lone
                // "\001" becomes "". Example: "\001ACTION waves\001" gives ctcp ACTION and args
                // "waves".
                last = last.substring(1, last.length() - (last.endsWith("\001") && last.length() > 1 ? 1 : 0));
                int space = last.indexOf(' ');
                String ctcp = space < 0 ? last : last.substring(0, space);
                String args = space < 0 ? "" : last.substring(space + 1);
                if (ctcp.equals("VERSION")) {
                    send("NOTICE " + nick + " :\001VERSION CyveTia 0.9\001");
                } else if (ctcp.equals("PING")) {
                    send("NOTICE " + nick + " :\001PING " + args + "\001");
                }
                // VERSION, PING and any other CTCP request end here; only ACTION goes on to the
                // window as an action line.
                if (!ctcp.equals("ACTION")) {
                    return;
                }
                action = true;
                last = args;
            }
            // The window is looked up only for a line it shows: getQuery opens a query.
            window = TextUtil.isChannelName(target) ? windows.getChannel(target) : windows.getQuery(nick);
            window.pushMessage(nick, last, action);
        } else if (cmd.equals("JOIN")) {
            if (own(nick)) {
                // Our own JOIN looks the window up through getChannel; a JOIN by anyone else only
                // touches a window that the lookup above found open.
                window = windows.getChannel(target);
            } else if (window != null) {
                window.addNick(nick);
            }
            if (window != null) {
                window.pushLine(nick + " " + IrcProtocol.lang.get("joins") + " " + target);
            }
        } else if (cmd.equals("PART") || cmd.equals("KICK")) {
            boolean kick = cmd.equals("KICK");
            String reason;
            if (kick) {
                // For KICK the prefix nick is the kicker and arg(1) the kicked nick; a PART reason
                // exists only when the line has more than the channel.
                reason = " (" + nick + ": " + last + ")";
            } else if (params.length > 1) {
                reason = " (" + last + ")";
            } else {
                reason = "";
            }
            String who = kick ? arg(1) : nick, text = who + " "
                    + IrcProtocol.lang.get(kick ? "kickedfrom" : "leaves") + " " + target + reason;
            if (window == null) {
                return;
            }
            // When we are the one leaving, the window is removed, so a kick notice goes to the
            // status window instead.
            if (own(who)) {
                windows.removeWindow(window);
                if (kick) {
                    status.pushLine(text);
                }
            } else {
                window.removeNick(who);
                window.pushLine(text);
            }
        } else if (cmd.equals("QUIT") || cmd.equals("NICK")) {
            boolean quit = cmd.equals("QUIT");
            String text = nick + " " + (quit ? IrcProtocol.lang.get("quits") + " (" + last + ")"
                    : IrcProtocol.lang.get("nickchange") + " " + target);
            // own(target) matters because /nick and Away in ChannelWindow store the new nick in
            // windows.nickname before the server confirms it, so the old nick no longer matches.
            if (!quit && (own(nick) || own(target))) {
                windows.nickname = target;
                status.pushLine(text);
            }
            for (Enumeration e = windows.getChannels().elements(); e.hasMoreElements();) {
                window = (ChannelWindow) e.nextElement();
                // removeNick and renameNick report whether the nick was listed, so only channels
                // that share the nick show the line.
                if (quit ? window.removeNick(nick) : window.renameNick(nick, target)) {
                    window.pushLine(text);
                }
            }
        } else if (cmd.equals("TOPIC") || cmd.equals("332") || cmd.equals("331")) {
            if (window != null) {
                // 331 means the channel has no topic, so the stored topic is cleared.
                window.topic = cmd.equals("331") ? "" : last;
                String text;
                if (cmd.equals("331")) {
                    text = last;
                } else if (cmd.equals("332")) {
                    text = IrcProtocol.lang.get("topicis") + " " + last;
                } else {
                    text = nick + " " + IrcProtocol.lang.get("topicchange") + " " + last;
                }
                window.pushLine(text);
            }
        } else if (cmd.equals("333")) {
            if (window != null) {
                // arg(2) of 333 is who set the topic.
                window.pushLine(IrcProtocol.lang.get("topicsetby") + " " + arg(2));
            }
        } else if (cmd.equals("MODE") || cmd.equals("324")) {
            // A MODE line has the target first and the mode string second; a 324 reply has our
            // nick in front, which moves both up by one.
            int from = cmd.equals("MODE") ? 1 : 2;
            StringBuffer text = new StringBuffer(from == 1 ? nick + " " + IrcProtocol.lang.get("modechange")
                    : IrcProtocol.lang.get("chanmodes"));
            for (int i = from; i < params.length; i++) {
                text.append(' ').append(params[i]);
            }
            if (window == null) {
                // A MODE on something without an open channel window, such as our own user modes,
                // only gets a status line.
                status.pushLine(text.toString());
                return;
            }
            window.pushLine(text.toString());
            boolean on = true;
            String modes = arg(from);
            for (int i = 0, argIndex = from + 1; i < modes.length(); i++) {
                char mode = modes.charAt(i);
                if (mode == '+' || mode == '-') {
                    on = mode == '+';
                } else if (mode == 'o' || mode == 'v') {
                    window.setNickMark(arg(argIndex++), mode == 'o' ? '@' : '+', on);
                } else {
                    if ("beIhk".indexOf(mode) >= 0 || mode == 'l' && on) {
                        argIndex++;
                    }
                    if ("beIh".indexOf(mode) < 0) {
                        window.setMode(mode, on);
                    }
                }
            }
        } else if (cmd.equals("INVITE")) {
            status.pushLine(nick + " " + IrcProtocol.lang.get("invites") + " " + arg(1));
        } else if (cmd.equals("353")) {
            window = channel(arg(2));
            if (window == null) {
                return;
            }
            // The first 353 of a reply empties the nick list; later 353s for the same channel
            // append until 366 ends the reply, so a later NAMES starts afresh.
            if (!namesPending.contains(window)) {
                namesPending.addElement(window);
                window.clearNicks();
            }
            String[] names = TextUtil.split(last, " ");
            for (int i = 0; i < names.length; i++) {
                if (names[i].length() > 0) {
                    window.addNick(names[i]);
                }
            }
        } else if (cmd.equals("366")) {
            // 366 carries the channel in arg(1), which the window lookup at the top of handle
            // already used.
            namesPending.removeElement(window);
        } else if (cmd.equals("311")) {
            // 311 starts the WHOIS text with nick, user@host and real name; the replies until 318
            // are added below it, one per line.
            whois = new StringBuffer(arg(1) + " (" + arg(2) + "@" + arg(3) + "): " + last);
        } else if (cmd.equals("312") || cmd.equals("317") || cmd.equals("319") || cmd.equals("301")) {
            String text;
            if (cmd.equals("312")) {
                text = IrcProtocol.lang.get("whoisserver") + " " + arg(2) + " (" + last + ")";
            } else if (cmd.equals("317")) {
                text = IrcProtocol.lang.get("whoisidle") + " " + arg(2);
            } else if (cmd.equals("319")) {
                text = IrcProtocol.lang.get("Channels") + ": " + last;
            } else {
                text = arg(1) + " " + IrcProtocol.lang.get("isaway") + " " + last;
            }
            if (whois != null) {
                whois.append('\n').append(text);
            } else if (cmd.equals("301")) {
                status.pushLine(text);
            }
        } else if (cmd.equals("318")) {
            // After the user quit no window is current, and the box is not shown.
            if (whois != null && windows.getCurrentWindow() != null) {
                // The box shows over the current window with the queried nick as title; whois is
                // cleared so the next 311 starts a new one.
                new MessageBox(windows.display, windows.getCurrentWindow(), null, null,
                        ChannelWindow.cmdBoxOk, arg(1), whois.toString(), 8, 7).show();
                whois = null;
            }
        } else if (cmd.equals("372") || cmd.equals("375") || cmd.equals("376")) {
            status.pushLine(last);
        } else if (cmd.length() == 3 && (cmd.charAt(0) == '4' || cmd.charAt(0) == '5')) {
            StringBuffer text = new StringBuffer();
            // Other 4xx and 5xx replies show every param but the first, which is our own nick.
            for (int i = 1; i < params.length; i++) {
                text.append(i > 1 ? " " : "").append(params[i]);
            }
            status.pushLine(text.toString());
        } else if (settings.serverMessages) {
            // Anything else appears raw only when serverMessages is on.
            status.pushLine(line);
        }
    }

    /** The i-th parameter, or "" when the line has fewer. */
    private String arg(int i) {
        return i >= 0 && i < params.length ? params[i] : "";
    }

    /** The open window of a channel, or null. */
    private ChannelWindow channel(String name) {
        // The lookup key is the trimmed, upper-cased name.
        return (ChannelWindow) windows.getChannels().get(name.trim().toUpperCase());
    }

    private boolean own(String nick) {
        // Compares with windows.nickname, which 001, 432/433 and NICK keep current.
        return nick.equalsIgnoreCase(windows.nickname);
    }

    /** Sends one line; it goes out at once or with the next flush. */
    private void send(String line) {
        // sendLine returns null or an error line, which goes to the status window.
        line = connection.sendLine(line + "\r\n");
        if (line != null) {
            status.pushLine(line);
        }
        // send runs on this thread from handle, so setting woken without the lock makes the next
        // loop pass skip its wait and flush.
        woken = true;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.i");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
