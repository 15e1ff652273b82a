package CyveTia;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Runs the CyveTia MIDlet headless in MicroEmulator, in this JVM, and drives its screens. */
public final class Phone {
	private static Common emulator;
	/** The first screen the MIDlet showed. */
	public static Displayable splash;

	/** Starts the emulator and the MIDlet once per JVM; returns it when the main menu shows. */
	public static synchronized IrcProtocol start() throws Exception {
		// Only the first call builds the emulator; later calls just wait for the main menu.
		if (emulator == null) {
			// Set before any AWT class loads.
			System.setProperty("java.awt.headless", "true");
			EmulatorContext context = new EmulatorContext() {
				final DisplayComponent component = new NoUiDisplayComponent();
				final InputMethod input = new J2SEInputMethod();
				final DeviceDisplay display = new J2SEDeviceDisplay(this);
				final FontManager fonts = new J2SEFontManager();
				public DisplayComponent getDisplayComponent() { return component; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return display; }
				public FontManager getDeviceFontManager() { return fonts; }
				// Resources resolve against the running MIDlet's class.
				public InputStream getResourceAsStream(String name) {
					return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
				}
				public boolean platformRequest(String url) { return false; }
			};
			emulator = new Common(context);
			// Record stores in memory outlive a restart but not the JVM, so each JVM starts with
			// none.
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {
					"--usesystemclassloader", "--rms", "memory", "CyveTia.IrcProtocol" })),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
			emulator.initMIDlet(true);
			// Up to 100 × 20 ms = 2 s for the first screen, kept as the splash.
			for (int i = 0; i < 100 && splash == null; i++, Thread.sleep(20)) {
				splash = current();
			}
		}
		return waitForMenu();
	}

	/** Ends the running MIDlet and starts it again on the same record stores. */
	public static IrcProtocol restart() throws Exception {
		IrcProtocol old = midlet();
		old.destroyApp(true);
		old.notifyDestroyed();
		emulator.initMIDlet(true);
		// Up to 100 × 50 ms = 5 s for the new instance to replace the old one.
		for (int i = 0; i < 100 && midlet() == old; i++) {
			Thread.sleep(50);
		}
		return waitForMenu();
	}

	private static IrcProtocol waitForMenu() throws Exception {
		// Up to 200 × 50 ms = 10 s.
		for (int i = 0; i < 200; i++) {
			// mainMenu is checked for null, since a null current would otherwise match it.
			if (MIDletBridge.getCurrentMIDlet() instanceof IrcProtocol && IrcProtocol.mainMenu != null
					&& current() == IrcProtocol.mainMenu) {
				return midlet();
			}
			Thread.sleep(50);
		}
		fail("the main menu did not show; current: " + current());
		return null;
	}

	public static IrcProtocol midlet() {
		return (IrcProtocol) MIDletBridge.getCurrentMIDlet();
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Waits until the shown screen is of that class, and returns it. */
	public static Displayable waitFor(Class type, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!type.isInstance(current())) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("expected a " + type.getName() + " on the screen, found " + current());
			}
			Thread.sleep(20);
		}
		return current();
	}

	public static String lang(String key) {
		return IrcProtocol.lang.get(key);
	}

	private static Object call(Displayable d, String name) throws Exception {
		// Displayable has no public accessor for these, so reflection is used.
		Method m = Displayable.class.getDeclaredMethod(name, new Class[0]);
		m.setAccessible(true);
		return m.invoke(d, new Object[0]);
	}

	/** Every line the window's ChatBuffer holds, joined; a wrapped line joins back with a space. */
	public static String shown(ChannelWindow w) throws Exception {
		Field f = ChatBuffer.class.getDeclaredField("lines");
		f.setAccessible(true);
		StringBuffer b = new StringBuffer();
		String[][] lines = (String[][]) f.get(w.buffer);
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; lines[i] != null && j < lines[i].length; j++) {
				// The first character of each piece is left out.
				b.append(lines[i][j].substring(1));
			}
			b.append('\n');
		}
		// A line that begins with a space joins the one before, e.g. "a\n b" becomes "a b".
		return b.toString().replace("\n ", " ");
	}

	/** Fires the command through the displayable's own listener, as the phone's soft key does. */
	public static void fire(Displayable d, Command c) throws Exception {
		CommandListener listener = (CommandListener) call(d, "getCommandListener");
		assertTrue("no listener on " + d, listener != null);
		// Called on the test thread; settle() then waits for the screen changes it posted.
		listener.commandAction(c, d);
		settle();
	}

	/** Waits until the events posted so far (screen changes among them) have been handled. */
	public static void settle() throws Exception {
		// A final array so the inner Runnable can set the flag.
		final boolean[] ran = { false };
		// callSerially runs after the events already queued, so its run marks them done.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				synchronized (ran) {
					ran[0] = true;
					ran.notifyAll();
				}
			}
		});
		synchronized (ran) {
			// Checked under the lock, so a notify sent before the wait is not missed; the wait
			// gives up after 5 s.
			if (!ran[0]) {
				ran.wait(5000);
			}
		}
	}

	/** Fires the command of d that carries this label. */
	public static void press(Displayable d, String label) throws Exception {
		Vector commands = (Vector) call(d, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			// The first command with that label is fired.
			if (c.getLabel().equals(label)) {
				fire(d, c);
				return;
			}
		}
		fail("no command " + label + " on " + d);
	}

	/** Selects the entry with this text and fires the list's select command. */
	public static void select(List list, String text) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(text)) {
				list.setSelectedIndex(i, true);
				// The command an implicit list sends when an entry is chosen.
				fire(list, List.SELECT_COMMAND);
				return;
			}
		}
		fail("no entry " + text + " in " + list.getTitle());
	}

	/** Chooses a main menu item by its lang key. */
	public static void menu(String key) throws Exception {
		// Works on the main menu even when another screen is shown.
		select(IrcProtocol.mainMenu, lang(key));
	}

	/** The item of the form whose label is lang(key). */
	public static Item item(Form form, String key) {
		for (int i = 0; i < form.size(); i++) {
			// lang(key) first, so an item with a null label compares false rather than throwing.
			if (lang(key).equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		fail("no field " + key);
		return null;
	}

	/** Sets the text field with this label key on the form. */
	public static void type(Form form, String key, String text) {
		((TextField) item(form, key)).setString(text);
	}

	/** Adds a profile through the Profiles form and selects it; more: further field keys and texts. */
	public static void addProfile(String name, String nick, String host, int port, String channels,
			String... more) throws Exception {
		menu("Profiles");
		List profiles = (List) waitFor(List.class, 2000);
		press(profiles, lang("AddProfile"));
		Form form = (Form) waitFor(Form.class, 2000);
		type(form, "ProfileName", name);
		type(form, "Nick", nick);
		type(form, "IRCserver", host);
		type(form, "Port", String.valueOf(port));
		type(form, "Channels", channels);
		// more holds key and text pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < more.length; i += 2) {
			type(form, more[i], more[i + 1]);
		}
		press(form, lang("Ok"));
		profiles = (List) waitFor(List.class, 2000);
		// Selecting the new profile returns to the main menu, as asserted below.
		select(profiles, name);
		assertTrue(current() == IrcProtocol.mainMenu);
	}
}
