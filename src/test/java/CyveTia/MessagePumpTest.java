package CyveTia;


import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The IRC session through the running MIDlet, against a loopback peer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagePumpTest {
	private static IrcPeer peer;
	private static WindowManager wm;

	@BeforeClass
	public static void connect() throws Exception {
		Phone.start();
		peer = new IrcPeer();
		Phone.addProfile("pump", "me", "127.0.0.1", peer.port(), "#a,#b", "SecondNick", "me2", "nspwd", "secret");
		Phone.menu("Connect");
		peer.accept();
		wm = ChannelWindow.getWindowManager((ChannelWindow) Phone.waitFor(ChannelWindow.class, 5000));
	}

	/** Waits until the window of that name exists and shows the text. */
	private static ChannelWindow waitShown(String name, String text) throws Exception {
		for (int i = 0; i < 250; i++, Thread.sleep(20)) {
			ChannelWindow w = name == null ? wm.getStatusWindow()
					: (ChannelWindow) (name.startsWith("#") ? wm.getChannels().get(name.toUpperCase()) : Phone.current());
			if (w != null && (name == null || w.getName().equals(name)) && Phone.shown(w).contains(text)) {
				return w;
			}
		}
		throw new AssertionError("not shown in " + name + ": " + text);
	}

	@Test
	public void a_registrationLinesArrive() throws Exception {
		waitShown(null, Phone.lang("connecting") + " 127.0.0.1:" + peer.port());
		assertEquals("NICK me", peer.expect("NICK"));
		assertTrue(peer.expect("USER ").contains(" 0 * :"));
	}

	@Test
	public void b_takenNickFallsBackToSecondNickThenAsks() throws Exception {
		peer.send(":srv 433 * me :Nickname is already in use");
		assertEquals("NICK me2", peer.expect("NICK"));
		peer.send(":srv 433 * me2 :Nickname is already in use");
		TextBox box = (TextBox) Phone.waitFor(TextBox.class, 5000);
		assertEquals(ChannelWindow.titleNick(), box.getTitle());
		box.setString("me3");
		Phone.press(box, Phone.lang("Ok"));
		assertEquals("NICK me3", peer.expect("NICK"));
		assertSame(wm.getStatusWindow(), Phone.current());
	}

	@Test
	public void c_welcomeJoinsChannelsAndIdentifies() throws Exception {
		peer.send(":srv 001 me3 :Welcome me3");
		assertEquals("JOIN #a", peer.expect("JOIN"));
		assertEquals("MODE #a", peer.expect("MODE"));
		assertEquals("JOIN #b", peer.expect("JOIN"));
		assertEquals("MODE #b", peer.expect("MODE"));
		assertEquals("PRIVMSG NickServ :IDENTIFY secret", peer.expect("PRIVMSG"));
		waitShown(null, "Welcome me3");
		assertEquals("me3", wm.nickname);
	}

	@Test
	public void d_channelMessageShowsInItsWindow() throws Exception {
		peer.send(":me3!u@h JOIN :#a");
		peer.send(":srv 353 me3 = #a :@me3 bob");
		peer.send(":srv 366 me3 #a :End of NAMES list");
		peer.send(":bob!u@h PRIVMSG #a :hello all");
		waitShown("#a", "<bob> hello all");
	}

	@Test
	public void e_privateMessageOpensQuery() throws Exception {
		peer.send(":carol!u@h PRIVMSG me3 :psst");
		peer.send(":carol!u@h PRIVMSG me3 :\u0001ACTION waves\u0001");
		ChannelWindow q = waitShown("carol", "* carol waves");
		assertEquals(2, q.getType());
		assertTrue(Phone.shown(q).contains("<carol> psst"));
	}

	@Test
	public void ea_privateCtcpVersionIsAnsweredWithoutQuery() throws Exception {
		int windows = wm.getWindowStates().length;
		Object shown = Phone.current();
		peer.send(":dave!u@h PRIVMSG me3 :\u0001VERSION\u0001");
		assertTrue(peer.expect("NOTICE").startsWith("NOTICE dave :\u0001VERSION "));
		assertEquals(windows, wm.getWindowStates().length);
		assertSame(shown, Phone.current());
	}

	@Test
	public void f_pingIsAnswered() throws Exception {
		peer.send("PING :abc123");
		assertEquals("PONG :abc123", peer.expect("PONG"));
	}

	@Test
	public void g_ignoredNickIsDropped() throws Exception {
		wm.addIgnore("troll");
		peer.send(":troll!u@h PRIVMSG #a :spam");
		peer.send(":bob!u@h PRIVMSG #a :after");
		assertFalse(Phone.shown(waitShown("#a", "<bob> after")).contains("spam"));
		wm.removeIgnore("troll");
	}

	@Test
	public void h_peerClosingEndsSessionAndResetsWindows() throws Exception {
		peer.close();
		waitShown(null, Phone.lang("connended"));
		for (int i = 0; i < 100 && Phone.current() != wm.getStatusWindow(); i++) {
			Thread.sleep(20);
		}
		assertSame(wm.getStatusWindow(), Phone.current());
	}
}
