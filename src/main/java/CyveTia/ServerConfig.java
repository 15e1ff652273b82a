/*
 * Holds one IRC connection profile plus client options, and stores them in MIDP record stores.
 * Profiles live in the IRCerprof store: record 1 is an index holding a count and then a name and
 * record id for each profile, and each profile's fields sit in their own record. loadProfileNames
 * reads that index into recordIds, which loadProfile, saveProfile and deleteProfile then use to
 * turn a list position into a record id. updateProfileIndex rewrites the index and recordIds
 * together. Selection, connection, display and proxy options go to records 2 to 5 of the IRCercfg
 * store, and failures are printed, not thrown.
 */
package CyveTia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.CalraRel;

public final class ServerConfig {

    String         profileName,
                 nickname,
                 secondNick,
                 serverHost;
    int          serverPort;
    String       channels,
			 ident,
			 realName,
			 serverPassword,
	     quitMessage,
			 awayMessage,
			 awaySuffix,
			 nickServPassword;
    /**
     * Record ids parallel to the names from loadProfileNames, so recordIds[i] is the record
     * holding profile i; it must be loaded before any method that takes a profile position.
     */
    int[]        recordIds;
    /**
     * List position of the chosen profile; -1 means none, which loadProfile turns into the
     * built-in defaults.
     */
    int       selectedIndex = -1;
    boolean      socketPolling = false;
    boolean      serverMessages = false;
    String     charsetName  = "Windows-1251";
    boolean      detectUtf8 = true;
    boolean      writeUtf8 = false;
    String highlight  = "";
    int maxLines = 50;
    public static int tempLines;
    boolean statusMessages = true;
    boolean      timestamps = true;
    boolean colours = true;
    boolean mircColours = true;
    boolean connectBox = true;
    int       fontSize = 0;
    boolean proxyEnabled = false;
    String    proxyHost = "";
    int          proxyPort = 8080;
    String       proxyPassword = "";
    int proxyPollTime = 10;

    static {
        // tempLines is static, so it is shared by every instance and set here once per class load.
        CalraRel.classLoaded("CyveTia.u");
        tempLines = 640;
    }
    
    public final String[] loadProfileNames() {
    	String[] profileNames = null;
    	try {
    		final RecordStore profiles = CalraRel.openRecordStore("IRCerprof",
    		 true, "CyveTia.u");
    		// An empty store gets its index record first, so that record has id 1, which every
    		// other method reads as the index; four zero bytes read back as a count of 0.
    		if (profiles.getNumRecords() == 0) {
    			profiles.addRecord(new byte[4], 0, 4);
    			profiles.closeRecordStore();
    			recordIds = new int[0];
    			profileNames = new String[0];
    		} else {
    			final DataInputStream dataInputStream
    			 = new DataInputStream(new ByteArrayInputStream(profiles
    			 .getRecord(1)));
    			 profiles.closeRecordStore();
    			// For example, a count of 2 followed by (Home, 2) and (Work, 3) gives names [Home,
    			// Work] and recordIds [2, 3].
    			final int n = dataInputStream.readInt();
    			profileNames = new String[n];
    			recordIds = new int[n];
    			for (int i = 0; i < profileNames.length; i++) {
    				profileNames[i] = dataInputStream.readUTF();
    				recordIds[i] = dataInputStream.readInt();
    			}
    			dataInputStream.close();
    		}
    	} catch (final Exception ex) {
    		ex.printStackTrace();
    	}
    	// Null if opening or reading fails before the array is created; recordIds may then be
    	// stale or only partly filled.
    	return profileNames;
    }
    
    public final void loadProfile(final int n) {
        if (n < 0) { // valorizzazione valori di default (IRC)
        	profileName    = "IRC";
        	nickname      = "funny_usr";
            secondNick     = "guest" +
        	                                "_";
        	serverHost     = "uralnet.org";
        	serverPort    = 6667;
        	channels      = "#wml,#uralnet,#linux,#help";
        	ident       = "CyveTia";
        	realName       = "CyveTia";
        	awayMessage    = IrcProtocol.lang.get("dbawaymsg");
        	awaySuffix        = "[away]";
        	nickServPassword       = "";
			quitMessage    = "CyveTia 0.9 by sample_dev. " +
			"Released under the GNU General Public License. " +
			"Web: http://cyvetia.example/index.php/CyveTia";
			serverPassword = ""; 
        } else {
        	// A position at or past the end leaves every field unchanged, and recordIds must
        	// already be non-null here.
        	if (n < recordIds.length) {
    			try {
    				// lettura valori nel rms dei profili
    				final int index = recordIds[n];
    				final RecordStore profileStore = CalraRel.openRecordStore("IRCerprof",
    				 false, "CyveTia.u");
    				// Record ids start at 1, so a non-positive id reads nothing, though the store
    				// is still closed below.
    				if (index > 0) {
    					final DataInputStream dataInputStream = new DataInputStream(
    							new ByteArrayInputStream(profileStore.getRecord(index)));
    					// Thirteen fields in a fixed order that must match saveProfile exactly,
    					// because the record stores no field names.
    					profileName  = dataInputStream.readUTF();
    					nickname     = dataInputStream.readUTF();
    					secondNick   = dataInputStream.readUTF();
    					serverHost   = dataInputStream.readUTF();
    					serverPort  = dataInputStream.readInt();
    					channels        = dataInputStream.readUTF();
    					ident        = dataInputStream.readUTF();
    					realName        = dataInputStream.readUTF();
    					awayMessage     = dataInputStream.readUTF();
    					awaySuffix         = dataInputStream.readUTF();
    					nickServPassword        = dataInputStream.readUTF();
    					serverPassword = dataInputStream.readUTF();
    					quitMessage = dataInputStream.readUTF();
    					if (awaySuffix.equals("")) {
    						awaySuffix = "|away"; // il tag away non puo' essere vuoto
    					}
    				}
    				profileStore.closeRecordStore();
    			} catch (final Exception ex) {
    				ex.printStackTrace();
    			}
    		}
        }
    }
    
    public final void saveProfile(final int selectedIndex) {
    		try {
        	final RecordStore profileStore = CalraRel.openRecordStore("IRCerprof",
    			 false, "CyveTia.u");
            // The index is rewritten first because, for a new profile, that appends the entry and
            // an empty placeholder record; e.g. with 3 profiles and selectedIndex 3, recordIds
            // grows to 4 entries and recordIds[3] is the new id used below.
            updateProfileIndex(profileStore, selectedIndex, profileName);
            final ByteArrayOutputStream byteArrayOutputStream =
            	new ByteArrayOutputStream();
        	final DataOutputStream dataOutputStream = 
        		new DataOutputStream(byteArrayOutputStream);
    		dataOutputStream.writeUTF(profileName);
			dataOutputStream.writeUTF(nickname);
			dataOutputStream.writeUTF(secondNick);
			dataOutputStream.writeUTF(serverHost);
			dataOutputStream.writeInt(serverPort);
			dataOutputStream.writeUTF(channels);
			dataOutputStream.writeUTF(ident);
			dataOutputStream.writeUTF(realName);
			dataOutputStream.writeUTF(awayMessage);
			dataOutputStream.writeUTF(awaySuffix);
			dataOutputStream.writeUTF(nickServPassword);
			dataOutputStream.writeUTF(serverPassword);
 			dataOutputStream.writeUTF(quitMessage);
		    // DataOutputStream writes straight through to the byte buffer, so the array taken
		    // before close already holds every field.
		    final byte[] profileRecord = byteArrayOutputStream.toByteArray();
        	dataOutputStream.close();
    		profileStore.setRecord(recordIds[selectedIndex], profileRecord, 0, profileRecord.length);
    		profileStore.closeRecordStore();
        } catch (final Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    public final void deleteProfile(final int selectedIndex) {
    	try {
    		final RecordStore profileStore = CalraRel.openRecordStore("IRCerprof",
    			 false, "CyveTia.u");
    		// The profile record is deleted first; updateProfileIndex then drops its entry and
    		// shortens recordIds.
    		profileStore.deleteRecord(recordIds[selectedIndex]);
    		updateProfileIndex(profileStore, selectedIndex, null);
    		profileStore.closeRecordStore();
    	} catch (final Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Streams the old index into a new buffer while refilling recordIds. A null s with a valid
     * position removes that entry, a non-null s with a valid position renames it and keeps its
     * record id, and any position outside 0 to count-1 appends s at the end.
     */
    private void updateProfileIndex(final RecordStore profileStore, final int selectedIndex,
	  final String s) throws IOException, RecordStoreException {
        // getNumRecords restituisce il numero di profili + 1.
        int newIndex = 0;
		final byte[] indexRecord = profileStore.getRecord(1);
		final DataInputStream dataInputStream = new DataInputStream(
				new ByteArrayInputStream(indexRecord));
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		int dimension = dataInputStream.readInt();
		// Deletion example: entries (A,2), (B,3), (C,4) at position 1 give a count of 2; the loop
		// copies A, then at i 1 discards B and copies C, leaving recordIds [2, 4].
		if (s == null && selectedIndex >= 0 && selectedIndex < dimension) {
			// cancella il profilo alla posizione sel_index
			dimension--;
			recordIds = new int[dimension];
		} else {
			if (selectedIndex < 0 || selectedIndex >= dimension) {
				dimension++;
				recordIds = new int[dimension];
				newIndex = 1;
			} else { // è stato chiesto di salvare un profilo esistente
				if (s == null) {
					return;
				}
			}
		}
		dataOutputStream.writeInt(dimension); // index file numero valori 
		
		// creazione del nuovo file indici rms
		int i = 0;
		while (i < dimension) {
			// When appending, the last slot has no old entry to read, so copying stops one short;
			// e.g. an old count of 2 becomes 3 and the loop stops at i 2.
			if (i == dimension - 1 && newIndex != 0) {
				break;
			}
			if (i == selectedIndex) {
				if (s != null) { // modifica profilo
					dataInputStream.readUTF(); // reading old entry's name
					dataOutputStream.writeUTF(s);
					recordIds[i] = dataInputStream.readInt();
					dataOutputStream.writeInt(recordIds[i]);
					++i;
					continue;
				} // eliminazione profilo
				// The removed entry is skipped here, and the lines below copy the next entry into
				// slot i, shifting all later entries down by one.
				dataInputStream.readUTF();
				dataInputStream.readInt();
			}
			dataOutputStream.writeUTF(dataInputStream.readUTF());
			recordIds[i] = dataInputStream.readInt();
			dataOutputStream.writeInt(recordIds[i]);
			++i;
		}
		
		// aggiunge un record
		if (newIndex != 0) {
			dataOutputStream.writeUTF(s);
			// The id is read before addRecord, so it matches the id the empty placeholder
			// receives, which saveProfile then fills.
			recordIds[i] = profileStore.getNextRecordID();
			dataOutputStream.writeInt(recordIds[i]);
			profileStore.addRecord(new byte[0], 0, 0);
		}
		final byte[] newIndexFile = byteArrayOutputStream.toByteArray();
		dataInputStream.close();
		dataOutputStream.close();
		profileStore.setRecord(1, newIndexFile, 0, newIndexFile.length);
		// Keeps the field inside the shortened list, e.g. 2 becomes 1 when two profiles remain, or
		// -1 when none remain.
		if (this.selectedIndex >= recordIds.length) {
			this.selectedIndex = -1 + recordIds.length;
		}
	}

public final void saveSelection() {
        try {
        	final ByteArrayOutputStream byteArrayOutputStream =
        		new ByteArrayOutputStream();
        	final DataOutputStream dataOutputStream = 
        		new DataOutputStream(byteArrayOutputStream);
     		// Stored as a four-byte int in record 2 of IRCercfg; setRecord needs that record to
     		// exist already, otherwise it throws and the exception is only printed.
     		dataOutputStream.writeInt(selectedIndex);
		    final byte[] selectionRecord =
		    	byteArrayOutputStream.toByteArray();
        	dataOutputStream.close();
     		byteArrayOutputStream.close();
     		final RecordStore configurationStore = CalraRel.openRecordStore("IRCercfg",
    			 true, "CyveTia.u");
     		configurationStore.setRecord(2, selectionRecord, 0, selectionRecord.length);
     		configurationStore.closeRecordStore();
        } catch (final Exception ex) {
        	ex.printStackTrace();
        }
    }

public final void saveConnectionOptions() {
        try {
        	final ByteArrayOutputStream out =
        		new ByteArrayOutputStream();
        	final DataOutputStream dos = 
        		new DataOutputStream(out);
        	// This write order is the layout of record 3, so reading it back must follow the same
        	// order; tempLines here is the static value.
        	dos.writeBoolean(socketPolling);
        	dos.writeBoolean(serverMessages);
        	dos.writeUTF(charsetName);
        	dos.writeBoolean(detectUtf8);
        	dos.writeBoolean(writeUtf8);
        	dos.writeInt(maxLines);
        	dos.writeInt(tempLines);
        	dos.writeUTF(highlight);
		    final byte[] rmsConfigFile  = out.toByteArray();
        	dos.close();
     		out.close();
     		RecordStore configurationStore = CalraRel.openRecordStore("IRCercfg",
     				true, "CyveTia.u");
     		configurationStore.setRecord(3, rmsConfigFile, 0, rmsConfigFile.length);
     		configurationStore.closeRecordStore();
    	} catch (final Exception ex) {
    		ex.printStackTrace();
        }
    }
    
public final void saveDisplayOptions() {
    try {
    	final ByteArrayOutputStream out =
    		new ByteArrayOutputStream();
    	final DataOutputStream dos = 
    		new DataOutputStream(out);
    	// Layout of record 4: five booleans, then the font size as an int.
    	dos.writeBoolean(statusMessages);
    	dos.writeBoolean(timestamps);
    	dos.writeBoolean(colours);
    	dos.writeBoolean(mircColours);
    	dos.writeBoolean(connectBox);
    	dos.writeInt(fontSize);
	    final byte[] rmsConfigFile  = out.toByteArray();
    	dos.close();
 		out.close();
 		RecordStore configurationStore = CalraRel.openRecordStore("IRCercfg",
 				true, "CyveTia.u");
 		configurationStore.setRecord(4, rmsConfigFile, 0, rmsConfigFile.length);
 		configurationStore.closeRecordStore();
	} catch (final Exception ex) {
		ex.printStackTrace();
		}
    }
    
public final void saveProxyOptions() {
    try {
    	final ByteArrayOutputStream out =
    		new ByteArrayOutputStream();
    	final DataOutputStream dos = 
    		new DataOutputStream(out);
    	// Layout of record 5: enabled flag, host, port, password, then poll time.
    	dos.writeBoolean(proxyEnabled);
    	dos.writeUTF(proxyHost);
    	dos.writeInt(proxyPort);
    	dos.writeUTF(proxyPassword);
    	dos.writeInt(proxyPollTime);
	    final byte[] rmsConfigFile  = out.toByteArray();
    	dos.close();
 		out.close();
 		RecordStore configurationStore = CalraRel.openRecordStore("IRCercfg",
 				true, "CyveTia.u");
 		configurationStore.setRecord(5, rmsConfigFile, 0, rmsConfigFile.length);
 		configurationStore.closeRecordStore();
    } catch (final Exception ex) {
    	ex.printStackTrace();
    }
  }

    // Re-runs the static initialisation for CalraRel.
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.u");
        tempLines = 640;
    }

    // Resets the static state for CalraRel.
    public static void staticSuperCleaningRoutine() {
        // Undoes the static block; staticClinitSuperClone sets tempLines back to 640.
        tempLines = 0;
    }
}
