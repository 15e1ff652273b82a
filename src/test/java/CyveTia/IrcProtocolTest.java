/*
 * Drives the running MIDlet through the Phone helper to check the main menu, profile editing, the
 * settings forms, class reinitialisation, the record store list and exit. The tests run in name
 * order and share one MIDlet and its stored data. b_ leaves "home" as the selected profile, c_
 * turns the proxy off again at its end, and f_ ends the MIDlet, so it must run last.
 */
package CyveTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.SplashScreen;
import app.store.RecordStoreList;
import app.store.StoreEntry;
import calrarel.ClassManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Start, profiles, the settings screens and exit, through the running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IrcProtocolTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void a_startShowsSplashThenMenu() throws Exception {
		assertTrue(Phone.splash instanceof SplashScreen);
		List menu = IrcProtocol.mainMenu;
		String[] keys = { "Connect", "Profiles", "Advanced", "Interface", "Proxy", "cmdmisc", "Exit" };
		assertEquals(keys.length, menu.size());
		for (int i = 0; i < keys.length; i++) {
			// A non-empty translation keeps the next equality from passing on two empty strings.
			assertTrue(Phone.lang(keys[i]).length() > 0);
			assertEquals(Phone.lang(keys[i]), menu.getString(i));
		}
		assertTrue(menu.getTicker().getString().startsWith("Welcome to CyveTia"));

		// a later paint of the splash does not switch to the menu again
		List profiles = profiles();
		// paint is called by reflection with the graphics of a 10 by 10 image, as a later repaint
		// of the splash would be.
		Method paint = SplashScreen.class.getDeclaredMethod("paint", new Class[] { Graphics.class });
		paint.setAccessible(true);
		paint.invoke(Phone.splash, new Object[] { Image.createImage(10, 10).getGraphics() });
		// The 2.6 second wait gives a switch triggered by that paint time to take place before the
		// check.
		Thread.sleep(2600);
		assertSame(profiles, Phone.current());
		Phone.press(profiles, Phone.lang("Ok"));
	}

	private static List profiles() throws Exception {
		Phone.menu("Profiles");
		return (List) Phone.waitFor(List.class, 2000);
	}

	/**
	 * Gives -1 when no entry has that text, which the tests also use to prove a deletion.
	 */
	private static int indexOf(List list, String text) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void b_profilesAddEditDeleteSelectAndKeep() throws Exception {
		Phone.addProfile("home", "alpha", "127.0.0.1", 6667, "#a");
		Phone.addProfile("work", "beta", "127.0.0.1", 6668, "#b");

		// edit: the form starts from the stored profile, OK stores the change
		List list = profiles();
		list.setSelectedIndex(indexOf(list, "home"), true);
		Phone.press(list, Phone.lang("SetProfile"));
		Form form = (Form) Phone.current();
		assertEquals("alpha", ((TextField) Phone.item(form, "Nick")).getString());
		Phone.type(form, "Nick", "gamma");
		Phone.press(form, Phone.lang("Ok"));

		// an empty nick shows the warning and keeps the form
		list = (List) Phone.current();
		Phone.press(list, Phone.lang("AddProfile"));
		form = (Form) Phone.current();
		Phone.type(form, "ProfileName", "empty");
		Phone.type(form, "Nick", "");
		Phone.press(form, Phone.lang("Ok"));
		// The warning shows over the form, and the same form object is kept, so the nick is
		// retyped into it and OK pressed again.
		assertTrue(Phone.current() instanceof Alert);
		Phone.type(form, "Nick", "delta");
		Phone.press(form, Phone.lang("Ok"));
		list = (List) Phone.current();
		assertTrue(indexOf(list, "empty") >= 0);

		// delete
		list.setSelectedIndex(indexOf(list, "empty"), true);
		Phone.press(list, Phone.lang("DelProfile"));
		list = (List) Phone.current();
		assertEquals(-1, indexOf(list, "empty"));
		// Choosing "home" makes it the selected profile, which must come back after the restart.
		Phone.select(list, "home");

		Phone.restart();
		list = profiles();
		// The selection, the edited nick gamma and the port 6667 given when home was added are all
		// read back after the restart.
		assertEquals(indexOf(list, "home"), list.getSelectedIndex());
		assertTrue(indexOf(list, "work") >= 0);
		Phone.press(list, Phone.lang("SetProfile"));
		form = (Form) Phone.current();
		assertEquals("gamma", ((TextField) Phone.item(form, "Nick")).getString());
		assertEquals("6667", ((TextField) Phone.item(form, "Port")).getString());
		Phone.press(form, Phone.lang("Cancel"));
		Phone.press((List) Phone.current(), Phone.lang("Ok"));
		assertSame(IrcProtocol.mainMenu, Phone.current());
	}

	private static Form open(String key) throws Exception {
		Phone.menu(key);
		return (Form) Phone.waitFor(Form.class, 2000);
	}

	/**
	 * Inverts every choice, so a group with at least one choice ends up differing from whatever
	 * was stored.
	 */
	private static void flip(Form form, String key) {
		ChoiceGroup group = (ChoiceGroup) Phone.item(form, key);
		for (int i = 0; i < group.size(); i++) {
			group.setSelectedIndex(i, !group.isSelected(i));
		}
	}

	/**
	 * Gives one character per choice, '1' when selected: three choices with the first and last
	 * selected give "101".
	 */
	private static String state(Form form, String key) {
		StringBuffer flags = new StringBuffer();
		ChoiceGroup group = (ChoiceGroup) Phone.item(form, key);
		for (int i = 0; i < group.size(); i++) {
			flags.append(group.isSelected(i) ? '1' : '0');
		}
		return flags.toString();
	}

	@Test
	public void c_settingsScreensStoreOnOkOnlyAndReadBack() throws Exception {
		Form advanced = open("Advanced");
		String advancedBefore = state(advanced, "Advanced");
		flip(advanced, "Advanced");
		// Cancel must throw the flipped choices away, so reopening shows the state from before.
		Phone.press(advanced, Phone.lang("Cancel"));
		assertEquals(advancedBefore, state(open("Advanced"), "Advanced"));
		Phone.press((Form) Phone.current(), Phone.lang("Cancel"));

		advanced = open("Advanced");
		flip(advanced, "Advanced");
		String advancedAfter = state(advanced, "Advanced");
		((ChoiceGroup) Phone.item(advanced, "Encoding")).setSelectedIndex(3, true);
		Phone.type(advanced, "msginbuf", "77");
		Phone.type(advanced, "templines", "321");
		Phone.type(advanced, "highlight", "alpha beta");
		// OK stores the flipped choices, Encoding index 3 and the three text fields together.
		Phone.press(advanced, Phone.lang("Ok"));

		Form iface = open("Interface");
		flip(iface, "Interface");
		String ifaceAfter = state(iface, "Interface");
		((ChoiceGroup) Phone.item(iface, "FontSize")).setSelectedIndex(2, true);
		Phone.press(iface, Phone.lang("Ok"));

		// The Proxy group holds one choice, as the "1" read back below shows; it is switched on
		// and its fields are filled.
		Form proxy = open("Proxy");
		((ChoiceGroup) Phone.item(proxy, "Proxy")).setSelectedIndex(0, true);
		Phone.type(proxy, "ProxyServer", "127.0.0.1");
		Phone.type(proxy, "ProxyPort", "8081");
		Phone.type(proxy, "ProxyPassword", "secret");
		Phone.type(proxy, "proxyout", "7");
		Phone.press(proxy, Phone.lang("Ok"));
		// Changing the port and then cancelling must leave 8081 stored.
		proxy = open("Proxy");
		Phone.type(proxy, "ProxyPort", "9999");
		Phone.press(proxy, Phone.lang("Cancel"));

		Phone.restart();
		advanced = open("Advanced");
		assertEquals(advancedAfter, state(advanced, "Advanced"));
		assertEquals(3, ((ChoiceGroup) Phone.item(advanced, "Encoding")).getSelectedIndex());
		assertEquals("77", ((TextField) Phone.item(advanced, "msginbuf")).getString());
		assertEquals("321", ((TextField) Phone.item(advanced, "templines")).getString());
		assertEquals("alpha beta", ((TextField) Phone.item(advanced, "highlight")).getString());
		Phone.press(advanced, Phone.lang("Cancel"));
		iface = open("Interface");
		assertEquals(ifaceAfter, state(iface, "Interface"));
		assertEquals(2, ((ChoiceGroup) Phone.item(iface, "FontSize")).getSelectedIndex());
		Phone.press(iface, Phone.lang("Cancel"));
		proxy = open("Proxy");
		assertEquals("1", state(proxy, "Proxy"));
		assertEquals("127.0.0.1", ((TextField) Phone.item(proxy, "ProxyServer")).getString());
		assertEquals("8081", ((TextField) Phone.item(proxy, "ProxyPort")).getString());
		assertEquals("secret", ((TextField) Phone.item(proxy, "ProxyPassword")).getString());
		assertEquals("7", ((TextField) Phone.item(proxy, "proxyout")).getString());
		((ChoiceGroup) Phone.item(proxy, "Proxy")).setSelectedIndex(0, false);
		// The proxy is stored switched off again, because stored settings outlast this test.
		Phone.press(proxy, Phone.lang("Ok"));
	}

	@Test
	public void d_classManagerRebuildsStaticState() {
		ServerConfig.tempLines = 5;
		ClassManager.cleanClass("CyveTia.u");
		ClassManager.reinitClass("CyveTia.u");
		// Cleaning and reinitialising by the name used here brings ServerConfig.tempLines back
		// from 5 to 640.
		assertEquals(640, ServerConfig.tempLines);

		WindowManager.textBuffer = "typed";
		ClassManager.cleanClass("CyveTia.bg");
		// Cleaning leaves the field null, and reinitialising restores the empty string it starts
		// with.
		assertEquals(null, WindowManager.textBuffer);
		ClassManager.reinitClass("CyveTia.bg");
		assertEquals("", WindowManager.textBuffer);
	}

	/** A small entry of the test's own. */
	static final class Note implements StoreEntry {
		String text;

		Note(String text) {
			this.text = text;
		}

		public void write(DataOutputStream out) throws IOException {
			// writeUTF writes a two-byte length before the bytes, so it throws
			// UTFDataFormatException when the encoded text passes 65535 bytes.
			out.writeUTF(text);
		}

		public void read(DataInputStream in) throws IOException {
			text = in.readUTF();
		}
	}

	/**
	 * Reads every entry in order into one reused Note and joins the texts, failing at once on an
	 * entry that cannot be read.
	 */
	private static String contents(RecordStoreList list) {
		StringBuffer all = new StringBuffer();
		Note note = new Note(null);
		for (int i = 0; i < list.getCount(); i++) {
			assertTrue(list.read(i, note));
			all.append(note.text);
		}
		return all.toString();
	}

	@Test
	public void e_recordStoreListKeepsOrderAcrossReopen() {
		RecordStoreList list = new RecordStoreList(8, "notes");
		assertFalse(list.isExisting());
		list.add(new Note("a"));
		list.add(new Note("b"));
		list.add(new Note("c"));
		// Inserting at 1 puts d after a: a b c becomes a d b c.
		list.insert(new Note("d"), 1);
		assertEquals("adbc", contents(list));
		// move(0, 3) takes a out and places it at index 3: a d b c becomes d b c a.
		list.move(0, 3);
		assertEquals("dbca", contents(list));
		// move(3, 1) takes a from the end to index 1: d b c a becomes d a b c.
		list.move(3, 1);
		assertEquals("dabc", contents(list));
		// Removing index 2 drops b and leaves three entries, so index 3 is out of range and that
		// removal reports false.
		assertTrue(list.remove(2));
		assertFalse(list.remove(3));
		list.add(new Note("e"));
		assertEquals("dace", contents(list));
		// After close, a new list with the same name must see the same entries in the same order.
		list.close();

		RecordStoreList again = new RecordStoreList(8, "notes");
		assertTrue(again.isExisting());
		assertEquals("dace", contents(again));
	}

	@Test
	public void ea_recordStoreListOver127EntriesAndAFailedWrite() {
		RecordStoreList list = new RecordStoreList(200, "many");
		for (int i = 0; i < 130; i++) {
			assertTrue(list.add(new Note(String.valueOf(i))));
		}
		// an entry that cannot be written leaves no entry behind
		assertFalse(list.add(new Note(new String(new char[70000]))));
		// The 70000 zero characters take two bytes each in writeUTF's encoding, 140000 in all,
		// past its 65535-byte limit. So that add fails and the count stays 130, which is more than
		// 127, the largest signed byte.
		assertEquals(130, list.getCount());
		list.close();

		RecordStoreList again = new RecordStoreList(200, "many");
		assertEquals(130, again.getCount());
		Note note = new Note(null);
		// The last entry, index 129, must still read back as "129" after reopening.
		assertTrue(again.read(129, note));
		assertEquals("129", note.text);
	}

	@Test
	public void f_exitEndsTheMidlet() throws Exception {
		IrcProtocol midlet = Phone.midlet();
		Phone.menu("Exit");
		assertNotNull(midlet);
		// After Exit, the bridge must no longer hold this MIDlet as the current one.
		assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
	}
}
