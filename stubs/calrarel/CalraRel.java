/*
 * Stand-in for the calrarel layer (CalraRel), which is not part of CyveTia's tree. It keeps only the
 * members CyveTia calls and hands each one on to the MIDP of the host (MicroEmulator).
 */
package calrarel;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

public class CalraRel {
	public static PrintStream out = System.out;

	private static Vector loaded = new Vector();

	/** Records the id a class reports when its static state is (re)built. */
	public static void classLoaded(String id) {
		loaded.addElement(id);
	}

	/** A hook of the host: this stand-in intercepts no command. */
	public static boolean previewCommandAction(Object listener, Command command, Displayable displayable) {
		return false;
	}

	public static Image createImage(String path, String id) throws IOException {
		return Image.createImage(path);
	}

	public static RecordStore openRecordStore(String name, boolean create, String id) throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	public static void deleteRecordStore(String name, String id) throws RecordStoreException {
		RecordStore.deleteRecordStore(name);
	}

	public static InputStream getResourceAsStream(Class owner, String path, String id) {
		return owner.getResourceAsStream(path);
	}

	public static void globalKeyPressed(PublicKeys canvas, int key) {
		canvas.__keyPressed(key);
	}

	public static void globalKeyRepeated(PublicKeys canvas, int key) {
		canvas.__keyRepeated(key);
	}

	public static void globalKeyReleased(PublicKeys canvas, int key) {
		canvas.__keyReleased(key);
	}
}
