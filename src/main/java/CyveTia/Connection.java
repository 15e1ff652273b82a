package CyveTia;

import java.io.IOException;
import java.io.UTFDataFormatException;

import calrarel.CalraRel;

/**
 * A line connection to an IRC server: SocketConnection straight to it, ProxyConnection through an
 * HTTP gateway. Text goes out and comes in through encode and decode, which follow the Advanced
 * screen's charset and its "lutf8" and "wutf8" entries.
 */
public abstract class Connection {

    /** "lutf8": incoming lines that are valid UTF-8 are read as UTF-8. */
    protected boolean detectUtf8;
    /** "wutf8": outgoing lines are written as UTF-8 whatever the charset. */
    protected boolean writeUtf8;

    static {
        CalraRel.classLoaded("CyveTia.a");
    }

    public final void configure(boolean detectUtf8, boolean writeUtf8) {
        this.detectUtf8 = detectUtf8;
        this.writeUtf8 = writeUtf8;
    }

    /**
     * Text is always encoded here, even when the chosen charset is unknown.
     */
    public final byte[] encode(String text, String charset) {
        try {
            // With "wutf8" on, the charset is ignored for output.
            return text.getBytes(writeUtf8 ? "UTF-8" : charset);
        } catch (java.io.UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform's default encoding.
            return text.getBytes();
        }
    }

    public final String decode(byte[] data, String charset) {
        if (detectUtf8) {
            try {
                // This decode is strict, so one bad sequence throws and the whole line is decoded
                // again with the charset below.
                return readText(data, false);
            } catch (UTFDataFormatException e) {
            }
        }
        try {
            return new String(data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /**
     * Decodes UTF-8. A bad sequence throws UTFDataFormatException, or becomes '?' when lenient.
     */
    public static String readText(byte[] data, boolean lenient) throws UTFDataFormatException {
        StringBuffer text = new StringBuffer(data.length);
        int i = 0;
        while (i < data.length) {
            int lead = data[i] & 0xff;
            int more;
            if (lead < 0x80) {
                more = 0;
            } else if ((lead & 0xe0) == 0xc0) {
                more = 1;
            } else if ((lead & 0xf0) == 0xe0) {
                more = 2;
            } else {
                more = -1;
            }
            // A 110xxxxx lead keeps five bits and a 1110xxxx lead keeps four. The value is unused
            // for ASCII and for bad leads.
            int code = more == 1 ? lead & 0x1f : lead & 0x0f;
            // Only one- to three-byte forms are read. A four-byte lead, or a sequence cut off by
            // the end of data, counts as bad.
            boolean bad = more < 0 || i + more >= data.length;
            for (int k = 1; !bad && k <= more; k++) {
                int next = data[i + k] & 0xff;
                bad = (next & 0xc0) != 0x80;
                code = (code << 6) | (next & 0x3f);
            }
            if (bad) {
                if (!lenient) {
                    throw new UTFDataFormatException("bad UTF-8 at " + i);
                }
                text.append('?');
                // Skipping a single byte means each stray continuation byte after a bad lead
                // becomes its own '?'.
                i++;
            } else {
                // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                text.append(more == 0 ? (char) lead : (char) code);
                i += more + 1;
            }
        }
        return text.toString();
    }

    /**
     * Connects and sends firstLines. Returns null, or a readable error line.
     */
    public abstract String open(String host, int port, String firstLines);

    public abstract void close();

    /** Sends queued text. Returns null, or a readable error line. */
    public abstract String flushPending();

    /** The next received line without its end, or null when none. */
    public abstract String receive();

    /** Queues text and sends it. Returns null, or a readable error line. */
    public abstract String sendLine(String text);

    public abstract boolean hasData() throws IOException;

    public abstract boolean isConnected();

    public abstract int getBytesReceived();

    public abstract int getBytesSent();

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.a");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
