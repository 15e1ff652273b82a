/*
 * Tests the Misc menu items through the running MIDlet, plus direct checks of MessageBox,
 * ScrollList and CharCellRenderer. Before the MIDlet starts, a loopback HTTP server is made the
 * JVM's HTTP proxy, so the update request goes to it. The server answers /update/ paths with files
 * under "stubs" and records each requested URI. The tests run in name order, and d_ stops the
 * server, so it must remain the last test that uses it.
 */
package CyveTia;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import app.popup.CharCellRenderer;
import app.popup.MessageBox;
import app.popup.ScrollList;
import calrarel.FakeDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Misc menu through the running MIDlet; the update server is a loopback HTTP proxy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MiscMenuListenerTest {
	static HttpServer server;
	/**
	 * Through a proxy the client sends the absolute URI, so this holds the whole address, as
	 * compared in c_.
	 */
	static String requested;

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				requested = ex.getRequestURI().toString();
				// Only the path is used: /update/cyvetia/update.rus is served from
				// stubs/update/cyvetia/update.rus.
				byte[] body = Files.readAllBytes(Paths.get("stubs" + ex.getRequestURI().getPath()));
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		// java.net.URL (under MicroEmulator's Connector) then asks it for http://news.example/...
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Phone.start();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens the Misc item with this key; returns its box after checking its title. */
	static MessageBox open(String key, String title) throws Exception {
		// The Misc list is opened from the main menu only when it is not already shown, since yeah
		// leaves it current.
		if (Phone.current() != IrcProtocol.getCmdMiscList()) {
			Phone.menu("cmdmisc");
		}
		Phone.select(IrcProtocol.getCmdMiscList(), Phone.lang(key));
		MessageBox box = (MessageBox) Phone.waitFor(MessageBox.class, 5000);
		assertEquals(title, box.getTitle());
		return box;
	}

	/** The text the box shows. */
	static String text(MessageBox box) throws Exception {
		// Follows pager, then its items vector, then the first item's text, so only the first
		// block of the box is seen.
		return (String) field(((Vector) field(field(box, "pager"), "items")).elementAt(0), "text");
	}

	/** Yeah on a box returns to the Misc list. */
	static void yeah(MessageBox box) throws Exception {
		Phone.press(box, Phone.lang("Yeah"));
		assertSame(IrcProtocol.getCmdMiscList(), Phone.current());
	}

	@Test
	public void a_aboutAndAgreement() throws Exception {
		MessageBox box = open("About", Phone.lang("About"));
		assertEquals(Phone.lang("abouttext"), text(box));
		yeah(box);
		box = open("Agreement", Phone.lang("Agreement"));
		assertEquals(Phone.lang("licence"), text(box));
		assertTrue(text(box).indexOf("GNU General Public License") > 0);
		yeah(box);
	}

	@Test
	public void b_deviceInfo() throws Exception {
		IrcProtocol p = Phone.midlet();
		MessageBox box = open("DeviceInfo", Phone.lang("DeviceInfo"));
		// Eight lines are expected: platform first, VM sixth, total memory last.
		String[] lines = TextUtil.split(text(box), "\n");
		assertEquals(8, lines.length);
		assertEquals(Phone.lang("platform") + ": " + p.platform, lines[0]);
		assertEquals(Phone.lang("vm") + ": " + p.vmName, lines[5]);
		assertTrue(lines[7].startsWith(Phone.lang("totalmem") + ": "));
		// Throws NumberFormatException, failing the test, unless the total memory ends in a plain
		// number.
		Long.parseLong(lines[7].substring(lines[7].indexOf(": ") + 2));
		yeah(box);
	}

	@Test
	public void c_updateShowsNews() throws Exception {
		MessageBox box = open("Update", "Обновление/Новости");
		assertEquals("http://news.example/update/cyvetia/update.rus", requested);
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/update/cyvetia/update.rus")), "UTF-8"), text(box));
		yeah(box);
		IrcProtocol.langCode = "eng";
		try {
			box = open("Update", "Update/News");
		} finally {
			IrcProtocol.langCode = "rus";
		}
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/update/cyvetia/update.eng")), "US-ASCII"), text(box));
		yeah(box);
	}

	@Test
	public void ca_boxCancelAndMiddleKeysReachTheListener() throws Exception {
		final Vector fired = new Vector();
		Command cancel = new Command("c", Command.CANCEL, 1), middle = new Command("m", Command.OK, 1);
		MessageBox box = new MessageBox(null, new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				fired.addElement(c);
			}
		}, cancel, middle, null, "t", "text", 8, 7);
		// The first press must reach the listener as the cancel command and the second as the
		// middle one, in that order.
		box.keyPressed(42);
		box.keyPressed(48);
		assertEquals(2, fired.size());
		assertSame(cancel, fired.elementAt(0));
		assertSame(middle, fired.elementAt(1));
	}

	/** The height of the list's block i. */
	static int height(ScrollList list, int i) throws Exception {
		Object block = list.items.elementAt(i);
		Field height = block.getClass().getField("height");
		height.setAccessible(true);
		return height.getInt(block);
	}

	/** How far below the top of the content the list's view starts. */
	static int viewTop(ScrollList list) throws Exception {
		// Starts at minus offset and adds the height of every block above top: with blocks 8 high,
		// top 2 and offset 3 it gives 13.
		int y = -list.offset;
		for (int i = 0; i < list.top; i++) {
			y += height(list, i);
		}
		return y;
	}

	@Test
	public void cb_boxAndCellTextTakesRoom() throws Exception {
		// lines of character boxes are 8 pixels high, so a second line sits under the first
		ScrollList list = new ScrollList(100, 100, -1, 0, null);
		list.addText("ab\ncd", 0, 0, 0, -1, 0);
		// 16 is two lines of 8 pixels.
		assertEquals(16, height(list, 0));

		// each cell is 8 by 8: two cells drawn from x 0 leave the image right of x 16 blank
		Image image = Image.createImage(40, 30);
		CharCellRenderer.drawCharCells(image.getGraphics(), "ab", 0, 10);
		int[] right = new int[23 * 30];
		// Reads the region from x 17 to 39 over the full height, 23 by 30 pixels, into right.
		image.getRGB(right, 0, 23, 17, 0, 23, 30);
		for (int i = 0; i < right.length; i++) {
			// The alpha byte is masked off, so only the colour has to be white.
			assertEquals(0xffffff, right[i] & 0xffffff);
		}
	}

	@Test
	public void cbb_pageDownMovesTheViewOnePage() throws Exception {
		ScrollList list = new ScrollList(100, 43, 8, 0, null);
		for (int i = 0; i < 12; i++) {
			list.addText("line " + i, 0, 0, 0xffffff, 0, i);
		}
		list.pageDown();
		// One page down must move the view by the list's height plus one pixel.
		assertEquals(list.height + 1, viewTop(list));
	}

	@Test
	public void cc_titleMarqueeEndsOffScreenAndStartsAgain() throws Exception {
		FakeDisplay display = FakeDisplay.getDisplay(Phone.midlet());
		MessageBox box = new MessageBox(display, null, null, null, null,
				"a title far too long to be shown in one piece on the box", "text", 8, 7);
		box.show();
		Phone.waitFor(MessageBox.class, 2000);
		// The marquee thread is read before the box is hidden, since showing the box again starts
		// a new one.
		Thread marquee = (Thread) field(box, "scroller");
		display.setCurrent(IrcProtocol.getCmdMiscList());
		// Waits up to 2 seconds for the thread to end once another screen is current.
		marquee.join(2000);
		assertFalse(marquee.isAlive());
		box.show();
		Phone.waitFor(MessageBox.class, 2000);
		Phone.settle();
		assertTrue(((Thread) field(box, "scroller")).isAlive());
		// Leaves the Misc list current for the next test's open.
		display.setCurrent(IrcProtocol.getCmdMiscList());
	}

	@Test
	public void d_updateErrorAndBack() throws Exception {
		// With the server stopped the connection fails, so the box shows the error text under the
		// plain Update title.
		server.stop(0);
		MessageBox box = open("Update", Phone.lang("Update"));
		// The box text is the failure message, so a wrong text is shown in full.
		assertTrue(text(box), text(box).startsWith(Phone.lang("updateerror") + " java.net.ConnectException"));
		yeah(box);
		Phone.press(IrcProtocol.getCmdMiscList(), Phone.lang("cmdback"));
		assertSame(IrcProtocol.mainMenu, Phone.current());
	}
}
