package CyveTia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.popup.MessageBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The chat window through the running MIDlet, connected to a loopback peer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChannelWindowTest {
	private static IrcPeer peer;
	private static ChannelWindow chan;
	private static WindowManager wm;

	@BeforeClass
	public static void connect() throws Exception {
		Phone.start();
		peer = new IrcPeer();
		Phone.addProfile("loop", "me", "127.0.0.1", peer.port(), "#chan");
		Phone.menu("Connect");
		peer.accept();
		peer.expect("USER");
		peer.send(":srv 001 me :hi");
		peer.expect("JOIN #chan");
		peer.send(":me!u@h JOIN #chan");
		peer.send(":srv 353 me = #chan :@me +bob carol");
		peer.send(":srv 366 me #chan :End");
		chan = (ChannelWindow) window("#chan");
		wm = ChannelWindow.getWindowManager(chan);
	}

	/** Waits until the shown screen is the window of that name (or the displayable d). */
	private static Displayable window(Object d) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(20)) {
			Displayable c = Phone.current();
			if (c == d || c instanceof ChannelWindow && ((ChannelWindow) c).getName().equals(d)) {
				return c;
			}
		}
		throw new AssertionError("not shown: " + d + "; current " + Phone.current());
	}

	/** Waits until a screen other than old shows. */
	private static Displayable next(Displayable old) throws Exception {
		for (int i = 0; i < 100 && Phone.current() == old; i++) {
			Thread.sleep(20);
		}
		return Phone.current();
	}

	/** The fire key of the shown window opens the message box. */
	private static TextBox messageBox() throws Exception {
		ChannelWindow shown = (ChannelWindow) Phone.current();
		shown.keyPressed(shown.getKeyCode(Canvas.FIRE));
		return (TextBox) Phone.waitFor(TextBox.class, 2000);
	}

	/** Types a line into the shown window's message box and presses Send. */
	private static void send(String line) throws Exception {
		TextBox box = messageBox();
		box.setString(line);
		Phone.press(box, Phone.lang("Send"));
	}

	private static TextBox box(String menuKey) throws Exception {
		Phone.press(chan, Phone.lang(menuKey));
		return (TextBox) Phone.waitFor(TextBox.class, 2000);
	}

	private static void okMessageBox() throws Exception {
		((MessageBox) Phone.waitFor(MessageBox.class, 2000)).keyPressed(-7);
		window(chan);
	}

	@Test
	public void a_typedLineCommandAndUnknownCommand() throws Exception {
		send("hello there");
		assertEquals("PRIVMSG #chan :hello there", peer.expect("PRIVMSG"));
		window(chan);
		assertTrue(Phone.shown(chan).contains("<me> hello there"));

		send("/whois bob");
		assertEquals("WHOIS bob", peer.expect("WHOIS"));

		ChannelWindow.handleInput(chan, "/frob x");
		assertTrue(Phone.shown(chan).contains(Phone.lang("UnknownCommand") + " /frob"));
		ChannelWindow.handleInput(chan, "/kick");
		assertTrue(Phone.shown(chan).contains(Phone.lang("NeedParams") + " /kick"));
	}

	@Test
	public void b_joinBoxSendsJoinAndMode() throws Exception {
		TextBox box = box("Join");
		assertEquals(ChannelWindow.titleJoin(), box.getTitle());
		// a blank name leaves the box open and working
		box.setString("  ");
		Phone.press(box, Phone.lang("Ok"));
		assertSame(box, Phone.current());
		box.setString("other");
		Phone.press(box, Phone.lang("Ok"));
		assertEquals("JOIN #other", peer.expect("JOIN"));
		assertEquals("MODE #other", peer.expect("MODE"));
		window(chan);
	}

	@Test
	public void c_modeListEntrySendsMode() throws Exception {
		Phone.press(chan, Phone.lang("Modes"));
		Phone.select((List) Phone.waitFor(List.class, 2000), Phone.lang("moderon"));
		assertEquals("MODE #chan +m", peer.expect("MODE"));
		window(chan);
	}

	@Test
	public void d_namesKickBan() throws Exception {
		Phone.press(chan, Phone.lang("Names"));
		List names = (List) Phone.waitFor(List.class, 2000);
		assertEquals(3, names.size());
		Phone.select(names, "+bob");
		List nickMenu = (List) next(names);
		String[] keys = { "Query", "Whois", "Op", "Deop", "Voice", "Devoice", "Kick", "Ban", "KickBan" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(Phone.lang(keys[i]), nickMenu.getString(i));
		}
		Phone.select(nickMenu, Phone.lang("KickBan"));
		TextBox box = (TextBox) Phone.waitFor(TextBox.class, 2000);
		assertEquals(Phone.lang("reasonban"), box.getTitle());
		box.setString("spam and flood");
		Phone.press(box, Phone.lang("Ok"));
		assertEquals("MODE #chan +b bob!*@*", peer.expect("MODE"));
		assertEquals("KICK #chan bob :spam and flood", peer.expect("KICK"));
		window(chan);
	}

	@Test
	public void e_bufferSaveAppendPasteClear() throws Exception {
		TextBox box = messageBox();
		box.setString("abc");
		Phone.press(box, Phone.lang("SaveBuffer"));
		okMessageBox();
		assertEquals("abc", WindowManager.textBuffer);

		box = messageBox();
		box.setString("def");
		Phone.press(box, Phone.lang("AppendBuffer"));
		okMessageBox();
		assertEquals("abcdef", WindowManager.textBuffer);

		box = messageBox();
		box.setString("x");
		Phone.press(box, Phone.lang("PasteBuffer"));
		box = (TextBox) next(box);
		assertEquals("xabcdef", box.getString());
		Phone.press(box, Phone.lang("clearbufbox"));
		okMessageBox();
		assertEquals("", WindowManager.textBuffer);
	}

	private static String[] stored() throws Exception {
		RecordStore store = RecordStore.openRecordStore("IRCerfav", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				store.enumerateRecords(null, null, false).nextRecord()));
		String[] nicks = new String[in.readInt()];
		for (int i = 0; i < nicks.length; i++) {
			nicks[i] = in.readUTF();
		}
		store.closeRecordStore();
		return nicks;
	}

	@Test
	public void f_ignoreListAddRemoveKept() throws Exception {
		Phone.press(chan, Phone.lang("Ignore"));
		List list = (List) Phone.waitFor(List.class, 2000);
		Phone.press(list, Phone.lang("Add"));
		TextBox box = (TextBox) Phone.waitFor(TextBox.class, 2000);
		assertEquals(ChannelWindow.titleIgnore(), box.getTitle());
		box.setString("troll");
		Phone.press(box, Phone.lang("Ok"));
		window(list);
		assertEquals("troll", list.getString(0));
		assertEquals("troll", stored()[0]);

		list.setSelectedIndex(0, true);
		Phone.press(list, Phone.lang("Remove"));
		assertEquals(0, list.size());
		assertEquals(0, stored().length);
		Phone.press(list, Phone.lang("cmdback"));
		window(chan);
	}

	@Test
	public void g_keysSwitchWindows() throws Exception {
		peer.send(":srv 372 me :motd line");
		for (int i = 0; i < 100 && wm.getStatusWindow().getState() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, wm.getStatusWindow().getState());
		chan.keyPressed(Canvas.KEY_NUM4);
		window(wm.getStatusWindow());
		assertEquals(4, wm.getWindowStates()[0]);
		wm.getStatusWindow().keyPressed(wm.getStatusWindow().getKeyCode(Canvas.RIGHT));
		window(chan);
		assertEquals(0, wm.getStatusWindow().getState());
	}

	@Test
	public void h_closeParts() throws Exception {
		peer.send(":me!u@h JOIN #two");
		ChannelWindow two = (ChannelWindow) window("#two");
		Phone.press(two, Phone.lang("Close"));
		assertEquals("PART #two", peer.expect("PART"));
		window(chan);
		assertFalse(wm.getChannels().containsKey("#TWO"));
	}

	/** Waits until the window holds a line that ends in text. */
	private static void waitForLine(ChannelWindow w, String text) throws Exception {
		for (int i = 0; i < 200 && !Phone.shown(w).contains(text + "\n"); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void i_firstLineOfANewWindowIsDrawn() throws Exception {
		peer.send(":bob!u@h PRIVMSG me :first words");
		ChannelWindow query = (ChannelWindow) window("bob");
		// the window shows before its first line is added
		waitForLine(query, "first words");
		int w = query.getWidth(), top = ChannelWindow.font.getHeight() + 2;
		Image image = Image.createImage(w, query.getHeight());
		Method paint = ChannelWindow.class.getDeclaredMethod("paint", new Class[] { Graphics.class });
		paint.setAccessible(true);
		paint.invoke(query, new Object[] { image.getGraphics() });
		int[] firstLine = new int[w * (top - 2)];
		image.getRGB(firstLine, 0, w, 0, top, w, top - 2);
		int inked = 0;
		for (int i = 0; i < firstLine.length; i++) {
			inked += (firstLine[i] & 0xffffff) != 0xffffff ? 1 : 0;
		}
		assertTrue(inked > 0);
	}

	@Test
	public void ia_customFontBufferTakesLinesAndPaints() throws Exception {
		ChatBuffer buffer = new ChatBuffer(0, 0, 100, 60, ChannelWindow.font, 5, false, true);
		buffer.addText(new String[] { "\u0000a line" });
		buffer.setOrigin(0, 60);
		buffer.paint(Image.createImage(100, 60).getGraphics());
		assertTrue(buffer.isAtBottom());
	}

	/** Waits until the window of that name shows, and checks that it is the current window. */
	private static void shownAndCurrent(String name) throws Exception {
		Displayable w = window(name);
		Phone.settle();
		assertSame(w, Phone.current());
		assertSame(w, wm.getCurrentWindow());
	}

	@Test
	public void j_joinShowsTheNewChannelAsCurrent() throws Exception {
		// The peer answers at once, before the box closes: the sender's wake of the pump waits for
		// the pump's monitor, which the answer holds until the pump has made #room2 current.
		Field messagePump = IrcProtocol.class.getDeclaredField("messagePump");
		messagePump.setAccessible(true);
		final Object pump = messagePump.get(null);
		final CountDownLatch holding = new CountDownLatch(1);
		new Thread() {
			public void run() {
				synchronized (pump) {
					holding.countDown();
					try {
						peer.send(":me!u@h JOIN " + peer.expect("JOIN ").substring(5));
						for (int i = 0; i < 200 && !wm.getCurrentWindow().getName().equals("#room2"); i++) {
							Thread.sleep(10);
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
		holding.await();
		send("/join #room2");
		shownAndCurrent("#room2");
	}

	@Test
	public void k_queryShowsTheQueryAsCurrent() throws Exception {
		send("/query bob");
		shownAndCurrent("bob");
		send("/query carol");
		shownAndCurrent("carol");
	}

	/** Sends lines from dave to a query until the window shows the last one. */
	private static ChannelWindow daveSays(int from, int to) throws Exception {
		for (int i = from; i <= to; i++) {
			peer.send(":dave!u@h PRIVMSG me :line " + i);
		}
		ChannelWindow query = (ChannelWindow) window("dave");
		waitForLine(query, "line " + to);
		return query;
	}

	private static int scrollOffset(ChannelWindow w) throws Exception {
		Field f = ChatBuffer.class.getDeclaredField("scrollOffset");
		f.setAccessible(true);
		return f.getInt(w.buffer);
	}

	@Test
	public void l_viewFollowsNewLinesUnlessScrolledUp() throws Exception {
		ChannelWindow query = daveSays(1, 40);
		assertTrue(scrollOffset(query) > 0);
		assertTrue(query.buffer.isAtBottom());
		query.keyPressed(Canvas.KEY_NUM2);
		int offset = scrollOffset(query);
		daveSays(41, 41);
		assertEquals(offset, scrollOffset(query));
		assertFalse(query.buffer.isAtBottom());
	}

	@Test
	public void m_awayTogglesAwayAndNickSuffix() throws Exception {
		Phone.press(chan, Phone.lang("Away"));
		// the away message goes out in the profile's charset, which the peer does not read
		assertTrue(peer.expect("AWAY").startsWith("AWAY :"));
		assertEquals("NICK me[away]", peer.expect("NICK"));
		Phone.press(chan, Phone.lang("Away"));
		assertEquals("AWAY", peer.expect("AWAY"));
		assertEquals("NICK me", peer.expect("NICK"));
		assertTrue(Phone.shown(chan).contains(Phone.lang("Away") + ": " + Phone.lang("Off")));
	}

	@Test
	public void z_disconnectReturnsToMainMenu() throws Exception {
		Phone.press(chan, Phone.lang("Disconnect"));
		Form ask = (Form) Phone.waitFor(Form.class, 2000);
		Phone.press(ask, Phone.lang("Ok"));
		assertTrue(peer.expect("QUIT").startsWith("QUIT :"));
		window(IrcProtocol.mainMenu);
		// a line for a new channel before the server closes: the session goes on to its end, and
		// the menu stays
		peer.send(":bob!u@h PRIVMSG #late :still here");
		peer.send(":srv 311 me bob u h * :Bob");
		peer.send(":srv 318 me bob :End of WHOIS list");
		peer.send("PING :after");
		assertEquals("PONG :after", peer.expect("PONG"));
		peer.close();
		for (int i = 0; i < 100 && !Phone.shown(wm.getStatusWindow()).contains(Phone.lang("connended")); i++) {
			Thread.sleep(20);
		}
		Phone.settle();
		assertSame(IrcProtocol.mainMenu, Phone.current());
	}
}
