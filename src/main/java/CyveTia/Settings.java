/*
 * Holds connection profiles and client options and keeps them in two record stores. In
 * "IRCerprof", record 1 indexes profile names with the record id of each profile's data;
 * loadProfiles reads it into profileRecordIds, which the other profile methods index by list
 * position. In "IRCercfg", saveSelection, saveOptions, saveFlags and saveProxy each overwrite one
 * record, ids 2 to 5. Store failures are caught and printed, not passed to the caller.
 */
package CyveTia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

public final class Settings {

  String profileName;
  String nickname;
  String altNickPrefix;
  String host;
  int port;
  String channels;
  String realName;
  String botNick;
  String quitMessage;
  String aboutText;
  String password;
  /**
   * Entry i is the record id of profile i's data; updateProfileIndex replaces the array whenever
   * the count changes.
   */
  int[] profileRecordIds;
  /**
   * -1 means none chosen, which loadProfile turns into the built-in defaults.
   */
  int selectedProfile = -1;
  boolean autoJoin = false;
  boolean autoReconnect = true;
  String charset = "Windows-1251";
  boolean logEnabled = true;
  boolean hideMotd = false;
  /**
   * These statics are shared by every Settings object, and saveOptions writes their shared values.
   */
  public static boolean showTimes = false;
  int maxLines = 50;
  public static int screenWidth = 640;
  public static String commandPrefix = "!";
  public static String voiceCommand;
  public static String devoiceCommand;
  public static String partCommand;
  public static String botCommand;
  public static String extraString1;
  public static String extraString2;
  public static String extraString3;
  public static String extraString4;
  public static String extraString5;
  public static String extraString6;
  public static String extraString7;
  public static String extraString8;
  public static String extraString9;
  public static String extraString10;
  public static String extraString11;
  public static String extraString12;
  public static String extraString13;
  boolean ignoreFlag1 = true;
  boolean ignoreFlag2 = true;
  boolean ignoreFlag3 = true;
  boolean ignoreFlag4 = true;
  int ignoreLimit = 0;
  boolean useProxy = false;
  String proxyHost = "";
  int proxyPort = 8080;
  String proxyUser = "";
  int proxyTimeout = 10;

  static {
    CalraRel.classLoaded("CyveTia.e");
    // Built once from the current prefix, e.g. "!voice=/MODE %ch +v %n"; changing commandPrefix
    // later does not rewrite them.
    voiceCommand = commandPrefix + "voice=/MODE %ch +v %n";
    devoiceCommand = commandPrefix + "devoice=/MODE %ch -v %n";
    partCommand = commandPrefix + "part=/PART %ch";
	
    // IrcProtocol.lang has to be set before this class is first used.
    botCommand = "  " + IrcProtocol.lang.get("botcom4db") + "=/PRIVMSG %ch %n: " + IrcProtocol.lang.get("botcom4db1");
    extraString1 = "";
    extraString2 = "";
    extraString3 = "";
    extraString4 = "";
    extraString5 = "";
    extraString6 = "";
    extraString7 = "";
    extraString8 = "";
    extraString9 = "";
    extraString10 = "";
    extraString11 = "";
    extraString12 = "";
    extraString13 = "";
  }

  public final String[] loadProfiles() {
    String[] names = null;

    try {
      RecordStore store;
      // A new store gets record 1 as four zero bytes, read later as a count of 0; in a new store
      // it takes id 1, the id every index access uses.
      if ((store = CalraRel.openRecordStore("IRCerprof", true, "CyveTia.e")).getNumRecords() == 0) {
        store.addRecord(new byte[4], 0, 4);   
        store.closeRecordStore();
        profileRecordIds = new int[0];
        names = new String[0];
      } else {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        
        store.closeRecordStore();
        // Layout: an int count, then per profile a UTF name and an int record id, e.g. 2, "Home",
        // 3, "Work", 4.
        names = new String[in.readInt()];
        profileRecordIds = new int[names.length];
        for (int i = 0; i < names.length; i++) {
          names[i] = in.readUTF();
          profileRecordIds[i] = in.readInt();
        }

        in.close();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Null only if reading failed before the count; a later failure returns the array with unread
    // names null.
    return names;
  }

  public final void loadProfile(int id) {
    if (id < 0) {
      profileName = "IRC";
      nickname = "MicroBot";
      altNickPrefix = "MicroDrop_";
      host = "uralnet.org";
      port = 6667;
      channels = "#wml,#uralnet,#linux,#help";
      realName = "DropMe";
      botNick = "MicroEditionBot";
      password = "";
      aboutText = "DropMe 0.2.1 by botauthor. Released under the GNU General Public License. Web: http://dropme.example/index.php/DropMe";
      quitMessage = "";
    } else {
      // id is a list position into the array loadProfiles filled; a position past its end leaves
      // the fields unchanged.
      if (id < profileRecordIds.length) {
        try {
          id = profileRecordIds[id];
          RecordStore store = CalraRel.openRecordStore("IRCerprof", false, "CyveTia.e");
          if (id > 0) {
            // Read in the order saveProfile writes. A record that updateProfileIndex has just
            // added is empty, so the first readUTF fails and no field changes.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            profileName = in.readUTF();
            nickname = in.readUTF();
            altNickPrefix = in.readUTF();
            host = in.readUTF();
            port = in.readInt();
            channels = in.readUTF();
            realName = in.readUTF();
            botNick = in.readUTF();
            password = in.readUTF();
            quitMessage = in.readUTF();
            aboutText = in.readUTF();
          }
          store.closeRecordStore();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public final void saveProfile(int index) {
    try {
      RecordStore store = CalraRel.openRecordStore("IRCerprof", false, "CyveTia.e");
      // The index is updated first because it assigns a new profile its record id: a position
      // equal to the current count appends an entry and an empty record that setRecord below
      // fills, while an existing position only renames.
      updateProfileIndex(store, index, profileName);
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      // This order is loadProfile's layout; writeUTF throws on a null field, ending the save
      // there.
      out.writeUTF(profileName);
      out.writeUTF(nickname);
      out.writeUTF(altNickPrefix);
      out.writeUTF(host);
      out.writeInt(port);
      out.writeUTF(channels);
      out.writeUTF(realName);
      out.writeUTF(botNick);
      out.writeUTF(password);
      out.writeUTF(quitMessage);
      out.writeUTF(aboutText);
      byte[] data = buffer.toByteArray();
      out.close();
      store.setRecord(profileRecordIds[index], data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void deleteProfile(int index) {
    try {
      RecordStore store;
      (store = CalraRel.openRecordStore("IRCerprof", false, "CyveTia.e")).deleteRecord(profileRecordIds[index]);
      // With a null name updateProfileIndex drops the entry and shifts later ones down, e.g.
      // deleting position 0 of [A:2, B:3] leaves [B:3].
      updateProfileIndex(store, index, null);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Record 1 holds the profile index: a count followed by (name, record id) pairs.
  // A null name removes the entry at index, an index out of range appends a new one.
  private void updateProfileIndex(RecordStore store, int index, String name) throws Exception {
    boolean added = false;
    byte[] data = store.getRecord(1);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    int count = in.readInt();
    int i;
    // Appending or removing reallocates profileRecordIds at the new count; a rename keeps the
    // array and the entry's record id.
    if ((name != null) || (index < 0) || (index >= count)) {
      if ((index < 0) || (index >= count)) {
        count++;
        profileRecordIds = new int[count];
        added = true;
      }
    } else {
      count--;
      profileRecordIds = new int[count];
    }
    out.writeInt(count);
    // When appending, the loop stops at the old count so the new slot is written after it, not
    // read from the stream: with 2 stored entries, i runs 0 and 1 and ends at 2.
    for (i = 0; i < count && (i != count - 1 || !added); i++) {
      if (i == index) {
        if (name != null) {
          in.readUTF();
          out.writeUTF(name);
          profileRecordIds[i] = in.readInt();
          out.writeInt(profileRecordIds[i]);
          continue;
        } else {
          // The removed entry is read and dropped, so the next stored entry lands in slot i and
          // the rest shift down one.
          in.readUTF();
          in.readInt();
        }
      }
      out.writeUTF(in.readUTF());
      profileRecordIds[i] = in.readInt();
      out.writeInt(profileRecordIds[i]);
    }

    if (added) {
      out.writeUTF(name);
      // Read before addRecord, so the index stores the id the empty record below receives.
      profileRecordIds[i] = store.getNextRecordID();
      out.writeInt(profileRecordIds[i]);
      store.addRecord(new byte[0], 0, 0);
    }
    data = buffer.toByteArray();
    in.close();
    out.close();
    store.setRecord(1, data, 0, data.length);
    // Keeps the selection inside the rebuilt list; an empty list makes it -1.
    if (selectedProfile >= profileRecordIds.length) {
      selectedProfile = profileRecordIds.length - 1;
    }
  }

  public final void saveSelection() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out;
      (out = new DataOutputStream(buffer)).writeInt(selectedProfile);
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      RecordStore store;
      (store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.e")).setRecord(2, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void saveOptions() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out;
      (out = new DataOutputStream(buffer)).writeBoolean(autoJoin);
      out.writeBoolean(autoReconnect);
      out.writeUTF(charset);
      out.writeBoolean(logEnabled);
      out.writeBoolean(hideMotd);
	  out.writeBoolean(showTimes);
	  out.writeInt(maxLines);

	  out.writeInt(screenWidth);
	  out.writeUTF(commandPrefix);
	  out.writeUTF(voiceCommand);
	  out.writeUTF(devoiceCommand);
	  out.writeUTF(partCommand);
	  out.writeUTF(botCommand);
	  out.writeUTF(extraString1);
		out.writeUTF(extraString2);
		out.writeUTF(extraString3);
		out.writeUTF(extraString4);
		out.writeUTF(extraString5);
		out.writeUTF(extraString6);
		out.writeUTF(extraString7);
		out.writeUTF(extraString8);
		out.writeUTF(extraString9);
		out.writeUTF(extraString10);
		out.writeUTF(extraString11);
		out.writeUTF(extraString12);
		out.writeUTF(extraString13);
	  
      // A null static string, as staticSuperCleaningRoutine leaves, makes writeUTF throw, so no
      // options are stored.
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      RecordStore store;
      (store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.e")).setRecord(3, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void saveFlags() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out;
      (out = new DataOutputStream(buffer)).writeBoolean(ignoreFlag1);
      out.writeBoolean(ignoreFlag2);
      out.writeBoolean(ignoreFlag3);
      out.writeBoolean(ignoreFlag4);
      out.writeInt(ignoreLimit);
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      RecordStore store;
      (store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.e")).setRecord(4, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void saveProxy() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out;
      (out = new DataOutputStream(buffer)).writeBoolean(useProxy);
      out.writeUTF(proxyHost);
      out.writeInt(proxyPort);
      out.writeUTF(proxyUser);
      out.writeInt(proxyTimeout);
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      RecordStore store;
      (store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.e")).setRecord(5, data, 0, data.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restores the statics to the values the initialisers and static block give.
   */
  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("CyveTia.e");
    showTimes = false;
    screenWidth = 640;
    commandPrefix = "!";
    voiceCommand = commandPrefix + "voice=/MODE %ch +v %n";
    devoiceCommand = commandPrefix + "devoice=/MODE %ch -v %n";
    partCommand = commandPrefix + "part=/PART %ch";
    botCommand = "  " + IrcProtocol.lang.get("botcom4db") + "=/PRIVMSG %ch %n: " + IrcProtocol.lang.get("botcom4db1");
    extraString1 = "";
    extraString2 = "";
    extraString3 = "";
    extraString4 = "";
    extraString5 = "";
    extraString6 = "";
    extraString7 = "";
    extraString8 = "";
    extraString9 = "";
    extraString10 = "";
    extraString11 = "";
    extraString12 = "";
    extraString13 = "";
  }

  /**
   * Clears the statics to false, 0 and null; staticClinitSuperClone must run before saveOptions
   * can store them again.
   */
  public static void staticSuperCleaningRoutine() {
    showTimes = false;
    screenWidth = 0;
    commandPrefix = null;
    voiceCommand = null;
    devoiceCommand = null;
    partCommand = null;
    botCommand = null;
    extraString1 = null;
    extraString2 = null;
    extraString3 = null;
    extraString4 = null;
    extraString5 = null;
    extraString6 = null;
    extraString7 = null;
    extraString8 = null;
    extraString9 = null;
    extraString10 = null;
    extraString11 = null;
    extraString12 = null;
    extraString13 = null;
  }
}
