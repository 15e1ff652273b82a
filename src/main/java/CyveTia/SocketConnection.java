/*
 * Wraps a socket stream connection for line-based IRC traffic. open connects, opens both data
 * streams and sends the identification line at once. sendLine queues text in a pending buffer,
 * which flushPending encodes in the chosen charset and writes. receive reads one line and decodes
 * it. The connected flag is shared by all of these: a failed receive or flush clears it, and open
 * and flushPending report failures as error strings from IrcProtocol.lang, with null meaning
 * success.
 */
package CyveTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

public final class SocketConnection extends Connection {

    private DataInputStream input;
    private DataOutputStream output;
    private StreamConnection connection;
    private String charset, pendingOutput;
    private boolean nonBlocking, connected;
    /**
     * Both counters only grow; nothing in this class resets them, not even close.
     */
    private int bytesReceived, bytesSent;

    static {
        CalraRel.classLoaded("CyveTia.s");
    }

    public SocketConnection(boolean nonBlocking, String charset) {
        super();
        this.charset = charset;
        bytesReceived = 0;
        bytesSent = 0;
        this.nonBlocking = nonBlocking;
        connected = false;
    }

    public final String open(String server, int port, String identification) {
        StreamConnection con = null;
        String line;
        try {
            con = (StreamConnection) FakeConnector.open("socket://" + server + ":" + port,
                    Connector.READ_WRITE, true);
            connection = con;
            input = con.openDataInputStream();
            output = con.openDataOutputStream();
            // connected is set before sendLine because flushPending writes nothing while it is
            // false; any text left pending from earlier is dropped first.
            pendingOutput = null;
            connected = true;
            // The result of this send is ignored, so a failed write still lets open return null,
            // with connected left false.
            sendLine(identification);
        } catch (Exception e) {
            // A connection whose streams could not be opened is closed again.
            close();
            line = IrcProtocol.lang.get("socketmistake") + " ";
            line += IrcProtocol.lang.get("reason") + " " + e.getMessage();
            return line;
        }
        return null;
    }

    public final void close() {
        // A connection that a read or write failure marked down is closed too.
        if (connection == null) {
            return;
        }
        // A flush that fails on a broken socket does not keep the streams, the connection or
        // the flag open.
        connected = false;
        try {
            if (output != null) {
                output.flush();
                output.close();
            }
        } catch (Exception e) {
        }
        try {
            if (input != null) {
                input.close();
            }
            connection.close();
        } catch (Exception e) {
        }
        connection = null;
    }

    public final String flushPending() {
        String errorLine;
        // With nothing pending, or no connection, the method returns null without writing, and any
        // pending text stays queued.
        if ((pendingOutput == null) || !connected) {
            return null;
        }
        try {
            byte[] line = encode(pendingOutput, charset);
            output.write(line);
            output.flush();
            bytesSent += line.length;
            // The buffer is cleared only after the flush succeeds, so the text from a failed write
            // is kept.
            pendingOutput = null;
        } catch (Exception e) {
            errorLine = IrcProtocol.lang.get("socketerror1");
            errorLine += IrcProtocol.lang.get("reason") + e.getMessage();
            connected = false;
            return errorLine;
        }
        return null;
    }

    public final String receive() {
        byte[] ircLine;
        String line = null;
        try {
            ircLine = TextUtil.readLine(input);
            // A null line from TextUtil.readLine is passed on as null and leaves both the counter
            // and the flag unchanged.
            if (ircLine == null) {
                return null;
            }
            // Each received line counts its length plus 40; a 20-byte line raises the counter by
            // 60.
            bytesReceived += ircLine.length + 40;
            line = decode(ircLine, charset);
        } catch (Exception e) {
            // A read or decode failure marks the connection down and returns null, the same result
            // as no line, so callers tell the two apart through isConnected.
            connected = false;
        }
        return line;
    }

    public final String sendLine(String line) {
        // Text sent while earlier text is still pending is appended, so the next flush writes both
        // in order; pending "A" plus "B" is written as "AB".
        if (pendingOutput == null) {
            pendingOutput = line;
        } else {
            pendingOutput += line;
        }
        return flushPending();
    }

    public final boolean hasData() {
        // In blocking mode the answer is just whether the connection is up. In non-blocking mode
        // it is whether the input stream reports buffered bytes, and an exception there gives
        // false without changing connected.
        if (!nonBlocking) {
            return connected;
        }
        try {
            if (input.available() > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    public final int getBytesReceived() {
        return bytesReceived;
    }

    public final int getBytesSent() {
        return bytesSent;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.s");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
