/*
 * Exercises proxy mode end to end: the MIDlet connects through the stub HTTP gateway on loopback,
 * and the gateway relays to a loopback IRC peer. The tests run in name order and share static
 * state. setUp starts the phone, the gateway (password "gwpass") and the peer, and adds a profile
 * pointing at the peer. Each connect goes through the Proxy form. The session that b opens is
 * reused by c and d, so those two depend on running after it.
 */
package CyveTia;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import gateway.ProxyGateway;

import static org.junit.Assert.assertEquals;

/** Proxy mode through the running MIDlet: the stub gateway on loopback relays to a loopback peer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProxyConnectionTest {
	private static HttpServer gateway;
	private static IrcPeer peer;
	private static ChannelWindow status;

	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
		// Port 0 lets the server pick a free port, which connect reads back through getAddress.
		gateway = ProxyGateway.start(0, "gwpass");
		peer = new IrcPeer();
		Phone.addProfile("proxied", "pxme", "127.0.0.1", peer.port(), "");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		peer.close();
		gateway.stop(0);
	}

	/** Turns Proxy on through its screen with this gateway password, then connects. */
	private static void connect(String password) throws Exception {
		Phone.menu("Proxy");
		Form form = (Form) Phone.waitFor(Form.class, 2000);
		((ChoiceGroup) Phone.item(form, "Proxy")).setSelectedIndex(0, true);
		Phone.type(form, "ProxyServer", "127.0.0.1");
		Phone.type(form, "ProxyPort", "" + gateway.getAddress().getPort());
		Phone.type(form, "ProxyPassword", password);
		Phone.type(form, "proxyout", "1");
		Phone.press(form, Phone.lang("Ok"));
		Phone.menu("Connect");
		status = (ChannelWindow) Phone.waitFor(ChannelWindow.class, 5000);
	}

	/** Waits until the status window shows the text. */
	private static void waitShown(String text) throws Exception {
		// 300 tries spaced 20 ms apart allow about six seconds before the assertion fails.
		for (int n = 0; n < 300; n++, Thread.sleep(20)) {
			if (Phone.shown(status).indexOf(text) >= 0) {
				return;
			}
		}
		throw new AssertionError("not shown in the status window: " + text);
	}

	@Test
	public void a_wrongGatewayPasswordGivesErrorLine() throws Exception {
		// The gateway answers DENIED to this password and opens no socket, so the status window
		// should show the denial and then the end of the connection.
		connect("wrong");
		waitShown(Phone.lang("proxydenied"));
		waitShown(Phone.lang("connended"));
	}

	@Test
	public void b_registrationLinesReachPeer() throws Exception {
		connect("gwpass");
		peer.accept();
		assertEquals("NICK pxme", peer.expect("NICK"));
		peer.expect("USER ");
	}

	@Test
	public void c_peerLineReachesStatusWindow() throws Exception {
		// Sent on the session that b opened; run alone, this test has no connected status window.
		peer.send(":srv 001 pxme :Welcome through the gateway");
		waitShown("Welcome through the gateway");
	}

	@Test
	public void d_typedLineReachesPeer() throws Exception {
		ChannelWindow.handleInput(status, "/raw PRIVMSG bob :typed via gateway");
		assertEquals("PRIVMSG bob :typed via gateway", peer.expect("PRIVMSG"));
	}
}
