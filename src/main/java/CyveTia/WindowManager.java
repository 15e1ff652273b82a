/*
 * Keeps the ordered list of chat windows, the status window first and then channels and queries as
 * they open, tracks which is current and switches the display between them. Channels and queries
 * are also kept in their own tables by upper-cased name, so getChannel and getQuery create and
 * register a window only on first use, and registering makes it current unless switchTo's guards
 * stop it. clearWindows empties everything and sets currentIndex to -1, after which switchTo and
 * repaintCurrent do nothing. It also loads, edits and saves an ignore list kept in the "IRCerfav"
 * record store.
 */
package CyveTia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

public final class WindowManager {

  public FakeDisplay display;
  private ChannelWindow statusWindow;
  private boolean showTimestamps;
  private boolean statusMessages;
  private boolean switchLocked;
  private boolean colours;
  private boolean mircColours;
  private int maxLines;
  private int fontSize;
  /**
   * Keyed by trimmed, upper-cased name, so "#Linux" and " #linux" share one window.
   */
  private Hashtable channels;
  private Hashtable queries;
  private Vector windows;
  private Vector ignoreList;
  /**
   * Index into windows of the window on screen; -1 after clearWindows.
   */
  private int currentIndex;
  private String highlight;
  public static String textBuffer;
  public static boolean busy;
  public static String ident;
  public String nickname;
  public boolean notifyOnQuery;
  public String awayMessage;
  public String awaySuffix;
  /** The nick before going away; null while the user is not away. */
  public String nickBeforeAway;
  public static String profileChannels;

  static {
    CalraRel.classLoaded("CyveTia.bg");
    textBuffer = "";
    profileChannels = null;
  }

  public WindowManager(ServerConfig config, FakeDisplay display) {
    nickname = config.nickname;
    notifyOnQuery = false;
    showTimestamps = config.timestamps;
    statusMessages = config.statusMessages;
    highlight = config.highlight;
    maxLines = config.maxLines;
    fontSize = config.fontSize;
    colours = config.colours;
    mircColours = config.mircColours;
    busy = false;
    profileChannels = config.channels;
    ident = config.ident;
    awayMessage = config.awayMessage;
    awaySuffix = config.awaySuffix;
    this.display = display;
    switchLocked = false;
    channels = new Hashtable();
    queries = new Hashtable();
    windows = new Vector();
    loadIgnoreList();
    currentIndex = 0;
    // Type codes used with ChannelWindow here and in removeWindow: 0 status, 1 channel, 2 query.
    // Registering calls switchTo(-1), which resolves to index 0, already current, so the
    // constructor shows nothing.
    statusWindow = new ChannelWindow(this, IrcProtocol.lang.get("statuswin"), 0, highlight, showTimestamps, statusMessages, colours, mircColours, maxLines, fontSize);
    registerWindow(statusWindow);
  }

  public final ChannelWindow getStatusWindow() {
    return statusWindow;
  }

  public final ChannelWindow getChannel(String name) {
    name = name.trim();
    ChannelWindow channel;
    // The window keeps the trimmed name as first given, while "#Help " and "#help" both find it.
    if ((channel = ((ChannelWindow) channels.get(name.toUpperCase()))) == null) {
      channel = new ChannelWindow(this, name, 1, highlight, showTimestamps, statusMessages, colours, mircColours, maxLines, fontSize);

      channels.put(name.toUpperCase(), channel);
      registerWindow(channel);
    }

    return channel;
  }

  public final ChannelWindow getQuery(String name) {
    name = name.trim();
    ChannelWindow query;
    if ((query = ((ChannelWindow) queries.get(name.toUpperCase()))) == null) {
      query = new ChannelWindow(this, name, 2, highlight, showTimestamps, statusMessages, colours, mircColours, maxLines, fontSize);

      queries.put(name.toUpperCase(), query);
      registerWindow(query);
      // Only a newly opened query plays the alarm sound, and only when notifyOnQuery is set.
      if (notifyOnQuery) {
        playAlert(true);
      }
    }

    return query;
  }

  private void registerWindow(ChannelWindow window) {
    windows.addElement(window);
    // -1 wraps around to the newly added last window
    switchTo(-1);
  }

  public final int[] getWindowStates() {
    int[] result = new int[windows.size()];
    for (int i = 0; i < windows.size(); i++) {
      if (i == currentIndex) {
        // The current window reports 4; every other one reports its own getState value.
        result[i] = 4;
      } else {
        result[i] = ((ChannelWindow) windows.elementAt(i)).getState();
      }
    }

    return result;
  }

  public final void setTimestamps(boolean timestamps) {
    showTimestamps = timestamps;
    for (int i = 0; i < windows.size(); i++) {
      ((ChannelWindow) windows.elementAt(i)).setTimestamps(showTimestamps);
    }
  }

  public final void nextWindow() {
    switchTo(currentIndex + 1);
  }

  /** Makes the window current and shows it. */
  public final void showWindow(ChannelWindow window) {
    // A window not in the list gives indexOf -1, which switchTo wraps to the last window.
    switchTo(windows.indexOf(window));
    show(getCurrentWindow());
  }

  /** Null after clearWindows, when no window is current. */
  public final ChannelWindow getCurrentWindow() {
    return currentIndex < 0 ? null : (ChannelWindow) windows.elementAt(currentIndex);
  }

  public final void previousWindow() {
    switchTo(currentIndex - 1);
  }

  /**
   * Wraps out-of-range indexes, so next from the last window goes to 0 and previous from 0 goes to
   * the last. Does nothing at all while switching is locked, including the switch made when a
   * window is registered, or after clearWindows, when no window is current: a window that a late
   * line opens then is not shown.
   */
  private void switchTo(int index) {
    if (switchLocked || currentIndex < 0) {
      return;
    }
    if (index >= windows.size()) {
      index = 0;
    }
    if (index < 0) {
      index = windows.size() - 1;
    }
    if (index != currentIndex) {
      ((ChannelWindow) windows.elementAt(currentIndex)).setState(0);
      show((ChannelWindow) windows.elementAt(index));
      currentIndex = index;
    }

    System.gc();
  }

  public final void removeWindow(ChannelWindow window) {
    if (window.getType() == 2) {
      queries.remove(window.getName().toUpperCase());
    }
    if (window.getType() == 1) {
      channels.remove(window.getName().toUpperCase());
    }
    // Removing the current window or one before it moves currentIndex back one; e.g. with [status,
    // #a, #b] and #b current, removing #a leaves index 1 on #b, while removing #b shows #a at
    // index 1.
    if (windows.indexOf(window) <= currentIndex) {
      currentIndex--;
      windows.removeElement(window);
      show((ChannelWindow) windows.elementAt(currentIndex));
    } else {
      windows.removeElement(window);
      repaintCurrent();
    }
  }

  public final void show(Displayable screen) {
    display.setCurrent(screen);
  }

  public final Hashtable getChannels() {
    return channels;
  }

  public final void resetWindows() {
    statusWindow.refresh();
    // The display returns to the status window only while a window is current; the loop refreshes
    // the others from last down to index 1, since the status window was refreshed above.
    if (currentIndex >= 0) {
      show(statusWindow);
      currentIndex = 0;
    }
    for (int i = windows.size() - 1; i >= 1; i--) {
      ((ChannelWindow) windows.elementAt(i)).refresh();
    }
    statusWindow.repaint();
  }

  public final void clearWindows() {
    // The status window is dropped from the list too, though statusWindow still refers to it.
    windows.removeAllElements();
    channels.clear();
    queries.clear();
    currentIndex = -1;
    System.gc();
    show(IrcProtocol.mainMenu);
  }

  public static void clearPendingInput() {
    // Empties both shared static buffers, this class's and ChannelWindow.pendingText.
    ChannelWindow.pendingText = "";
    textBuffer = "";
    System.gc();
  }

  public final void repaintCurrent() {
    if (currentIndex >= 0) {
      ((ChannelWindow) windows.elementAt(currentIndex)).repaint();
    }
  }

  public final void setSwitchLocked(boolean locked) {
    switchLocked = locked;
  }

  public final boolean playAlert(boolean noise) {
    if (noise) {
      // true picks the alarm sound, false the info sound; the result is playSound's report of
      // whether a sound played.
      return AlertType.ALARM.playSound(display.display);
    } else {
      return AlertType.INFO.playSound(display.display);
    }
  }

  /**
   * Record layout: an int count followed by that many UTF strings. Any read failure is only
   * printed, and the list keeps the names read before the failure; it is empty when the store
   * cannot be opened. The store is closed whether the read fails or not.
   */
  private void loadIgnoreList() {
    ignoreList = new Vector();
    RecordStore store = null;
    try {
      store = CalraRel.openRecordStore("IRCerfav", true, "CyveTia.bg");
      if (store.getNumRecords() > 0) {
        // Only the first record the enumeration returns is read; saveIgnoreList keeps the store at
        // a single record.
        byte[] data = store.enumerateRecords(null, null, false).nextRecord();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
          ignoreList.addElement(in.readUTF());
        }

        in.close();
      }

      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        // If opening the store failed, store is null and this close throws, which the empty catch
        // absorbs.
        store.closeRecordStore();
      } catch (Exception closing) {
      }
    }
  }

  public final void saveIgnoreList() {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    try {
      out.writeInt(ignoreList.size());
      for (int i = 0; i < ignoreList.size(); i++) {
        out.writeUTF((String) ignoreList.elementAt(i));
      }

      out.close();
      buffer.close();
      // The store is deleted and recreated so it holds just this one record.
      CalraRel.deleteRecordStore("IRCerfav", "CyveTia.bg");
      RecordStore store = CalraRel.openRecordStore("IRCerfav", true, "CyveTia.bg");
      byte[] data = buffer.toByteArray();
      store.addRecord(data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void addIgnore(String nick) {
    // keeps the list sorted
    for (int i = 0; i < ignoreList.size(); i++) {
      // String.compareTo is case-sensitive, so "Zed" sorts before "adam"; a nick already present
      // is inserted after its copy, and removeIgnore then takes out only the first.
      if (nick.compareTo((String) ignoreList.elementAt(i)) < 0) {
        ignoreList.insertElementAt(nick, i);
        return;
      }
    }
    ignoreList.addElement(nick);
  }

  public final void removeIgnore(String nick) {
    ignoreList.removeElement(nick);
  }

  public final Vector getIgnoreList() {
    // The live list, not a copy: callers' changes are what saveIgnoreList writes.
    return ignoreList;
  }

  public static void staticClinitSuperClone() {
    // Restores the values the static block sets.
    CalraRel.classLoaded("CyveTia.bg");
    textBuffer = "";
    profileChannels = null;
  }

  public static void staticSuperCleaningRoutine() {
    // Clears the shared statics, busy included, and leaves ident and textBuffer null.
    textBuffer = null;
    busy = false;
    ident = null;
    profileChannels = null;
  }
}
