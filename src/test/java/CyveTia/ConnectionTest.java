/*
 * Tests the text rules of a connection. One test turns UTF-8 reading and writing on and off
 * through configure, with Windows-1251 as the charset. The other feeds readText broken bytes in
 * its refusing mode and in its replacing mode.
 */
package CyveTia;

import java.io.UTFDataFormatException;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The text rules of a connection: the Advanced "lutf8" and "wutf8" entries and the charset. */
public class ConnectionTest {

	@Test
	public void utf8IsReadAndWrittenOnlyWhenSet() throws Exception {
		Connection c = new SocketConnection(false, "Windows-1251");
		String text = "привет €";
		byte[] utf8 = text.getBytes("UTF-8"), cp1251 = text.getBytes("Windows-1251");
		// With the first flag on, both UTF-8 bytes and Windows-1251 bytes decode to the text,
		// while writing still uses the charset.
		c.configure(true, false);
		assertEquals(text, c.decode(utf8, "Windows-1251"));
		assertEquals(text, c.decode(cp1251, "Windows-1251"));
		assertArrayEquals(cp1251, c.encode(text, "Windows-1251"));
		c.configure(false, true);
		// With reading off, UTF-8 bytes are decoded as Windows-1251, so the result matches plain
		// Windows-1251 decoding and not the text.
		assertEquals(new String(utf8, "Windows-1251"), c.decode(utf8, "Windows-1251"));
		assertArrayEquals(utf8, c.encode(text, "Windows-1251"));
	}

	@Test
	public void readTextRefusesOrReplacesBadSequences() throws Exception {
		byte[] bad = { 'a', (byte) 0xC3, 'b', (byte) 0xE2, (byte) 0x82, (byte) 0xAC, (byte) 0xD0 };
		try {
			Connection.readText(bad, false);
			fail("a bad sequence is refused");
		} catch (UTFDataFormatException e) {
		}
		// As the expected string shows, each sequence that cannot be read becomes one '?'.
		assertEquals("a?b€?", Connection.readText(bad, true));
	}
}
